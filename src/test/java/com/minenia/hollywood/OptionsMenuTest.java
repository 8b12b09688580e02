/*
 * Robolectric tests for the options menu HollywoodActivity builds on a display's toolbar. They
 * cover the default fullscreen entries, user menus built from HWMenuItem trees with radio, toggle
 * and disabled flags, the window cycler, toolbar items and action bar titles. menu() idles the
 * main looper and then reads the menu of the Toolbar at the front of the current content root, so
 * it reflects the latest rebuild. Selections are checked through the stub Engine's calls and
 * through the HWMenuItem Flags fields.
 */
package com.minenia.hollywood;

import static com.minenia.hollywood.HollywoodActivity.HWOS_MENUFLAGS_AUTOKEY;
import static com.minenia.hollywood.HollywoodActivity.HWOS_MENUFLAGS_DISABLED;
import static com.minenia.hollywood.HollywoodActivity.HWOS_MENUFLAGS_RADIO;
import static com.minenia.hollywood.HollywoodActivity.HWOS_MENUFLAGS_SELECTED;
import static com.minenia.hollywood.HollywoodActivity.HWOS_MENUFLAGS_TOGGLE;
import static com.minenia.hollywood.TestApplet.idle;
import static com.minenia.hollywood.TestApplet.tags;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Engine;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {
  HollywoodActivity activity;

  @Before
  public void setUp() {
    activity = TestApplet.start(true).get();
  }

  Menu menu() {
    idle();
    return ((Toolbar) ((ViewGroup) DisplaysTest.content(activity)).getChildAt(0)).getMenu();
  }

  static List<String> titles(Menu menu) {
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < menu.size(); i++) {
      titles.add(menu.getItem(i).getTitle().toString());
    }
    return titles;
  }

  static View openWithMenu(long osd, ArrayList<HWMenuItem> items) {
    // Like DisplaysTest.open, but the display is shown with a title bar, has no subtitle and
    // carries the given user menu.
    return HollywoodActivity.displayDispatcherEntry(0, null, 640, 480, true, false, false, false, false, false, 0,
        "Display " + osd, null, items, osd);
  }

  @Test
  public void defaultEntriesFollowTheDisplayMode() {
    DisplaysTest.open(1L, true, false);
    assertEquals(Arrays.asList("Fullscreen", "Fullscreen (keep title bar)"), titles(menu()));

    // Choosing "Fullscreen" swaps the entries for the fullscreen pair, and choosing "Quit
    // fullscreen mode" restores them; the engine receives 0 and then 2.
    activity.onOptionsItemSelected(menu().getItem(0));
    assertEquals(Arrays.asList("Hide title bar", "Quit fullscreen mode"), titles(menu()));
    activity.onOptionsItemSelected(menu().getItem(1));
    assertEquals(Arrays.asList("Fullscreen", "Fullscreen (keep title bar)"), titles(menu()));
    assertEquals(Arrays.asList("nativeMobileModeSwitch(0)", "nativeMobileModeSwitch(2)"), Engine.calls("nativeMobileModeSwitch"));
  }

  @Test
  public void aUserMenuHasRadioGroupsTogglesAndDisabledItems() {
    // The underscore is dropped from the shown title, which reads "Alpha".
    HWMenuItem alpha = new HWMenuItem("_Alpha", "a", null, HWOS_MENUFLAGS_RADIO | HWOS_MENUFLAGS_SELECTED | HWOS_MENUFLAGS_AUTOKEY);
    HWMenuItem beta = new HWMenuItem("Beta", "b", null, HWOS_MENUFLAGS_RADIO);
    HWMenuItem toggle = new HWMenuItem("Toggle", "t", null, HWOS_MENUFLAGS_TOGGLE);
    HWMenuItem off = new HWMenuItem("Off", "o", null, HWOS_MENUFLAGS_DISABLED);
    View surface = openWithMenu(7L, new ArrayList<>(Arrays.asList(
        new HWMenuItem("File", null, new ArrayList<>(Arrays.asList(alpha, beta, toggle, off)), 0))));

    Menu file = menu().getItem(0).getSubMenu();
    assertEquals(Arrays.asList("Alpha", "Beta", "Toggle", "Off"), titles(file));
    assertTrue(file.getItem(0).isChecked());
    assertFalse(file.getItem(3).isEnabled());
    // Beta is chosen twice but triggered once, so an already selected radio item is not reported
    // again; the toggle reports 1 and then 0.
    activity.onOptionsItemSelected(file.getItem(1));
    activity.onOptionsItemSelected(file.getItem(1));
    activity.onOptionsItemSelected(file.getItem(2));
    activity.onOptionsItemSelected(file.getItem(2));
    assertEquals(Arrays.asList("nativeTriggerMenuItem(b, 1, 7)", "nativeTriggerMenuItem(t, 1, 7)", "nativeTriggerMenuItem(t, 0, 7)"),
        Engine.calls("nativeTriggerMenuItem"));
    // Selecting beta clears alpha's selected flag in the shared HWMenuItem.
    assertEquals(0, alpha.Flags & HWOS_MENUFLAGS_SELECTED);

    // Changing the flags alone does not refresh the menu; after invalidateOptionsMenu the rebuilt
    // menu shows them, and alpha's selection clears beta.
    HollywoodActivity.enableMenuItem(off, true);
    HollywoodActivity.selectMenuItem(alpha, true);
    activity.invalidateOptionsMenu();
    file = menu().getItem(0).getSubMenu();
    assertTrue(file.getItem(3).isEnabled());
    assertTrue(file.getItem(0).isChecked());
    assertFalse(file.getItem(1).isChecked());

    // setUserMenu replaces the whole user menu of that display.
    activity.setUserMenu(surface, new ArrayList<>(Arrays.asList(new HWMenuItem("Help", "h", null, 0))));
    assertEquals(Arrays.asList("Help"), titles(menu()));
  }

  @Test
  public void aRadioItemOfAnotherDisplaysMenuIsSelectedInItsOwnRun() {
    HWMenuItem alpha = new HWMenuItem("Alpha", "a", null, HWOS_MENUFLAGS_RADIO | HWOS_MENUFLAGS_SELECTED);
    HWMenuItem beta = new HWMenuItem("Beta", "b", null, HWOS_MENUFLAGS_RADIO);
    HWMenuItem other = new HWMenuItem("Other", "o", null, HWOS_MENUFLAGS_RADIO | HWOS_MENUFLAGS_SELECTED);
    openWithMenu(1L, new ArrayList<>(Arrays.asList(alpha, beta)));
    // The second display is made current and its menu built before an item of the first display's
    // menu is selected.
    HollywoodActivity.cycleToOpenWindow(openWithMenu(2L, new ArrayList<>(Arrays.asList(other, new HWMenuItem("More", "m", null, HWOS_MENUFLAGS_RADIO)))));
    menu();

    HollywoodActivity.selectMenuItem(beta, true);

    // Only the first display's radio group changes, so Other on the second display stays selected.
    assertEquals(0, alpha.Flags & HWOS_MENUFLAGS_SELECTED);
    assertEquals(HWOS_MENUFLAGS_SELECTED, beta.Flags & HWOS_MENUFLAGS_SELECTED);
    assertEquals(HWOS_MENUFLAGS_SELECTED, other.Flags & HWOS_MENUFLAGS_SELECTED);
  }

  @Test
  public void theCyclerAndToolbarMenusRouteTheirItems() {
    View first = DisplaysTest.open(1L, true, false);
    View second = DisplaysTest.open(2L, false, false);
    // Index 2 is the cycler submenu, which follows the two fullscreen entries.
    Menu windows = menu().getItem(2).getSubMenu();
    assertEquals(Arrays.asList("Display 1", "Display 2"), titles(windows));
    activity.onOptionsItemSelected(windows.getItem(1));
    assertSame(second.getParent(), DisplaysTest.content(activity));

    View bar = (View) RapaGUI.newObjectEntry("TheBar.mcc", tags(-143982025, new ArrayList<>(Arrays.asList(
        new HWToolbarItem("Save", null, null, null, false, 0, 0)))));
    // The toolbar item is set to notify with event id 81, which is the id the engine receives when
    // the item is chosen.
    RapaGUI.doMethodEntry(bar, TestApplet.args(WidgetMethodsTest.NOTIFY, -2143144651, 81L, 0));
    View window = (View) RapaGUI.newObjectEntry("Window.mui", tags(-2143106139,
        RapaGUI.newObjectEntry("Group.mui", tags(WidgetsTest.CHILD, bar)), -2143113923, "Tools", -2147483399, bar));
    RapaGUI.setAttrsEntry(window, tags(-2143122784, 1));
    Menu menu = menu();
    // The toolbar's items are appended at the end of the menu.
    MenuItem save = menu.getItem(menu.size() - 1);
    assertEquals("Save", save.getTitle().toString());
    activity.onOptionsItemSelected(save);
    assertEquals(Arrays.asList("nativeRapaGUIEvent(81, 0)"), Engine.calls("nativeRapaGUIEvent"));
  }

  @Test
  public void anActionBarTitleReachesADisplayThatIsNotCurrent() {
    View first = DisplaysTest.open(1L, true, false);
    View second = DisplaysTest.open(2L, false, false);

    // The title set on the display that is not current is kept and appears once that display is
    // cycled to.
    activity.setActionBarTitle(first, "One", "first");
    activity.setActionBarTitle(second, "Two", "second");
    assertEquals("One", activity.getSupportActionBar().getTitle());
    assertEquals("first", activity.getSupportActionBar().getSubtitle());
    HollywoodActivity.cycleToOpenWindow(second);
    assertEquals("Two", activity.getSupportActionBar().getTitle());
    assertEquals("second", activity.getSupportActionBar().getSubtitle());
  }
}
