// Stand-in for the native engine library hollywoodjavaglue (a whole engine: not rebuilt).
// It runs no applet: every native method of HollywoodActivity records its call in Engine.calls.
package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import com.minenia.hollywood.HollywoodActivity;

@Implements(HollywoodActivity.class)
public class ShadowHollywoodActivity extends ShadowActivity {
  @Implementation
  protected static void nativeSetupJNI(int screenWidth, int screenHeight, int screenWidthR, int screenHeightR, int statusBarHeight, int defaultOrientation) {
    Engine.record("nativeSetupJNI", screenWidth, screenHeight, screenWidthR, screenHeightR, statusBarHeight, defaultOrientation);
  }

  @Implementation
  protected static void nativeCleanupJNI() {
    Engine.record("nativeCleanupJNI");
  }

  @Implementation
  protected static boolean nativeInitSingleThreaded() {
    Engine.record("nativeInitSingleThreaded");
    return Engine.singleThreadedReady;
  }

  @Implementation
  protected static void nativeRunHollywood(String applet, String options) {
    Engine.record("nativeRunHollywood", applet, options);
  }

  @Implementation
  protected static void nativeResumeLua() {
    Engine.record("nativeResumeLua");
  }

  @Implementation
  protected static void nativeCheckEvents() {
    Engine.record("nativeCheckEvents");
  }

  @Implementation
  protected static boolean nativeIsRapaGUIApplet(String applet) {
    Engine.record("nativeIsRapaGUIApplet", applet);
    return Engine.rapaGUIApplet;
  }

  @Implementation
  protected static void nativeRunPipeCmd(long pipeptr, long dataptr) {
    Engine.record("nativeRunPipeCmd", pipeptr, dataptr);
  }

  @Implementation
  protected static void nativeQuit(int skipLua) {
    Engine.record("nativeQuit", skipLua);
  }

  @Implementation
  protected static void nativePause() {
    Engine.record("nativePause");
  }

  @Implementation
  protected static void nativeResume() {
    Engine.record("nativeResume");
  }

  @Implementation
  protected static void nativeStart() {
    Engine.record("nativeStart");
  }

  @Implementation
  protected static void nativeStop() {
    Engine.record("nativeStop");
  }

  @Implementation
  protected static void nativeMobileModeSwitch(int mode) {
    Engine.record("nativeMobileModeSwitch", mode);
  }

  @Implementation
  protected static void onNativeSensor(int sensor, float x, float y, float z, long surface) {
    Engine.record("onNativeSensor", sensor, x, y, z, surface);
  }

  @Implementation
  protected static void onNativeTouch(int action, int x, int y, int finger, float pressure, long downTime, long eventTime, float size, float touchMajor, float touchMinor, float toolMajor, float toolMinor, float orientation, long surface) {
    Engine.record("onNativeTouch", action, x, y, finger, pressure, downTime, eventTime, size, touchMajor, touchMinor, toolMajor, toolMinor, orientation, surface);
  }

  @Implementation
  protected static void onNativeMouse(int button, int mouseX, int mouseY, int state, boolean fromTouch, long surface) {
    Engine.record("onNativeMouse", button, mouseX, mouseY, state, fromTouch, surface);
  }

  @Implementation
  protected static void onNativeKey(int action, int keyCode, int metaState, long surface) {
    Engine.record("onNativeKey", action, keyCode, metaState, surface);
  }

  @Implementation
  protected static void onNativeWheel(int direction, long surface) {
    Engine.record("onNativeWheel", direction, surface);
  }

  @Implementation
  protected static void onNativeUTF8Key(String unicode, long surface) {
    Engine.record("onNativeUTF8Key", unicode, surface);
  }

  @Implementation
  protected static void onNativeSystemBarsVisible(boolean vis) {
    Engine.record("onNativeSystemBarsVisible", vis);
  }

  @Implementation
  protected static void onNativeKeyboardVisible(boolean visible) {
    Engine.record("onNativeKeyboardVisible", visible);
  }

  @Implementation
  protected static void nativeWakeupNDK() {
    Engine.record("nativeWakeupNDK");
  }

  @Implementation
  protected static void nativeTriggerMenuItem(String item, int check, long surface) {
    Engine.record("nativeTriggerMenuItem", item, check, surface);
  }

  @Implementation
  protected static void nativeRefreshDisplay(long osdptr, int width, int height) {
    Engine.record("nativeRefreshDisplay", osdptr, width, height);
  }

  @Implementation
  protected static void nativeRefreshVideoFrames() {
    Engine.record("nativeRefreshVideoFrames");
  }

  @Implementation
  protected static void onNativeDeactivateDisplay(long surface) {
    Engine.record("onNativeDeactivateDisplay", surface);
  }

  @Implementation
  protected static void onNativeActivateDisplay(long surface) {
    Engine.record("onNativeActivateDisplay", surface);
  }

  @Implementation
  protected static void onNativeSurfaceChanged(int width, int height, int screenWidth, int screenHeight, int orientation, long surface) {
    Engine.record("onNativeSurfaceChanged", width, height, screenWidth, screenHeight, orientation, surface);
  }

  @Implementation
  protected static void onNativeSurfaceDestroyed(long surface) {
    Engine.record("onNativeSurfaceDestroyed", surface);
  }
}
