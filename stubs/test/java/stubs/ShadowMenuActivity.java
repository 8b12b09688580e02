// Stand-in for the native engine library hollywoodjavaglue (a whole engine: not rebuilt).
// It runs no applet: every native method of MenuActivity records its call in Engine.calls.
package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import com.minenia.hollywood.MenuActivity;

@Implements(MenuActivity.class)
public class ShadowMenuActivity extends ShadowActivity {
  private static final String[] VERSION = {"version", "year", "platform", "date", "arch", "-beta"};

  @Implementation
  protected static String getNativeVersion(int ntype) {
    Engine.record("getNativeVersion", ntype);
    return VERSION[ntype];
  }
}
