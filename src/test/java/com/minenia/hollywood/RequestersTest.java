/*
 * Drives the activity's requesters inside Robolectric and checks the static result getters and how
 * many times the engine is woken. The requesters covered are message boxes, list and string
 * prompts, file, path, colour and image pickers, and permission requests. Each test triggers a
 * request and then answers it in one of two ways. Dialogs are answered by clicking a button of the
 * latest dialog. Pickers are answered by handing a result back for the intent the activity last
 * started for a result. Each assertion reads the answer of the request just made, so the order of
 * calls inside a test matters.
 */
package com.minenia.hollywood;

import static com.minenia.hollywood.TestApplet.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.Engine;

@RunWith(RobolectricTestRunner.class)
public class RequestersTest {
  /**
   * JUnit gives each test a fresh, empty directory here and deletes it afterwards; setUp uses it
   * as the emulated external storage.
   */
  @Rule public TemporaryFolder storage = new TemporaryFolder();

  ActivityController<HollywoodActivity> controller;
  HollywoodActivity activity;

  @Before
  public void setUp() {
    // Storage is pointed at the temporary root before the applet starts, so the activity already
    // sees it while starting up.
    ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
    ShadowEnvironment.addExternalDir(storage.getRoot().getAbsolutePath());
    // The controller is kept because the permission test pauses and resumes the activity through
    // it.
    controller = TestApplet.start(true);
    activity = controller.get();
    // Calls recorded while starting are dropped, so wakes() and every Engine.calls check count
    // only what the test body triggers.
    Engine.calls.clear();
  }

  static int click(int button) {
    // Clicks a button of the most recent AlertDialog, so it must follow the request that opened
    // that dialog.
    ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    // Pending main-looper work runs here so the click handler has stored its result before the
    // getter reads it.
    idle();
    return HollywoodActivity.getSystemRequestResult();
  }

  int wakes() {
    // Each answered request in these tests adds one "nativeResumeLua" call, so the count equals
    // the number of answers that reached the engine.
    return Engine.calls("nativeResumeLua").size();
  }

  Intent answer(int resultCode, Intent data) {
    // This takes the oldest activity started for a result that has not been taken yet, so answers
    // must be given in the order the requests were made.
    ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
    // Delivering the result through the shadow invokes the activity's result handling as the
    // system would.
    shadowOf(activity).receiveResult(request.intent, resultCode, data);
    // The request intent is returned so the caller can check its action and extras after
    // answering.
    return request.intent;
  }

  @Test
  public void systemRequestsMapTheirButtons() {
    activity.systemRequest("Title", "One", "OK");
    // -1 is read while the dialog is still unanswered.
    assertEquals(-1, HollywoodActivity.getSystemRequestResult());
    // A lone button maps to 0.
    assertEquals(0, click(AlertDialog.BUTTON_POSITIVE));
    activity.systemRequest("Title", "Two", "Yes|No");
    // With two labels the second, on the negative button, also maps to 0.
    assertEquals(0, click(AlertDialog.BUTTON_NEGATIVE));
    // With three labels, "Yes" goes on the positive button, "Maybe" on neutral and "No" on
    // negative; the results below are 1 for the first label and 2 for the middle one.
    activity.systemRequest("Title", "Three", "Yes|Maybe|No");
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Maybe", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    assertEquals(2, click(AlertDialog.BUTTON_NEUTRAL));
    activity.systemRequest("Title", "Three", "Yes|Maybe|No");
    assertEquals(1, click(AlertDialog.BUTTON_POSITIVE));
    // Four clicks, four wakes: every answered message box resumes the engine once.
    assertEquals(4, wakes());
  }

  @Test
  public void listRequestsReportThePickedRow() {
    // The fourth argument pre-selects a row: index 1 is already checked when the dialog opens.
    activity.listRequest("Pick", "Which?", new String[] {"a", "b", "c"}, 1, false);
    ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.reqlist);
    assertEquals(1, list.getCheckedItemPosition());
    // OK answers 1 and the list result carries the checked row.
    assertEquals(1, click(AlertDialog.BUTTON_POSITIVE));
    assertEquals(1, HollywoodActivity.getListRequestResult());

