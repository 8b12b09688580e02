/*
 * Robolectric tests for the file and path requesters that HollywoodActivity starts as a
 * FileRequest activity for a result. setUp fills a temporary folder with two folders and three
 * files. requester() builds the FileRequest from the intent the activity started, and finish()
 * hands its result back to HollywoodActivity. The activity then sets the request results and the
 * target EditText and resumes the engine. Each test runs its steps in that order: request,
 * requester(), user actions, finish(), then the checks.
 */
package com.minenia.hollywood;

import static com.minenia.hollywood.TestApplet.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Engine;

@RunWith(RobolectricTestRunner.class)
public class FileRequestTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  HollywoodActivity activity;
  File dir;
  EditText field;
  Intent request;

  @Before
  public void setUp() throws Exception {
    activity = TestApplet.start(true).get();
    activity.setFileReqLegacyMode(true);
    dir = folder.newFolder("files");
    // The mixed-case names show that sorting ignores case: alpha comes before Zed, and a.jpg
    // before b.PNG.
    new File(dir, "Zed").mkdir();
    new File(dir, "alpha").mkdir();
    for (String name : new String[] {"b.PNG", "a.jpg", "c.txt"}) {
      new File(dir, name).createNewFile();
    }
    // The field is the EditText that receives the chosen path when the request ends.
    field = new EditText(activity);
  }

  /** Starts the requester HollywoodActivity asked for, as the system does. */
  ActivityController<FileRequest> requester() {
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    // The intent is kept so that finish() can return the result for this same request.
    request = started.intent;
    return Robolectric.buildActivity(FileRequest.class, request).setup();
  }

  /** Ends the requester and hands its result back to HollywoodActivity. */
  void finish(ActivityController<FileRequest> requester) {
    // Idling lets the requester's posted work run, after which it must already be finishing on its
    // own.
    idle();
    assertTrue(requester.get().isFinishing());
    int result = shadowOf(requester.get()).getResultCode();
    requester.pause().stop().destroy();
    // No result data is passed; the tests read the outcome from HollywoodActivity's static
    // getters.
    shadowOf(activity).receiveResult(request, result, null);
  }

  static List<String> rows(FileRequest requester) {
    List<String> rows = new ArrayList<>();
    ListAdapter adapter = requester.getListView().getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      rows.add(((ReqItem) adapter.getItem(i)).Name);
    }
    return rows;
  }

  @Test
  public void aFolderListsFoldersFirstAndFiltersFiles() {
    // The filter ".png|jpg" matches b.PNG regardless of case and a.jpg, and drops c.txt, while
    // ".." and both folders are still listed.
    activity.fileRequest("Files", "Open", ".png|jpg", 0, dir.getPath(), null, null, field);
    ActivityController<FileRequest> requester = requester();

    assertEquals(Arrays.asList("..", "alpha", "Zed", "a.jpg", "b.PNG"), rows(requester.get()));
    assertEquals("Current Dir: " + dir.getPath(), ((TextView) requester.get().findViewById(R.id.CurrentDir)).getText().toString());
    assertEquals("Open", requester.get().getTitle().toString());
    // Each of these patterns lets everything through, giving 6 rows: "..", two folders and three
    // files.
    for (String all : new String[] {"*", "#?", "#", ""}) {
      activity.fileRequest("Files", "Open", all, 0, dir.getPath(), null, null, field);
      assertEquals(6, rows(requester().get()).size());
    }
  }

  @Test
  public void foldersAreEnteredAndLeft() throws Exception {
    new File(dir, "alpha/inside.txt").createNewFile();
    activity.fileRequest("Files", "Open", null, 0, dir.getPath(), null, null, field);
    FileRequest requester = requester().get();

    // Row 1 is alpha, so tapping it enters that folder, and row 0 "..", tapped next, returns to
    // the parent.
    shadowOf(requester.getListView()).performItemClick(1);
    assertEquals(Arrays.asList("..", "inside.txt"), rows(requester));
    shadowOf(requester.getListView()).performItemClick(0);
    assertEquals(Arrays.asList("..", "alpha", "Zed", "a.jpg", "b.PNG", "c.txt"), rows(requester));
  }

  @Test
  public void aTappedFileIsTheResult() {
    activity.fileRequest("Files", "Open", null, 0, dir.getPath(), null, null, field);
    ActivityController<FileRequest> requester = requester();
    Engine.calls.clear();
    // Row 5 is c.txt in the order .., alpha, Zed, a.jpg, b.PNG, c.txt.
    shadowOf(requester.get().getListView()).performItemClick(5);
    finish(requester);

    // Success gives 1 and the full path, both in the getter and in the field, and the engine is
    // resumed once.
    assertEquals(1, HollywoodActivity.getSystemRequestResult());
    assertEquals(new File(dir, "c.txt").getPath(), HollywoodActivity.getStringRequestResult());
    assertEquals(new File(dir, "c.txt").getPath(), field.getText().toString());
    assertEquals(1, Engine.calls("nativeResumeLua").size());
  }

  @Test
  public void checkedFilesAreTheMultiResult() {
    activity.fileRequest("Files", "Open", null, 1, dir.getPath(), null, null, field);
    ActivityController<FileRequest> requester = requester();
    FileRequest files = requester.get();
    // Confirming with nothing checked shows this warning instead of ending the requester.
    files.findViewById(R.id.Button01).performClick();
    idle();
    assertEquals("You need to select at least one file!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

    // Rows 3 and 5 are a.jpg and c.txt, and their checkboxes are found in the adapter's row views.
    for (int row : new int[] {3, 5}) {
      ((CheckBox) files.getListView().getAdapter().getView(row, null, files.getListView()).findViewById(R.id.CheckBox01)).performClick();
    }
    files.findViewById(R.id.Button01).performClick();
    finish(requester);

    // The multi result holds bare names in list order, while the string result is the full path of
    // the first one.
    assertArrayEquals(new String[] {"a.jpg", "c.txt"}, HollywoodActivity.getMultiReqResult());
    assertEquals(new File(dir, "a.jpg").getPath(), HollywoodActivity.getStringRequestResult());
    assertEquals(1, HollywoodActivity.getSystemRequestResult());
  }

  @Test
  public void aSaveNameIsConfirmedBeforeAnExistingFileIsReplaced() throws Exception {
    activity.fileRequest("Files", "Save", null, 2, dir.getPath(), "new.txt", null, field);
    ActivityController<FileRequest> requester = requester();
    FileRequest save = requester.get();
    EditText name = save.findViewById(R.id.SaveName);
    assertEquals("new.txt", name.getText().toString());

    // Tapping an existing file copies its name into the save field.
    shadowOf(save.getListView()).performItemClick(5);
    assertEquals("c.txt", name.getText().toString());
    save.findViewById(R.id.Button01).performClick();
    idle();
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("File c.txt already exists. Overwrite?", shadowOf(confirm).getMessage());
    // Declining the overwrite keeps the requester open for another try.
    confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    assertFalse(save.isFinishing());
    save.findViewById(R.id.Button01).performClick();
    idle();
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    finish(requester);

    // The save result is built from the folder's canonical path, unlike a tapped file, whose path
    // comes from dir.getPath().
    assertEquals(dir.getCanonicalPath() + "/c.txt", HollywoodActivity.getStringRequestResult());
    assertEquals(1, HollywoodActivity.getSystemRequestResult());
  }

  @Test
  public void aPathIsTheFolderShownAndCancelGivesNothing() throws Exception {
    activity.pathRequest("Folder", dir.getPath(), field);
    ActivityController<FileRequest> requester = requester();
    // The path requester lists only folders, so the three files are absent.
    assertEquals(Arrays.asList("..", "alpha", "Zed"), rows(requester.get()));
    shadowOf(requester.get().getListView()).performItemClick(1);
    requester.get().findViewById(R.id.Button01).performClick();
    finish(requester);
    // Tapping alpha and then confirming with Button01 writes alpha's canonical path into the
    // field.
    assertEquals(new File(dir, "alpha").getCanonicalPath(), field.getText().toString());
    assertEquals(1, HollywoodActivity.getSystemRequestResult());

    field.setText("");
    activity.pathRequest("Folder", dir.getPath(), field);
    requester = requester();
    // Button02 cancels, which gives 0, RESULT_CANCELED and an unchanged empty field.
    requester.get().findViewById(R.id.Button02).performClick();
    finish(requester);
    assertEquals(0, HollywoodActivity.getSystemRequestResult());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(requester.get()).getResultCode());
    assertEquals("", field.getText().toString());
  }
}
