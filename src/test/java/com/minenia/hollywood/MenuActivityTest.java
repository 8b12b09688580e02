/*
 * Robolectric tests for MenuActivity, the launcher that lists the applets found in a Hollywood
 * folder on external storage. setUp resets the Engine stub, points external storage at a temporary
 * folder and grants all-files access, which single tests withdraw. The tests cover the listing,
 * the empty case, the access request, the options dialog that shapes the start intent, and the
 * about dialog.
 */
package com.minenia.hollywood;

import static com.minenia.hollywood.TestApplet.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.Engine;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
  @Rule public TemporaryFolder storage = new TemporaryFolder();

  @Before
  public void setUp() throws Exception {
    Engine.reset();
    ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
    ShadowEnvironment.addExternalDir(storage.getRoot().getAbsolutePath());
    // Access is granted by default, so only the test that withdraws it sees the settings request.
    TestApplet.allFilesAccess(AppOpsManager.MODE_ALLOWED);
  }

  void applets(String... names) throws Exception {
    File dir = new File(storage.getRoot(), "Hollywood");
    dir.mkdirs();
    for (String name : names) {
      new File(dir, name).createNewFile();
    }
  }

  static MenuItem item(MenuActivity menu, int id) {
    // Idling first lets posted work on the toolbar run before the menu item is looked up.
    idle();
    return ((Toolbar) menu.findViewById(R.id.menuactivity_toolbar)).getMenu().findItem(id);
  }

  static ListView list(MenuActivity menu) {
    return menu.findViewById(R.id.menuactivity_listview);
  }

  @Test
  public void listsTheAppletsOfTheHollywoodFolder() throws Exception {
    // Only entries ending in .hwa, in any case, count. Schwa has no dot and Folder.hwa is a
    // directory, so two applets remain, listed without their extension and sorted: Demo, then Zoo.
    applets("Zoo.hwa", "Demo.HWA", "notes.txt", "Schwa");
    new File(storage.getRoot(), "Hollywood/Folder.hwa").mkdir();

    MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);

    ListView list = list(menu);
    assertEquals(2, list.getAdapter().getCount());
    assertEquals("Demo", list.getAdapter().getItem(0));
    assertEquals("Zoo", list.getAdapter().getItem(1));
    // Listing the folder also creates a Plugins folder inside it.
    assertTrue(new File(storage.getRoot(), "Hollywood/Plugins").isDirectory());
    assertEquals("The Cross-Platform Multimedia Application Layer", menu.getSupportActionBar().getSubtitle());
  }

  @Test
  public void withoutAppletsItSaysSoAndIgnoresTheTap() {
    MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);

    // With no applets a placeholder row is shown, and tapping it starts nothing and keeps the menu
    // open.
    assertEquals("(no applets found)", list(menu).getAdapter().getItem(0));
    shadowOf(list(menu)).performItemClick(0);
    assertNull(shadowOf(menu).getNextStartedActivity());
    assertFalse(menu.isFinishing());
  }

  @Test
  public void withoutAllFilesAccessItAsksAndFillsTheListOnReturn() throws Exception {
    applets("Demo.hwa");
    TestApplet.allFilesAccess(AppOpsManager.MODE_IGNORED);
    ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();

    // Without access the menu opens the all-files settings page for its own package and leaves the
    // list without an adapter.
    Intent settings = shadowOf(controller.get()).getNextStartedActivity();
    assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
    assertEquals("package:com.minenia.hollywood", settings.getDataString());
    assertNull(list(controller.get()).getAdapter());
    TestApplet.allFilesAccess(AppOpsManager.MODE_ALLOWED);
    // Pausing and resuming after access is granted fills the list.
    controller.pause().resume();
    assertEquals("Demo", list(controller.get()).getAdapter().getItem(0));
  }

  @Test
  public void tappingAnAppletStartsItWithTheChosenOptions() throws Exception {
    applets("Demo.hwa");
    MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);

    menu.onOptionsItemSelected(item(menu, R.id.menuactivity_options));
    AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
    ListView choices = options.getListView();
    // A single tap leaves item 0 unchecked, and Cancel then discards every change, so item 1,
    // checked in this round, is unchecked when the dialog reopens.
    shadowOf(choices).performItemClick(0);
    shadowOf(choices).performItemClick(1);
    shadowOf(choices).performItemClick(5);
    assertFalse(choices.isItemChecked(0));
    options.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    menu.onOptionsItemSelected(item(menu, R.id.menuactivity_options));
    options = ShadowAlertDialog.getLatestAlertDialog();
    assertFalse(options.getListView().isItemChecked(1));
    shadowOf(options.getListView()).performItemClick(1);
    shadowOf(options.getListView()).performItemClick(7);
    // The accepted choices decide the options string below.
    options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

    shadowOf(list(menu)).performItemClick(0);
    Intent started = shadowOf(menu).getNextStartedActivity();
    // The applet is started through HollywoodDelegate with its name and the options joined by
    // spaces, and the menu finishes.
    assertEquals(HollywoodDelegate.class.getName(), started.getComponent().getClassName());
    assertEquals("Demo", started.getStringExtra(".HollywoodActivity.Applet"));
    assertEquals("-layerscale -smoothscale -keepscreenon -nosound -fitscale", started.getStringExtra(".HollywoodActivity.Options"));
    assertTrue(menu.isFinishing());
  }

  @Test
  public void theAboutDialogShowsTheEngineVersionCentred() {
    MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);

    menu.onOptionsItemSelected(item(menu, R.id.menuactivity_about));
    idle();
    AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
    String text = shadowOf(about).getMessage().toString();
    assertTrue(text, text.startsWith("Hollywood version-beta\n"));
    assertTrue(text.contains("(C) Copyright year"));
    assertTrue(text.contains("Platform: platform [arch]\nBuild date: date"));
    // The message view is centred.
    assertEquals(Gravity.CENTER, ((TextView) about.findViewById(android.R.id.message)).getGravity());
  }
}
