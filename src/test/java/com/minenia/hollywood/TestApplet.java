package com.minenia.hollywood;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.Engine;

/** Starts HollywoodActivity as the launcher does, and builds what the engine hands in. */
final class TestApplet {
  /**
   * Only static helpers; never instantiated.
   */
  private TestApplet() {
  }

  /** A started activity after its first focus; a RapaGUI applet runs single-threaded. */
  static ActivityController<HollywoodActivity> start(boolean rapaGUI) {
    // Each start begins from a fresh stub engine, so a test's recorded calls are its own.
    Engine.reset();
    Engine.rapaGUIApplet = rapaGUI;
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), HollywoodActivity.class)
        .putExtra(".HollywoodActivity.Applet", "Demo")
        .putExtra(".HollywoodActivity.Options", "-smoothscale");
    // setup() takes the activity through create, start and resume; focus is delivered after that,
    // as on a device.
    return Robolectric.buildActivity(HollywoodActivity.class, intent).setup().windowFocusChanged(true);
  }

  /** A tag list from tag, value pairs: an Integer or Boolean value is Data, anything else ObjectData. */
  static ArrayList<HWTagItem> tags(Object... pairs) {
    ArrayList<HWTagItem> list = new ArrayList<>();
    // Reads tag, value pairs; an odd count fails on the last value, and a tag that is not an
    // Integer fails its cast.
    for (int i = 0; i < pairs.length; i += 2) {
      Object value = pairs[i + 1];
      if (value instanceof Integer) {
        list.add(new HWTagItem((Integer) pairs[i], (Integer) value, null));
      } else if (value instanceof Boolean) {
        // A Boolean is stored as 1 or 0: tags(5, true) gives Data 1.
        list.add(new HWTagItem((Integer) pairs[i], (Boolean) value ? 1 : 0, null));
      } else {
        // Strings, lists, views and null go in ObjectData, with Data left 0.
        list.add(new HWTagItem((Integer) pairs[i], 0, value));
      }
    }
    return list;
  }

  /**
   * A mutable copy, unlike the fixed-size list from Arrays.asList.
   */
  static ArrayList<Object> args(Object... args) {
    return new ArrayList<>(Arrays.asList(args));
  }

  static void idle() {
    // Runs every task now due on the main looper.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper until the engine's thread, which may be waiting for it, has ended. */
  static void idleUntilEnded(Thread engine) throws InterruptedException {
    // join is bounded to 10 ms so the looper keeps running. Without idle() an engine thread
    // waiting on the main thread would never end.
    while (engine.isAlive()) {
      idle();
      engine.join(10);
    }
  }

  /** Grants or takes away all-files access, as the user does in Settings. */
  static void allFilesAccess(int mode) {
    Context app = RuntimeEnvironment.getApplication();
    shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
        AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), mode);
  }
}
