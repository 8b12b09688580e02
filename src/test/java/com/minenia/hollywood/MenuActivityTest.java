package com.minenia.hollywood;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.widget.ListView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.Engine;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
  @Rule public TemporaryFolder storage = new TemporaryFolder();

  @Before
  public void setUp() throws Exception {
    Engine.reset();
    ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
    ShadowEnvironment.addExternalDir(storage.getRoot().getAbsolutePath());
    Context app = RuntimeEnvironment.getApplication();
    shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
        AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
  }

  @Test
  public void listsTheAppletsOfTheHollywoodFolder() throws Exception {
    File dir = new File(storage.getRoot(), "Hollywood");
    dir.mkdirs();
    new File(dir, "Zoo.hwa").createNewFile();
    new File(dir, "Demo.HWA").createNewFile();
    new File(dir, "notes.txt").createNewFile();

    MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);

    ListView list = menu.findViewById(R.id.menuactivity_listview);
    assertEquals(2, list.getAdapter().getCount());
    assertEquals("Demo", list.getAdapter().getItem(0));
    assertEquals("Zoo", list.getAdapter().getItem(1));
  }
}
