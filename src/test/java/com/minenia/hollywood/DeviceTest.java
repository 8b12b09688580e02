/*
 * Robolectric tests for the device services HollywoodActivity offers the engine: clipboard,
 * display metrics and locale, orientation requests, immersive mode and bars, the soft keyboard,
 * vibration and beep. Each test gets a freshly started activity from setUp. The checks read
 * Android state through Robolectric shadows or read the stub Engine's recorded calls.
 */
package com.minenia.hollywood;

import static com.minenia.hollywood.TestApplet.idle;
import static com.minenia.hollywood.TestApplet.tags;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.Engine;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
  HollywoodActivity activity;

  @Before
  public void setUp() {
    activity = TestApplet.start(true).get();
  }

  @Test
  public void theClipboardHoldsText() {
    // On a fresh clipboard peekClipboard gives 4, and after a text copy it gives 1; the test fixes
    // only these two values.
    assertEquals(4, HollywoodActivity.peekClipboard());
    HollywoodActivity.copyTextToClipboard("copied");
    assertEquals(1, HollywoodActivity.peekClipboard());
    assertEquals("copied", HollywoodActivity.getTextFromClipboard());
    HollywoodActivity.clearClipboard();
    // After clearing, the text comes back as an empty string, not null.
    assertEquals("", HollywoodActivity.getTextFromClipboard());
  }

  @Test
  @Config(qualifiers = "w400dp-h600dp-port-xhdpi")
  public void screenAndDeviceInfoComeFromTheDisplay() {
    // The xhdpi qualifier gives density 2.0 and 320 dpi, so the 400x600 dp screen reports 800x1200
    // pixels when true is passed.
    assertEquals(2.0f, HollywoodActivity.getDensity(), 0f);
    assertEquals(320, HollywoodActivity.getDensityDpi());
    assertEquals(800, activity.getDeviceScreenWidth(true));
    assertEquals(1200, activity.getDeviceScreenHeight(true));
    // With false the height may be smaller than the full 1200 px, but never larger.
    assertTrue(activity.getDeviceScreenHeight(false) <= 1200);
    assertEquals(Configuration.ORIENTATION_PORTRAIT, activity.getCurrentOrientation());
    assertTrue(activity.getStatusBarHeight() >= RapaGUI.getActionBarHeight());
    assertEquals(320f, HollywoodActivity.getXDpi(), 0f);
    // Country and language come from Robolectric's default en-US locale.
    assertEquals("US", activity.getDeviceCountry());
    assertEquals("en", activity.getDeviceLanguage());
  }

  @Test
  public void orientationIsRequestedAndItsChangeReachesTheWindow() {
    activity.switchToOrientation(HollywoodActivity.HWOS_ORIENTATION_REVLANDSCAPE);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
    // HWOS_ORIENTATION_NONE maps to SCREEN_ORIENTATION_SENSOR, so the device is free to rotate
    // again.
    activity.switchToOrientation(HollywoodActivity.HWOS_ORIENTATION_NONE);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

    View window = (View) RapaGUI.newObjectEntry("Window.mui", tags(-2143106139, RapaGUI.newObjectEntry("Group.mui", tags()),
        -2143113923, "Turn"));
    // The notify method registers event id 91 on the window, which is the id the engine receives
    // below.
    RapaGUI.doMethodEntry(window, TestApplet.args(WidgetMethodsTest.NOTIFY, -2147483392, 91L));
    RapaGUI.setAttrsEntry(window, tags(-2143122784, 1));
    Configuration landscape = new Configuration(activity.getResources().getConfiguration());
    landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
    // The same landscape configuration is delivered twice, yet only one RapaGUI event is recorded,
    // so a repeated orientation with no change is not reported again.
    activity.onConfigurationChanged(landscape);
    activity.onConfigurationChanged(landscape);
    assertEquals(Arrays.asList("nativeRapaGUIEvent(91, 0)"), Engine.calls("nativeRapaGUIEvent"));
  }

  @Test
  public void immersiveModeAndTheBarsFollowTheEngine() {
    // A display is opened first so that immersive mode and the bar state have a current display to
    // be stored on.
    DisplaysTest.open(1L, true, false);
    View decor = activity.getWindow().getDecorView();
    activity.setImmersiveMode(HollywoodActivity.HWOS_IMMERSIVE_STICKY);
    assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
        decor.getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
    assertEquals(HollywoodActivity.HWOS_IMMERSIVE_STICKY, HollywoodActivity.mCurrentDisplay.ImmMode);
    // Regaining focus after an immersive change does not start the applet a second time; the run
    // count stays at 1.
    activity.onWindowFocusChanged(true);
    assertEquals(1, Engine.calls("nativeRunHollywood").size());
    activity.setImmersiveMode(HollywoodActivity.HWOS_IMMERSIVE_NONE);

    // Hiding the action bar also sets FLAG_FULLSCREEN on the window and records HideTitleBar on
    // the current display; showing it clears the flag again.
    activity.showHideActionBar(false);
    assertFalse(activity.getSupportActionBar().isShowing());
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    assertTrue(HollywoodActivity.mCurrentDisplay.HideTitleBar);
    activity.showHideActionBar(true);
    assertTrue(activity.getSupportActionBar().isShowing());
    assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // A display opened with noTitleBar has no support action bar until showHideActionBar(true)
    // creates one carrying the display's title.
    DisplaysTest.open(2L, true, true);
    assertNull(activity.getSupportActionBar());
    activity.showHideActionBar(true);
    assertEquals("Display 2", activity.getSupportActionBar().getTitle());

    activity.enableKeepScreenOn();
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
  }

  @Test
  public void theSoftKeyboardAndCommittedTextReachTheEngine() {
    View surface = DisplaysTest.open(4L, true, false);
    // The surface is given focus so that the soft keyboard has a view to attach to.
    surface.requestFocus();
    activity.showHideKeyboard(true);
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    assertTrue(shadowOf(imm).isSoftInputVisible());
    activity.showHideKeyboard(false);
    assertFalse(shadowOf(imm).isSoftInputVisible());
    activity.showHideKeyboard(true);
    // Hiding must still work after the surface has lost focus and can no longer take it.
    surface.setFocusable(false);
    surface.clearFocus();
    activity.showHideKeyboard(false);
    assertFalse(shadowOf(imm).isSoftInputVisible());

    // This KeyEvent constructor builds a multi-character event, which reaches the engine as one
    // UTF-8 string with 4 as its second argument.
    activity.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "héllo", 0, 0));
    // Every show and hide, including the one after focus was lost, is reported to the engine in
    // order.
    assertEquals(Arrays.asList("onNativeKeyboardVisible(true)", "onNativeKeyboardVisible(false)",
        "onNativeKeyboardVisible(true)", "onNativeKeyboardVisible(false)"), Engine.calls("onNativeKeyboardVisible"));
    assertEquals(Arrays.asList("onNativeUTF8Key(héllo, 4)"), Engine.calls("onNativeUTF8Key"));
  }

  @Test
  public void vibrateAndBeep() {
    HollywoodActivity.vibrateDevice(50);
    assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

    Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    // The shadow MediaPlayer needs media info for the default notification sound, or it cannot
    // prepare that source.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, sound), new ShadowMediaPlayer.MediaInfo());
    List<ShadowMediaPlayer> players = new ArrayList<>();
    // Each player created is collected, and the ring volume is set above zero before the beep; the
    // last player created must end up started.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    HollywoodActivity.playBeep();
    idle();
    assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
  }
}
