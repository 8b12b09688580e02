// Stand-in for the native engine library hollywoodjavaglue (a whole engine: not rebuilt).
// It runs no applet: every native method of RapaGUI records its call in Engine.calls.
package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.minenia.hollywood.RapaGUI;

@Implements(RapaGUI.class)
public class ShadowRapaGUI {
  @Implementation
  protected static void nativeScrollcanvas(long objPtr, int scrollX, int scrollY, int scaledScrollX, int scaledScrollY, int virtWidth, int virtHeight, int visibleWidth, int visibleHeight, int areaX, int areaY, int areaWidth, int areaHeight) {
    Engine.record("nativeScrollcanvas", objPtr, scrollX, scrollY, scaledScrollX, scaledScrollY, virtWidth, virtHeight, visibleWidth, visibleHeight, areaX, areaY, areaWidth, areaHeight);
  }

  @Implementation
  protected static int nativeCompareItems(long compareFunc, String nameA, String nameB) {
    Engine.record("nativeCompareItems", compareFunc, nameA, nameB);
    return 0;
  }

  @Implementation
  protected static void nativeRapaGUIEvent(long cbFunc, int eventData) {
    Engine.record("nativeRapaGUIEvent", cbFunc, eventData);
  }

  @Implementation
  protected static void nativeCloseDialogEvent() {
    Engine.record("nativeCloseDialogEvent");
  }
}
