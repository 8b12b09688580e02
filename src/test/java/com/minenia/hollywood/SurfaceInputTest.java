/*
 * Feeds touch, mouse, key, sensor and surface events to a HollywoodSurface, and checks the engine
 * calls that the Engine stub records. A separate test drives two scrollbars created through
 * RapaGUI and checks their values and the events they report. touch() builds a MotionEvent with
 * one pointer per finger. touches() reduces each recorded onNativeTouch call to its first four
 * fields. Calls made during setup are cleared. The 5 that ends most expected calls is the same
 * number passed to DisplaysTest.open.
 */
package com.minenia.hollywood;

import static com.minenia.hollywood.TestApplet.tags;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import stubs.Engine;

@RunWith(RobolectricTestRunner.class)
public class SurfaceInputTest {
  HollywoodActivity activity;
  HollywoodSurface surface;

  @Before
  public void setUp() {
    activity = TestApplet.start(true).get();
    // The flags passed to DisplaysTest.open are taken as they stand.
    surface = (HollywoodSurface) DisplaysTest.open(5L, true, false);
    Engine.calls.clear();
  }

  /** A touch screen event; fingers are {id, x, y}. */
  static MotionEvent touch(int action, int source, int buttons, int[]... fingers) {
    // One pointer is built per finger array. The tool type follows the source, so mouse events
    // carry TOOL_TYPE_MOUSE and all others TOOL_TYPE_FINGER.
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers.length];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
    for (int i = 0; i < fingers.length; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = fingers[i][0];
      properties[i].toolType = source == InputDevice.SOURCE_MOUSE ? MotionEvent.TOOL_TYPE_MOUSE : MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = fingers[i][1];
      coords[i].y = fingers[i][2];
    }
    long now = SystemClock.uptimeMillis();
    // Down time and event time are both now. Buttons go in as the button state, precision is 1 and
    // the source is set as given.
    return MotionEvent.obtain(now, now, action, fingers.length, properties, coords, 0, buttons, 1, 1, 0, 0, source, 0);
  }

  /** The action, x, y and finger id of each touch the engine got. */
  static List<String> touches() {
    List<String> touches = new ArrayList<>();
    for (String call : Engine.calls("onNativeTouch")) {
      // Example: "onNativeTouch(0, 10, 20, 0, …" becomes "0, 10, 20, 0". Only four fields are
      // kept, so the closing parenthesis, which sits in a later field, is dropped.
      touches.add(String.join(", ", Arrays.asList(call.substring("onNativeTouch(".length()).split(", ")).subList(0, 4)));
    }
    return touches;
  }

  @Test
  public void touchesReportEveryFingerAndTheFirstAsTheLeftButton() {
    int[] first = {0, 10, 20};
    int[] second = {3, 30, 40};
    surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, InputDevice.SOURCE_TOUCHSCREEN, 0, first));
    // The shifted 1 puts pointer index 1, the finger with id 3, in the action, so that finger is
    // the one going down.
    surface.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
        InputDevice.SOURCE_TOUCHSCREEN, 0, first, second));
    surface.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
        InputDevice.SOURCE_TOUCHSCREEN, 0, first, second));
    surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_TOUCHSCREEN, 0, first));
    surface.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, InputDevice.SOURCE_TOUCHSCREEN, 0, first));

    // Actions 0, 1 and 2 are down, up and move. On a pointer down or up, the finger that does not
    // change is reported as a move first, followed by the changing finger. That gives seven touch
    // reports for five events.
    assertEquals(Arrays.asList("0, 10, 20, 0", "2, 10, 20, 0", "0, 30, 40, 3", "2, 10, 20, 0", "1, 30, 40, 3",
        "2, 10, 20, 0", "1, 10, 20, 0"), touches());
    // Only finger 0 drives the mouse, and three calls are expected for the seven touch reports.
    assertEquals(Arrays.asList("onNativeMouse(1, 10, 20, 1, true, 5)", "onNativeMouse(1, 10, 20, -1, true, 5)",
        "onNativeMouse(1, 10, 20, 0, true, 5)"), Engine.calls("onNativeMouse"));
    assertTrue(Engine.calls("onNativeTouch").get(0).endsWith(", 5)"));
  }

  @Test
  public void mouseButtonsHoverAndTheWheelReachTheEngine() {
    int[] pointer = {0, 7, 8};
    surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, InputDevice.SOURCE_MOUSE, MotionEvent.BUTTON_PRIMARY, pointer));
    // The move adds the secondary and tertiary buttons while the primary stays held.
    surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_MOUSE,
        MotionEvent.BUTTON_PRIMARY | MotionEvent.BUTTON_SECONDARY | MotionEvent.BUTTON_TERTIARY, pointer));
    surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_MOUSE,
        MotionEvent.BUTTON_PRIMARY | MotionEvent.BUTTON_SECONDARY | MotionEvent.BUTTON_TERTIARY, new int[] {0, 9, 10}));
    surface.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, InputDevice.SOURCE_MOUSE, 0, pointer));
    surface.dispatchGenericMotionEvent(touch(MotionEvent.ACTION_HOVER_MOVE, InputDevice.SOURCE_MOUSE, 0, pointer));
    MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
    coords.setAxisValue(MotionEvent.AXIS_VSCROLL, -1);
    long now = SystemClock.uptimeMillis();
    MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
    properties.toolType = MotionEvent.TOOL_TYPE_MOUSE;
    surface.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1,
        new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 0, 0,
        InputDevice.SOURCE_MOUSE, 0));

    // Each newly pressed button gets its own call, numbered like BUTTON_PRIMARY (1), SECONDARY (2)
    // and TERTIARY (4), followed by one plain call at the position. The move to 9, 10 presses
    // nothing new and gives one call. ACTION_UP releases all three held buttons, and the hover
    // adds a final plain call.
    assertEquals(Arrays.asList("onNativeMouse(1, 7, 8, 1, false, 5)", "onNativeMouse(2, 7, 8, 1, false, 5)",
        "onNativeMouse(4, 7, 8, 1, false, 5)", "onNativeMouse(0, 7, 8, 0, false, 5)", "onNativeMouse(0, 9, 10, 0, false, 5)",
        "onNativeMouse(1, 7, 8, 0, false, 5)", "onNativeMouse(2, 7, 8, 0, false, 5)",
        "onNativeMouse(4, 7, 8, 0, false, 5)", "onNativeMouse(0, 7, 8, 0, false, 5)"), Engine.calls("onNativeMouse"));
    // A vertical scroll of -1 is expected to arrive with the sign flipped, as 1.
    assertEquals(Arrays.asList("onNativeWheel(1, 5)"), Engine.calls("onNativeWheel"));
    // Mouse input never produces touch calls.
    assertTrue(touches().isEmpty());
  }

  @Test
  public void keysReachTheEngineAndBackHidesTheKeyboardFirst() {
    // KEYCODE_A is 29; the down event is the only key the engine receives.
    surface.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
    HollywoodActivity.mKeyboardVisible = true;
    surface.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    // Back going down leaves the keyboard visible, so the change happens on release.
    assertTrue(HollywoodActivity.mKeyboardVisible);
    surface.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

    assertEquals(Arrays.asList("onNativeKey(0, 29, 0, 5)"), Engine.calls("onNativeKey"));
    // Back going up hides the keyboard and tells the engine, and it is not forwarded as a key.
    assertFalse(HollywoodActivity.mKeyboardVisible);
    assertEquals(Arrays.asList("onNativeKeyboardVisible(false)"), Engine.calls("onNativeKeyboardVisible"));
  }

  @Test
  public void surfaceChangesStartTheSensorsAndSkipTheWrongOrientation() {
    SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
    shadowOf(sensors).addSensor(accelerometer);
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
    shadowOf(sensors).addSensor(light);
    // With landscape requested, portrait sizes are skipped.
    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    // 300 × 400 is taller than wide, so no change is reported. 400 × 300 then passes with its
    // width and height in that order.
    surface.surfaceChanged(surface.getHolder(), 0, 300, 400);
    assertTrue(Engine.calls("onNativeSurfaceChanged").isEmpty());
    surface.surfaceChanged(surface.getHolder(), 0, 400, 300);
    assertEquals(1, Engine.calls("onNativeSurfaceChanged").size());
    assertTrue(Engine.calls("onNativeSurfaceChanged").get(0).startsWith("onNativeSurfaceChanged(400, 300, "));

    // The accelerometer event goes through the manager's listeners, which shows the surface
    // registered itself. TYPE_ACCELEROMETER is 1, the first argument of the expected call.
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 2, 3}).build());
    // A light-sensor event handed straight to the surface produces no engine call.
    surface.onSensorChanged(SensorEventBuilder.newBuilder(light, new float[] {9, 9, 9}).build());
    assertEquals(Arrays.asList("onNativeSensor(1, 1.0, 2.0, 3.0, 5)"), Engine.calls("onNativeSensor"));

    surface.surfaceDestroyed(surface.getHolder());
    // Destroying the surface unregisters its sensor listener and reports the destruction.
    assertFalse(shadowOf(sensors).hasListener(surface));
    assertEquals(Arrays.asList("onNativeSurfaceDestroyed(5)"), Engine.calls("onNativeSurfaceDestroyed"));
  }

  @Test
  public void scrollBarsKeepToTheirRangeAndReportUserScrolls() {
    // The first bar gets one extra creation tag; the tag values are used as they stand.
    MyScrollCanvas bar = (MyScrollCanvas) RapaGUI.newObjectEntry("Scrollbar.mui", tags(-2143095565, true));
    MyScrollCanvas other = (MyScrollCanvas) RapaGUI.newObjectEntry("Scrollbar.mui", tags());
    RapaGUI.setAttrsEntry(bar, tags(-2143093797, 500, -2143093082, 100, -2147483486, surface));
    RapaGUI.setAttrsEntry(other, tags(-2143093797, 500, -2143093082, 100, -2147483486, surface));
    // Each bar gets its own number through the notify method, 17 and 18; 17 comes back in the
    // event below.
    RapaGUI.doMethodEntry(bar, TestApplet.args(WidgetMethodsTest.NOTIFY, -2143103822, 17L));
    RapaGUI.doMethodEntry(other, TestApplet.args(WidgetMethodsTest.NOTIFY, -2143103822, 18L));
    // Scrolling by 1000 stops at 400 and by -1000 at 0. 400 equals 500 − 100, the two values set
    // on the bars above.
    bar.doScrollBy(1000, 0, true, false);
    assertEquals(400, RapaGUI.getAttrEntry(bar, -2143103822));
    bar.doScrollBy(-1000, 0, true, false);
    assertEquals(0, RapaGUI.getAttrEntry(bar, -2143103822));
    // Scrolls made from code report no event.
    assertTrue(Engine.calls("nativeRapaGUIEvent").isEmpty());

    surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, InputDevice.SOURCE_TOUCHSCREEN, 0, new int[] {0, 200, 100}));
    surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_TOUCHSCREEN, 0, new int[] {0, 150, 100}));
    // A 50-pixel drag on the surface, from x 200 to 150, moves only the first bar, to 50, and
    // reports it with number 17.
    assertEquals(50, RapaGUI.getAttrEntry(bar, -2143103822));
    assertEquals(0, RapaGUI.getAttrEntry(other, -2143103822));
    assertEquals(Arrays.asList("nativeRapaGUIEvent(17, 0)"), Engine.calls("nativeRapaGUIEvent"));
  }
}
