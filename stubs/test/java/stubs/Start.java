// The host's part of the start (Robolectric stands for the device): points external storage at the
// folder given as -Dstorage, grants all-files access as a user would in Settings, starts the
// launcher and prints its screen. With -Dapplet it taps that applet and runs the started activity
// through its first focus, then prints what reached the engine stand-in. Not one of the tests.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.ListView;

import com.minenia.hollywood.HollywoodActivity;
import com.minenia.hollywood.MenuActivity;
import com.minenia.hollywood.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {
  @Test
  public void start() throws Exception {
    File storage = new File(System.getProperty("storage", ".")).getAbsoluteFile();
    String applet = System.getProperty("applet");
    ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
    ShadowEnvironment.addExternalDir(storage.getPath());
    Context app = RuntimeEnvironment.getApplication();
    shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
        AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);

    MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
    System.out.println("[" + menu.getSupportActionBar().getTitle() + "] " + menu.getSupportActionBar().getSubtitle());
    ListView list = menu.findViewById(R.id.menuactivity_listview);
    int row = -1;
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      System.out.println("  " + list.getAdapter().getItem(i));
      if (list.getAdapter().getItem(i).equals(applet)) {
        row = i;
      }
    }
    if (applet == null) {
      return;
    }
    if (row == -1) {
      throw new IllegalArgumentException("no applet " + applet + " in " + storage + "/Hollywood");
    }

    Engine.reset();
    list.performItemClick(null, row, row);
    Intent started = shadowOf(menu).getNextStartedActivity();
    System.out.println("tapped " + applet + ": " + started.getComponent().getShortClassName() + " " + started.getExtras());
    ActivityController<? extends HollywoodActivity> controller =
        Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(HollywoodActivity.class), started);
    controller.setup().windowFocusChanged(true);
    // Multi-threaded applets run on their own thread; wait until it has called the engine.
    for (int i = 0; i < 500 && Engine.calls("nativeRunHollywood").isEmpty(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    System.out.println("engine calls:");
    for (String call : Engine.calls) {
      System.out.println("  " + call);
    }
  }
}
