package com.minenia.hollywood;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Engine;

@RunWith(RobolectricTestRunner.class)
public class AppletLifecycleTest {
  @Test
  public void startsTheAppletFromTheLauncherExtrasAtFirstFocus() {
    TestApplet.start(true);

    assertEquals(1, Engine.calls("nativeSetupJNI").size());
    assertEquals(Arrays.asList("nativeIsRapaGUIApplet(Demo)"), Engine.calls("nativeIsRapaGUIApplet"));
    assertEquals(Arrays.asList("nativeRunHollywood(Demo, -smoothscale)"), Engine.calls("nativeRunHollywood"));
  }
}
