/*
 * Robolectric tests that drive HollywoodActivity through its lifecycle and check which native
 * entry points it reaches, and in what order, through the list of calls the stub Engine records.
 * Most tests start the activity through TestApplet.start. Others build it from a view intent or an
 * explicit intent so that the start path itself can be observed. Engine.calls is shared static
 * state, so tests reset or clear it before the steps they check.
 */
package com.minenia.hollywood;

import static com.minenia.hollywood.TestApplet.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Engine;

@RunWith(RobolectricTestRunner.class)
public class AppletLifecycleTest {
  @Test
  public void startsTheAppletFromTheLauncherExtrasAtFirstFocus() {
    ActivityController<HollywoodActivity> controller = TestApplet.start(true);
    // Focus is lost and then regained, yet setup, the applet check and the run each appear exactly
    // once, so the start must not repeat when focus comes back.
    controller.windowFocusChanged(false).windowFocusChanged(true);

    assertEquals(1, Engine.calls("nativeSetupJNI").size());
    assertEquals(Arrays.asList("nativeIsRapaGUIApplet(Demo)"), Engine.calls("nativeIsRapaGUIApplet"));
    assertEquals(Arrays.asList("nativeRunHollywood(Demo, -smoothscale)"), Engine.calls("nativeRunHollywood"));
  }

  @Test
  public void aViewIntentRunsTheAppletOnItsOwnThreadWhichEndsTheActivity() throws Exception {
    Engine.reset();
    // The path contains an escaped space, and the engine is expected to receive the decoded form
    // "My Demo.hwa".
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/My%20Demo.hwa"));
    ActivityController<HollywoodActivity> controller = Robolectric.buildActivity(HollywoodActivity.class, view).setup();
    controller.windowFocusChanged(true);
    // The applet runs on its own thread rather than the main looper, so the test polls up to 500
    // times at 10 ms each, about 5 s in all, until the activity is finishing.
    for (int i = 0; i < 500 && !controller.get().isFinishing(); i++) {
      Thread.sleep(10);
    }

    assertEquals(Arrays.asList("nativeIsRapaGUIApplet(file:///sdcard/My Demo.hwa)"), Engine.calls("nativeIsRapaGUIApplet"));
    // Started from a view intent, the options gain -keepscreenon in front of -smoothscale.
    assertEquals(Arrays.asList("nativeRunHollywood(file:///sdcard/My Demo.hwa, -keepscreenon -smoothscale)"),
        Engine.calls("nativeRunHollywood"));
    assertTrue(controller.get().isFinishing());
    // Destroying the activity after the applet thread has ended still reports nativeQuit(0).
    controller.pause().stop().destroy();
    assertEquals(Arrays.asList("nativeQuit(0)"), Engine.calls("nativeQuit"));
  }

  @Test
  public void aSingleThreadedStartThatIsNotReadyRetriesAfterTwoSeconds() {
    Engine.reset();
    // These stub flags make the applet a RapaGUI one whose single-threaded start is not yet ready,
    // so the first start attempt must be put off.
    Engine.rapaGUIApplet = true;
    Engine.singleThreadedReady = false;
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), HollywoodActivity.class)
        .putExtra(".HollywoodActivity.Applet", "Demo");
    ActivityController<HollywoodActivity> controller = Robolectric.buildActivity(HollywoodActivity.class, intent).setup();
    controller.windowFocusChanged(true);
    // After 1900 ms of main-looper time no run has happened; the further 100 ms reaches the 2000
    // ms retry, and the options are null because the intent carries only the applet extra.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
    assertTrue(Engine.calls("nativeRunHollywood").isEmpty());

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals(Arrays.asList("nativeRunHollywood(Demo, null)"), Engine.calls("nativeRunHollywood"));
  }

  @Test
  public void lifecycleStepsReachTheEngine() {
    ActivityController<HollywoodActivity> controller = TestApplet.start(true);
    // The keyboard is shown before the call list is cleared, so hiding it on pause is the first
    // call recorded.
    controller.get().showHideKeyboard(true);
    Engine.calls.clear();

    controller.pause().stop().restart().resume().pause().stop().destroy();

    // Each lifecycle step maps to one engine call in order, and destroy adds both the quit and the
    // JNI cleanup.
    assertEquals(Arrays.asList("onNativeKeyboardVisible(false)", "nativePause()", "nativeStop()", "nativeStart()",
        "nativeResume()", "nativePause()", "nativeStop()", "nativeQuit(0)", "nativeCleanupJNI()"), Engine.calls);
    // Destroy also clears the static singleton, so a later activity does not see this one.
    assertEquals(null, HollywoodActivity.mSingleton);
  }

  @Test
  public void theAppletEndsWithItsErrorShownFirst() {
    ActivityController<HollywoodActivity> controller = TestApplet.start(true);
    HollywoodActivity activity = controller.get();
    activity.setErrorString("Line 3: no such file");
    // With an error string set, terminating does not finish the activity at once; the error dialog
    // must be dismissed first.
    activity.terminateHollywood(true);
    idle();
    assertFalse(activity.isFinishing());

    AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Line 3: no such file", shadowOf(error).getMessage());
    error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(activity.isFinishing());
    controller.pause().stop().destroy();
    // The applet ended through terminateHollywood, so destroy reports no nativeQuit.
    assertTrue(Engine.calls("nativeQuit").isEmpty());
  }

  @Test
  public void backFinishesUnlessTheDisplayTakesTheUserClose() {
    HollywoodActivity activity = TestApplet.start(true).get();
    android.view.View surface = DisplaysTest.open(1L, true, false);
    // With the tenth argument true the display takes the user's close itself, so Back leaves the
    // activity running; the same call with it false lets Back finish.
    HollywoodActivity.displayDispatcherEntry(5, surface, 0, 0, false, false, false, false, false, true, 0, null, null, null, 0);
    activity.onBackPressed();
    assertFalse(activity.isFinishing());

    HollywoodActivity.displayDispatcherEntry(5, surface, 0, 0, false, false, false, false, false, false, 0, null, null, null, 0);
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void engineWorkPostedToTheUiThreadIsSkippedAfterTermination() throws Exception {
    HollywoodActivity activity = TestApplet.start(true).get();
    Engine.calls.clear();
    // A checkEvents call made on the UI thread records nothing until the looper idles.
    activity.checkEvents();
    assertTrue(Engine.calls.isEmpty());
    // A check requested from a worker thread must also reach the engine through the UI thread.
    Thread worker = new Thread(activity::checkEvents);
    worker.start();
    worker.join();
    activity.runPipeCmd(1, 2);
    activity.refreshVideoFrames();
    activity.postResumeLua();
    idle();
    // The expected list fixes the order the engine sees: the pipe command and frame refresh are
    // recorded ahead of both event checks, even though they were requested later.
    assertEquals(Arrays.asList("nativeRunPipeCmd(1, 2)", "nativeRefreshVideoFrames()", "nativeCheckEvents()",
        "nativeCheckEvents()", "nativeResumeLua()"), Engine.calls);

    // Once the applet is terminated, work requested afterwards is dropped, and nothing reaches the
    // engine even after idling.
    activity.terminateHollywood(false);
    Engine.calls.clear();
    activity.checkEvents();
    activity.runPipeCmd(1, 2);
    activity.refreshVideoFrames();
    idle();
    assertTrue(Engine.calls.isEmpty());
  }
}
