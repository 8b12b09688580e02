// Stand-in for the native engine library hollywoodjavaglue (a whole engine: not rebuilt).
// It runs no applet: every native method of RapaGUI records its call in Engine.calls.
package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.minenia.hollywood.RapaGUI;

@Implements(RapaGUI.class)
public class ShadowRapaGUI {
  @Implementation
  protected static void nativeScrollcanvas(long adapter, int selected, int callback, int vertical, int cursor_distance, int top, int middle, int bottom, int width, int showStShSp, int startVisible, int currentVisible, int endVisible) {
    Engine.record("nativeScrollcanvas", adapter, selected, callback, vertical, cursor_distance, top, middle, bottom, width, showStShSp, startVisible, currentVisible, endVisible);
  }

  @Implementation
  protected static int nativeCompareItems(long adapter, String nameA, String nameB) {
    Engine.record("nativeCompareItems", adapter, nameA, nameB);
    return 0;
  }

  @Implementation
  protected static void nativeRapaGUIEvent(long callbackIdx, int LimitString) {
    Engine.record("nativeRapaGUIEvent", callbackIdx, LimitString);
  }

  @Implementation
  protected static void nativeCloseDialogEvent() {
    Engine.record("nativeCloseDialogEvent");
  }
}
