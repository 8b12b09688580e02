// Stand-in for the native engine library hollywoodjavaglue (a whole engine: not rebuilt).
// The shadows record each native call here as "name(arg, ...)", for the tests and the start.
package stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Engine {
  public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

  /** What nativeIsRapaGUIApplet answers; only a test sets it. */
  public static boolean rapaGUIApplet;

  /** What nativeInitSingleThreaded answers; a test may set it false. */
  public static boolean singleThreadedReady = true;

  private Engine() {
  }

  static void record(String name, Object... args) {
    StringBuilder call = new StringBuilder(name).append('(');
    for (int i = 0; i < args.length; i++) {
      call.append(i == 0 ? "" : ", ").append(args[i]);
    }
    calls.add(call.append(')').toString());
  }

  /** The recorded calls of one native method, oldest first. */
  public static List<String> calls(String name) {
    List<String> result = new ArrayList<>();
    synchronized (calls) {
      for (String call : calls) {
        if (call.startsWith(name + "(")) {
          result.add(call);
        }
      }
    }
    return result;
  }

  public static void reset() {
    calls.clear();
    rapaGUIApplet = false;
    singleThreadedReady = true;
  }
}
