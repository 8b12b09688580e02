/*
 * Robolectric tests for HollywoodActivity's display handling, driven through
 * displayDispatcherEntry as the engine calls it. They cover opening displays with or without a
 * title bar, showing, hiding and closing them, opening from a worker thread, and the window cycler
 * menu. The open and content helpers are reused by other test classes. Results are read from the
 * activity's content view, the static mOpenWindows list and the stub Engine's calls.
 */
package com.minenia.hollywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Engine;

@RunWith(RobolectricTestRunner.class)
public class DisplaysTest {
  HollywoodActivity activity;

  @Before
  public void setUp() {
    activity = TestApplet.start(true).get();
  }

  /** Opens a display as the engine does; returns its surface. */
  static View open(long osd, boolean show, boolean noTitleBar) {
    // Width and height are 640x480, the title is "Display n" and the subtitle "sub n", and the osd
    // value is passed last as the display's id.
    return HollywoodActivity.displayDispatcherEntry(0, null, 640, 480, show, noTitleBar, false, false, false, false, 0,
        "Display " + osd, "sub " + osd, null, osd);
  }

  static View content(HollywoodActivity activity) {
    // The first child of android.R.id.content is the root of the display being shown now.
    return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  @Test
  public void displaysOpenWithOrWithoutATitleBar() {
    View first = open(1L, true, false);
    View second = open(2L, false, true);

    // The shown display with a title bar sits in a root whose first child is a Toolbar holding its
    // title. The hidden display without a title bar has its surface as the first child of its own
    // root.
    ViewGroup root = (ViewGroup) first.getParent();
    assertSame(root, content(activity));
    assertEquals("Display 1", ((Toolbar) root.getChildAt(0)).getTitle());
    assertEquals("Display 1", activity.getSupportActionBar().getTitle());
    assertSame(second, ((ViewGroup) second.getParent()).getChildAt(0));
    // Both displays are listed in the order they were opened, hidden or not, but only the shown
    // one is activated.
    assertEquals(Arrays.asList(first, second), HollywoodActivity.mOpenWindows);
    assertEquals(Arrays.asList("onNativeActivateDisplay(1)"), Engine.calls("onNativeActivateDisplay"));

    // The display is addressed by its osd id 1 and takes the new 320x200 size, which the engine
    // receives as a refresh.
    HollywoodActivity.displayDispatcherEntry(1, null, 320, 200, false, false, false, false, false, false, 0, null, null, null, 1L);
    assertEquals(Arrays.asList("nativeRefreshDisplay(1, 320, 200)"), Engine.calls("nativeRefreshDisplay"));
  }

  @Test
  public void displaysAreShownHiddenAndClosed() {
    View first = open(1L, true, false);
    View second = open(2L, false, false);
    Engine.calls.clear();

    // Showing the second display deactivates the first before activating the second.
    HollywoodActivity.displayDispatcherEntry(2, second, 0, 0, false, false, false, false, false, false, 0, null, null, null, 0);
    assertSame(second.getParent(), content(activity));
    assertEquals(Arrays.asList("onNativeDeactivateDisplay(1)", "onNativeActivateDisplay(2)"), Engine.calls);

    // Hiding the current display brings the first back into view, but the hidden one stays in the
    // open list.
    HollywoodActivity.displayDispatcherEntry(3, second, 0, 0, false, false, false, false, false, false, 0, null, null, null, 0);
    assertSame(first.getParent(), content(activity));
    assertEquals(2, HollywoodActivity.mOpenWindows.size());

    // Once the last display is closed, the current display falls back to mDummyDisplay and the
    // task is moved to the back.
    HollywoodActivity.displayDispatcherEntry(4, second, 0, 0, false, false, false, false, false, false, 0, null, null, null, 0);
    HollywoodActivity.displayDispatcherEntry(4, first, 0, 0, false, false, false, false, false, false, 0, null, null, null, 0);
    assertTrue(HollywoodActivity.mOpenWindows.isEmpty());
    assertSame(HollywoodActivity.mDummyDisplay, HollywoodActivity.mCurrentDisplay);
    assertTrue(shadowOf(activity).isTaskMovedToBack());
  }

  @Test
  public void aWorkerThreadOpensADisplayThroughTheUiThread() throws Exception {
    Engine.reset();
    activity = TestApplet.start(false).get();
    AtomicReference<View> opened = new AtomicReference<>();
    // The open runs on a thread other than the UI thread, so the main looper is idled until that
    // thread ends for the open to complete.
    Thread engine = new Thread(() -> opened.set(open(3L, true, false)));
    engine.start();
    TestApplet.idleUntilEnded(engine);

    assertNotNull(opened.get());
    assertSame(opened.get().getParent(), content(activity));
  }

  @Test
  public void theWindowCyclerListsTheOpenWindows() {
    // With no window open there is no cycler menu at all.
    assertNull(HollywoodActivity.getWindowCyclerMenu());
    View first = open(1L, true, false);
    View second = open(2L, false, false);

    ArrayList<HWMenuItem> cycler = HollywoodActivity.getWindowCyclerMenu();
    assertEquals("Windows", cycler.get(0).Name);
    ArrayList<HWMenuItem> windows = cycler.get(0).Children;
    assertEquals("Display 1", windows.get(0).Name);
    // The current display's entry is marked both selected and radio, while the others are radio
    // only.
    assertEquals(HollywoodActivity.HWOS_MENUFLAGS_SELECTED | HollywoodActivity.HWOS_MENUFLAGS_RADIO, windows.get(0).Flags);
    assertEquals(HollywoodActivity.HWOS_MENUFLAGS_RADIO, windows.get(1).Flags);

    // Each entry's ID holds the surface view, which is passed back to switch to that window.
    HollywoodActivity.cycleToOpenWindow((View) windows.get(1).ID);
    assertSame(second.getParent(), content(activity));
  }
}
