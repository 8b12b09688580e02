/*
 * Checks how HollywoodActivity.showToast places a toast and how openURL dispatches each kind of
 * URL, against a freshly started single-threaded applet. External storage points at a temporary
 * folder that is new for each test. Toast placement is read from the latest shadowed Toast.
 * openURL outcomes are read from the next started activity's intent or from the error code it
 * returns.
 */
package com.minenia.hollywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastAndUrlTest {
  @Rule public TemporaryFolder storage = new TemporaryFolder();

  HollywoodActivity activity;

  @Before
  public void setUp() throws Exception {
    ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
    // FileProvider keeps a static cache across tests, while each test gets a new storage root;
    // clearing it makes the provider build its paths against this test's folder.
    Field cache = FileProvider.class.getDeclaredField("sCache");
    cache.setAccessible(true);
    ((Map<?, ?>) cache.get(null)).clear();
    activity = TestApplet.start(true).get();
  }

  static Toast toast(HollywoodActivity activity, int x, int y) {
    // Each call shows a new toast, so the latest toast is the one just shown.
    activity.showToast("Hi", x, y, false);
    return ShadowToast.getLatestToast();
  }

  @Test
  public void toastsArePlacedByTheirAnchorsAndOffsets() {
    // Traced from the asserts: x -99990 gives horizontal centre with offset 10 and y -69980 gives
    // top with offset 20; x -80000 with y -60005 gives right and bottom with y offset -5; 30, 40
    // is placed from the top left.
    Toast centred = toast(activity, -99990, -70000 + 20);
    assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, centred.getGravity());
    assertEquals(10, centred.getXOffset());
    assertEquals(20, centred.getYOffset());

    Toast right = toast(activity, -80000, -60000 - 5);
    assertEquals(Gravity.RIGHT | Gravity.BOTTOM, right.getGravity());
    assertEquals(-5, right.getYOffset());

    Toast absolute = toast(activity, 30, 40);
    assertEquals(Gravity.LEFT | Gravity.TOP, absolute.getGravity());
    assertEquals(30, absolute.getXOffset());

    // x 200000 with y -100000 centres both ways with no x offset, and 200000 on both axes leaves
    // the gravity a new Toast starts with.
    Toast onlyY = toast(activity, 200000, -100000);
    assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, onlyY.getGravity());
    assertEquals(0, onlyY.getXOffset());

    Toast unplaced = new Toast(activity);
    assertEquals(unplaced.getGravity(), toast(activity, 200000, 200000).getGravity());
  }

  @Test
  public void urlsPackagesAndFilesOpenInTheirActivities() throws Exception {
    assertEquals(0, activity.openURL("https://example.com/"));
    assertEquals("https://example.com/", shadowOf(activity).getNextStartedActivity().getDataString());

    ComponentName app = new ComponentName("com.example.app", "com.example.app.Main");
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, launcher);
    // The upper-case package name still finds com.example.app's launcher activity; an unknown
    // package returns ERR_FINDACTIVITY.
    assertEquals(0, activity.openURL("file://COM.example.app"));
    assertEquals(app, shadowOf(activity).getNextStartedActivity().getComponent());
    assertEquals(HollywoodActivity.ERR_FINDACTIVITY, activity.openURL("file://com.example.missing"));

    File picture = storage.newFile("photo.PNG");
    File apk = storage.newFile("update.apk");
    // The upper-case .PNG extension still yields image/png, and the file is handed out through the
    // app's FileProvider authority.
    assertEquals(0, activity.openURL("file://" + picture.getPath()));
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals("image/png", view.getType());
    assertEquals("com.minenia.hollywood.fileprovider", view.getData().getAuthority());
    assertEquals(0, activity.openURL("file://" + apk.getPath()));
    assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(activity).getNextStartedActivity().getAction());

    // A name with no extension gives ERR_WRONGUSAGE, and an unmapped extension gives
    // ERR_UNKNOWNMIMETYPE.
    assertEquals(HollywoodActivity.ERR_WRONGUSAGE, activity.openURL("file://" + storage.newFile("README").getPath()));
    assertEquals(HollywoodActivity.ERR_UNKNOWNMIMETYPE, activity.openURL("file://" + storage.newFile("data.qqq").getPath()));
    // From here startActivity fails when nothing resolves the intent, so each kind of URL returns
    // its own error code and no activity is recorded.
    shadowOf(activity.getApplication()).checkActivities(true);
    assertEquals(HollywoodActivity.ERR_NOMIMEVIEWER, activity.openURL("file://" + picture.getPath()));
    assertEquals(HollywoodActivity.ERR_EXECUTE, activity.openURL("file://" + apk.getPath()));
    assertEquals(HollywoodActivity.ERR_FINDACTIVITY, activity.openURL("https://example.com/"));
    assertNull(shadowOf(activity).getNextStartedActivity());
  }
}