    // With -1 nothing is pre-selected; a click on row 2 is what OK then reports.
    activity.listRequest("Pick", "Which?", new String[] {"a", "b", "c"}, -1, false);
    list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.reqlist);
    shadowOf(list).performItemClick(2);
    assertEquals(1, click(AlertDialog.BUTTON_POSITIVE));
    assertEquals(2, HollywoodActivity.getListRequestResult());

    activity.listRequest("Pick", "Which?", new String[] {"a"}, 0, false);
    // Cancel answers 0 and the list result drops to -1 even though row 0 was pre-selected.
    assertEquals(0, click(AlertDialog.BUTTON_NEGATIVE));
    assertEquals(-1, HollywoodActivity.getListRequestResult());
    // With the last argument true the negative button is not shown, and OK is expected to answer
    // 0.
    activity.listRequest("Pick", "Which?", new String[] {"a"}, -1, true);
    assertFalse(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
    assertEquals(0, click(AlertDialog.BUTTON_POSITIVE));
  }

  @Test
  public void stringRequestsTakeNumbersLimitsAndPasswords() {
    // A request for a number gets TYPE_CLASS_NUMBER input.
    activity.stringRequest("Enter", "Number", "12", 3, 4, false);
    EditText text = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.reqtext);
    assertEquals(InputType.TYPE_CLASS_NUMBER, text.getInputType());
    // Six digits are typed but "1234" comes back, so the text is cut to four characters.
    text.setText("123456");
    assertEquals(1, click(AlertDialog.BUTTON_POSITIVE));
    assertEquals("1234", HollywoodActivity.getStringRequestResult());

    // A null default text is accepted, and the password flag gives TYPE_CLASS_TEXT combined with
    // TYPE_TEXT_VARIATION_PASSWORD.
    activity.stringRequest("Enter", "Secret", null, 0, 0, true);
    text = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.reqtext);
    assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, text.getInputType());
    text.setText("pw");
    // Cancel answers 0 and the result is empty, even though "pw" was typed.
    assertEquals(0, click(AlertDialog.BUTTON_NEGATIVE));
    assertEquals("", HollywoodActivity.getStringRequestResult());
    assertEquals(2, wakes());
  }

  @Test
  public void aNumberPasswordTakesDigitsOnly() {
    // The same 3 and 4 as the number request, combined with the password flag, give a PIN field.
    activity.stringRequest("Enter", "PIN", null, 3, 4, true);
    EditText text = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.reqtext);
    // Characters are appended one at a time so the field's input filters see each keystroke as
    // typing would. Of "12ab34" only the digits survive, giving "1234".
    for (char key : "12ab34".toCharArray()) {
      text.append(String.valueOf(key));
    }
    assertEquals(1, click(AlertDialog.BUTTON_POSITIVE));
    assertEquals("1234", HollywoodActivity.getStringRequestResult());
  }

  @Test
  public void fileRequestsThroughThePickerWakeTheEngine() {
    // Mode 0 is expected to send ACTION_OPEN_DOCUMENT with the MIME type array passed through as
    // EXTRA_MIME_TYPES.
    activity.fileRequest("Files", "Open", "*", 0, null, null, new String[] {"image/png", "text/plain"}, null);
    Intent open = answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/one")));
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
    assertArrayEquals(new String[] {"image/png", "text/plain"}, open.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
    // A picked document answers 1 and its URI becomes the string result.
    assertEquals(1, HollywoodActivity.getSystemRequestResult());
    assertEquals("content://docs/one", HollywoodActivity.getStringRequestResult());
    assertEquals(1, wakes());

    // Mode 1 asks for EXTRA_ALLOW_MULTIPLE, and the picks come back as ClipData items rather than
    // as the intent's data.
    activity.fileRequest("Files", "Open", "*", 1, null, null, null, null);
    Intent picks = new Intent();
    picks.setClipData(new ClipData("files", new String[] {"*/*"}, new ClipData.Item(Uri.parse("content://docs/a"))));
    picks.getClipData().addItem(new ClipData.Item(Uri.parse("content://docs/b")));
    assertTrue(answer(Activity.RESULT_OK, picks).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
    // All picked URIs are listed in order, and the first also becomes the string result.
    assertArrayEquals(new String[] {"content://docs/a", "content://docs/b"}, HollywoodActivity.getMultiReqResult());
    assertEquals("content://docs/a", HollywoodActivity.getStringRequestResult());

    // Mode 2 is expected to send ACTION_CREATE_DOCUMENT, using the suggested name as EXTRA_TITLE
    // and the single MIME type as the intent's type.
    activity.fileRequest("Files", "Save", "*", 2, null, "out.txt", new String[] {"text/plain"}, null);
    Intent save = answer(Activity.RESULT_CANCELED, null);
    assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.getAction());
    assertEquals("out.txt", save.getStringExtra(Intent.EXTRA_TITLE));
    assertEquals("text/plain", save.getType());
    // A cancelled picker answers 0 and still wakes the engine, giving three wakes for three
    // requests.
    assertEquals(0, HollywoodActivity.getSystemRequestResult());
    assertEquals(3, wakes());
  }

  @Test
  public void aPathRequestAfterAMultiFileRequestIsASinglePick() {
    activity.fileRequest("Files", "Open", "*", 1, null, null, null, null);
    // A multi-file request answered with a single data URI and no ClipData still yields a
    // one-element multi result.
    answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/a")));
    EditText field = new EditText(activity);

    // The EditText handed to pathRequest receives the chosen folder's URI.
    activity.pathRequest("Folder", null, field);
    Intent tree = answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/tree/music")));

    assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, tree.getAction());
    assertEquals("content://docs/tree/music", HollywoodActivity.getStringRequestResult());
    assertEquals("content://docs/tree/music", field.getText().toString());
    // The multi result keeps the earlier pick, so the tree answer is treated as a single pick and
    // does not touch it.
    assertArrayEquals(new String[] {"content://docs/a"}, HollywoodActivity.getMultiReqResult());
  }

  @Test
  public void colourRequestsReportTheColourAndCannotBeCancelled() {
    // The colour is passed as a packed int and comes back unchanged through getListRequestResult.
    activity.colorRequest("Colour", 0x336699);
    Dialog picker = ShadowDialog.getLatestDialog();
    // Back is pressed on the picker; it stays showing, so the request cannot be dismissed without
    // an answer.
    picker.onBackPressed();
    idle();
    assertTrue(picker.isShowing());

    ((androidx.appcompat.app.AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Idling lets the OK handler run before the results are read.
    idle();
    assertEquals(1, HollywoodActivity.getSystemRequestResult());
    assertEquals(0x336699, HollywoodActivity.getListRequestResult());
    assertEquals(1, wakes());
  }

  @Test
  public void imageRequestsComeFromTheGalleryOrTheCamera() {
    // With true, the request is expected to open the gallery through ACTION_PICK, and the picked
    // URI is reported as the image file.
    activity.imageRequest(4, true);
    Intent pick = answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    assertEquals(1, HollywoodActivity.getSystemRequestResult());
    assertEquals("content://media/external/images/media/5", HollywoodActivity.getImageReqFile());

    // With false, the same URI is expected to be decoded to pixels: a width of 100 and 100 × 100 =
    // 10000 ints, so the height is 100 as well.
    activity.imageRequest(4, false);
    answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
    assertEquals(100, HollywoodActivity.getImageReqWidth());
    assertEquals(100 * 100, HollywoodActivity.getImageReqPixels().length);
    // cleanupImageReq drops the decoded pixel array.
    HollywoodActivity.cleanupImageReq();
    assertNull(HollywoodActivity.getImageReqPixels());

    // Mode 5 needs a camera activity and returns false while none can handle ACTION_IMAGE_CAPTURE.
    assertFalse(activity.imageRequest(5, true));
    ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
    IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
    // CATEGORY_DEFAULT is added because implicit intents only resolve to activities that declare
    // it.
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);
    assertTrue(activity.imageRequest(5, true));
    // The camera's reply carries no data. The photo goes to the EXTRA_OUTPUT URI, which this app's
    // file provider serves and which points to a .jpg file.
    Intent capture = answer(Activity.RESULT_OK, null);
    Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    assertEquals("com.minenia.hollywood.fileprovider", output.getAuthority());
    assertTrue(HollywoodActivity.getImageReqFile().endsWith(".jpg"));
    assertEquals(1, HollywoodActivity.getSystemRequestResult());
    // Three wakes: the gallery pick, the decoded pick and the capture.
    assertEquals(3, wakes());
  }

  @Test
  public void permissionRequestsWaitForTheUserOrTheSettings() {
    // Two flags ask for two runtime permissions in one request, READ_EXTERNAL_STORAGE then
    // RECORD_AUDIO, and true means a request was made.
    assertTrue(activity.permissionRequest(HollywoodActivity.HWOS_PERM_READEXTERNAL | HollywoodActivity.HWOS_PERM_RECORDAUDIO));
    ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
    assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO),
        Arrays.asList(asked.requestedPermissions));
    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
    // One denial among the grants makes the answer 0.
    assertEquals(0, HollywoodActivity.getSystemRequestResult());
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    // Once the permission is already granted, nothing is asked and false is returned.
    assertFalse(activity.permissionRequest(HollywoodActivity.HWOS_PERM_READEXTERNAL));

    // With the all-files app-op ignored, the request opens the system settings screen instead of a
    // permission dialog. The result stays -1 until the activity comes back.
    TestApplet.allFilesAccess(AppOpsManager.MODE_IGNORED);
    assertTrue(activity.permissionRequest(HollywoodActivity.HWOS_PERM_MANAGEEXTERNAL));
    assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
    assertEquals(-1, HollywoodActivity.getSystemRequestResult());
    TestApplet.allFilesAccess(AppOpsManager.MODE_ALLOWED);
    // Coming back through pause and resume with the app-op now allowed answers 1, which is the
    // second and last wake.
    controller.pause().resume();
    assertEquals(1, HollywoodActivity.getSystemRequestResult());
    assertEquals(2, wakes());
  }

  @Test
  public void anInterruptedPermissionRequestIsARefusal() {
    assertTrue(activity.permissionRequest(HollywoodActivity.HWOS_PERM_RECORDAUDIO));
    // Empty permission and result arrays, as delivered when the dialog is interrupted, count as a
    // refusal and answer 0.
    activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);
    assertEquals(0, HollywoodActivity.getSystemRequestResult());
  }
}
