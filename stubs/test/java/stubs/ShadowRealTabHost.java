// Part of the host (Robolectric stands for the device): its built-in TabHost and TabSpec shadows
// fake the tabs (no indicator views, a tab widget found only in the activity's content view).
// These shadows have no methods of their own, so both run their real code, as on a device.
package stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
  @Implements(TabHost.TabSpec.class)
  public static class ShadowRealTabSpec {
  }
}
