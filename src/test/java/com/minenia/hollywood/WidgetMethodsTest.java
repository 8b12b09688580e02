/*
 * Drives RapaGUI's method and attribute entry points on widgets built through
 * RapaGUI.newObjectEntry, inside a started single-threaded applet. A notification is registered
 * with NOTIFY, an attribute id and an event id, and then triggered through the Android widget
 * itself. The stubbed Engine records each nativeRapaGUIEvent call, so the tests can compare event
 * ids and their order. The list and cycle tests trace returned row indices and the active row
 * through inserts and removals. The group tests check children and layout weights after
 * EXIT_CHANGE.
 */
package com.minenia.hollywood;

import static com.minenia.hollywood.TestApplet.args;
import static com.minenia.hollywood.TestApplet.idle;
import static com.minenia.hollywood.TestApplet.tags;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Engine;

@RunWith(RobolectricTestRunner.class)
public class WidgetMethodsTest {
  /**
   * Method ids passed as the first element of doMethodEntry's argument list; each name matches how
   * the tests below use it.
   */
  static final int NOTIFY = -2143106613, INSERT = -2143136555, REMOVE = -2143132546, CLEAR = -2143113847,
      GET_ENTRY = -2143125268, ADD_HEAD = -2143100416, ADD_TAIL = -2143103150, GROUP_REMOVE = -2143094615,
      EXIT_CHANGE = -2143104564;
  /**
   * Tag ids: CHILD hands a child object to a group at creation, and ACTIVE_ROW is set and read as
   * a list's active row.
   */
  static final int CHILD = -2143148314, ACTIVE_ROW = -2143143652;

  HollywoodActivity activity;

  @Before
  public void setUp() {
    activity = TestApplet.start(true).get();
  }

  @Test
  public void notifiedButtonCheckboxAndCyclePickReachTheEngine() {
    Button button = (Button) RapaGUI.newObjectEntry("_Button.mui", tags(-2147483542, "_OK"));
    CheckBox box = (CheckBox) RapaGUI.newObjectEntry("_Checkmark.mui", tags(-2147483639, "Box"));
    Spinner cycle = (Spinner) RapaGUI.newObjectEntry("Cycle.mui", tags(-2143156695, new ArrayList<>(Arrays.asList("a", "b", "c"))));
    // The last argument is the event id that nativeRapaGUIEvent later reports, here with 0 as its
    // second value.
    assertEquals(0, RapaGUI.doMethodEntry(button, args(NOTIFY, -2143144651, 11L)));
    RapaGUI.doMethodEntry(box, args(NOTIFY, -2143132341, 12L));
    RapaGUI.doMethodEntry(cycle, args(NOTIFY, -2143152248, 13L));
    // The spinner is attached and the looper idled first, so it is laid out before the touch and
    // selection below.
    activity.setContentView(cycle);
    idle();

    button.performClick();
    box.setChecked(true);
    long now = SystemClock.uptimeMillis();
    // A touch-down comes before setSelection, as with a user's pick; WidgetsTest's quiet-change
    // test uses the same sequence.
    cycle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    cycle.setSelection(2);
    idle();

    assertEquals(Arrays.asList("nativeRapaGUIEvent(11, 0)", "nativeRapaGUIEvent(12, 0)", "nativeRapaGUIEvent(13, 0)"),
        Engine.calls("nativeRapaGUIEvent"));
  }

  @Test
  public void rowsInsertedIntoASortedListLandInOrderAndReadBack() {
    ArrayList<ArrayList<HWTagItem>> columns = new ArrayList<>(Arrays.asList(
        tags(-2147483641, "Name", -2147483469, true), tags(-2147483641, "Done", -2147483472, true)));
    ListView list = (ListView) RapaGUI.newObjectEntry("Listview.mui", tags(-2147483497, columns, -2143106309, 0));

    // Inserting at -3 returns the sorted index: pear lands at 0, then apple at 0 ahead of it; fig,
    // asked for 0, still lands at 1 between them.
    assertEquals(0, RapaGUI.doMethodEntry(list, args(INSERT, -3, "pear", "on")));
    assertEquals(0, RapaGUI.doMethodEntry(list, args(INSERT, -3, "apple", "0")));
    assertEquals(1, RapaGUI.doMethodEntry(list, args(INSERT, 0, "fig", "TRUE")));

    // The second column reads back "0" for "0" and "1" for both "on" and "TRUE"; an index past the
    // last row returns null.
    assertEquals(Arrays.asList("apple", "0"), RapaGUI.doMethodEntry(list, args(GET_ENTRY, 0)));
    assertEquals(Arrays.asList("fig", "1"), RapaGUI.doMethodEntry(list, args(GET_ENTRY, 1)));
    assertEquals(Arrays.asList("pear", "1"), RapaGUI.doMethodEntry(list, args(GET_ENTRY, 2)));
    assertNull(RapaGUI.doMethodEntry(list, args(GET_ENTRY, 3)));
    assertEquals(3, list.getAdapter().getCount());
  }

  @Test
  public void removeAndClearKeepTheActiveRowRight() {
    ArrayList<ArrayList<HWTagItem>> columns = new ArrayList<>(Arrays.asList(tags(-2147483641, "Name")));
    ListView list = (ListView) RapaGUI.newObjectEntry("Listview.mui", tags(-2147483497, columns));
    for (String row : new String[] {"a", "b", "c"}) {
      RapaGUI.doMethodEntry(list, args(INSERT, -3, row));
    }
    // Rows are a, b, c, with row 1 active.
    RapaGUI.setAttrsEntry(list, tags(ACTIVE_ROW, 1, -2143143943, true));

    // x goes in at index 1, where the active row was, which pushes b and the active row to 2.
    assertEquals(1, RapaGUI.doMethodEntry(list, args(INSERT, -1, "x")));
    assertEquals(2, RapaGUI.getAttrEntry(list, ACTIVE_ROW));
    // Removing a leaves x, b, c with b still active, now at index 1, and GET_ENTRY -1 returns that
    // active row.
    RapaGUI.doMethodEntry(list, args(REMOVE, 0));
    assertEquals(Arrays.asList("b"), RapaGUI.doMethodEntry(list, args(GET_ENTRY, -1)));
    // Removing -1 drops b, leaving x, c with no active row (-1), and GET_ENTRY -2 returns c, the
    // last row.
    RapaGUI.doMethodEntry(list, args(REMOVE, -1));
    assertEquals(-1, RapaGUI.getAttrEntry(list, ACTIVE_ROW));
    assertEquals(Arrays.asList("c"), RapaGUI.doMethodEntry(list, args(GET_ENTRY, -2)));
    RapaGUI.doMethodEntry(list, args(CLEAR));
    // Attribute -2143152556, which reads 3 for a three-row list in WidgetsTest, is 0 after CLEAR.
    assertEquals(0, RapaGUI.getAttrEntry(list, -2143152556));

    Spinner cycle = (Spinner) RapaGUI.newObjectEntry("Cycle.mui", tags(-2143156695, new ArrayList<>(Arrays.asList("a", "b"))));
    // The cycle holds a, b with b active; c is inserted at index 2, and removing 0 and then -2
    // leaves only b, so the count is 1 and the active index is 0.
    RapaGUI.setAttrsEntry(cycle, tags(-2143152248, 1));
    RapaGUI.doMethodEntry(cycle, args(INSERT, -3, "c"));
    assertEquals("c", RapaGUI.doMethodEntry(cycle, args(GET_ENTRY, 2)));
    RapaGUI.doMethodEntry(cycle, args(REMOVE, 0));
    RapaGUI.doMethodEntry(cycle, args(REMOVE, -2));
    assertEquals(1, RapaGUI.getAttrEntry(cycle, -2147483427));
    assertEquals(0, RapaGUI.getAttrEntry(cycle, -2143152248));
  }

  @Test
  public void aChildAddedToAndRemovedFromAWindowsGroupIsLaidOut() {
    Button first = (Button) RapaGUI.newObjectEntry("_Button.mui", tags(-2147483542, "One"));
    LinearLayout row = (LinearLayout) RapaGUI.newObjectEntry("Group.mui", tags(-2143136917, true, CHILD, first));
    LinearLayout scrolled = (LinearLayout) RapaGUI.newObjectEntry("Group.mui", tags());
    View scroller = (View) RapaGUI.newObjectEntry("Scrollgroup.mui", tags(-2143153567, scrolled));
    LinearLayout root = (LinearLayout) RapaGUI.newObjectEntry("Group.mui", tags(CHILD, row, CHILD, scroller));
    View window = (View) RapaGUI.newObjectEntry("Window.mui", tags(-2143106139, root, -2143113923, "Win"));
    // Setting -2143122784 to 1 opens the window before the group is changed.
    RapaGUI.setAttrsEntry(window, tags(-2143122784, 1));

    Button head = (Button) RapaGUI.newObjectEntry("_Button.mui", tags(-2147483542, "Head"));
    Button tail = (Button) RapaGUI.newObjectEntry("_Button.mui", tags(-2147483542, "Tail"));
    RapaGUI.doMethodEntry(row, args(ADD_HEAD, head));
    RapaGUI.doMethodEntry(row, args(ADD_TAIL, tail));
    // EXIT_CHANGE closes the batch of additions and returns 0; the positions and weights are
    // checked only after it.
    assertEquals(0, RapaGUI.doMethodEntry(row, args(EXIT_CHANGE)));

    assertSame(head, row.getChildAt(0));
    assertSame(tail, row.getChildAt(2));
    // The added tail carries a layout weight of 100.
    assertEquals(100f, ((LinearLayout.LayoutParams) tail.getLayoutParams()).weight, 0f);
    assertEquals(0, RapaGUI.doMethodEntry(scrolled, args(EXIT_CHANGE)));
    // GROUP_REMOVE detaches head from the view tree, and the original child moves back to index 0.
    RapaGUI.doMethodEntry(row, args(GROUP_REMOVE, head));
    assertNull(head.getParent());
    assertSame(first, row.getChildAt(0));
  }

  @Test
  public void aChildAddedToARowInAScrollGroupIsLaidOut() {
    Button first = (Button) RapaGUI.newObjectEntry("_Button.mui", tags(-2147483542, "One"));
    LinearLayout row = (LinearLayout) RapaGUI.newObjectEntry("Group.mui", tags(-2143136917, true, CHILD, first));
    View scroller = (View) RapaGUI.newObjectEntry("Scrollgroup.mui", tags(-2143153567, row));
    View window = (View) RapaGUI.newObjectEntry("Window.mui", tags(-2143106139, RapaGUI.newObjectEntry("Group.mui", tags(CHILD, scroller))));
    RapaGUI.setAttrsEntry(window, tags(-2143122784, 1));

    Button tail = (Button) RapaGUI.newObjectEntry("_Button.mui", tags(-2147483542, "Tail"));
    RapaGUI.doMethodEntry(row, args(ADD_TAIL, tail));
    RapaGUI.doMethodEntry(row, args(EXIT_CHANGE));

    // Inside a scroll group, both the original child and the added child carry weight 100.
    assertEquals(100f, ((LinearLayout.LayoutParams) first.getLayoutParams()).weight, 0f);
    assertEquals(100f, ((LinearLayout.LayoutParams) tail.getLayoutParams()).weight, 0f);
  }

  @Test
  public void aWindowWithAColumnGroupIsLaidOutAgain() {
    View label = (View) RapaGUI.newObjectEntry("_Label.mui", tags(-2143094564, "a"));
    View table = (View) RapaGUI.newObjectEntry("_Colgroup.mui", tags(-2143095786, 1, CHILD, label));
    LinearLayout root = (LinearLayout) RapaGUI.newObjectEntry("Group.mui", tags(CHILD, table));
    View window = (View) RapaGUI.newObjectEntry("Window.mui", tags(-2143106139, root));
    RapaGUI.setAttrsEntry(window, tags(-2143122784, 1));

    // EXIT_CHANGE on the root and on the column group returns 0 even with no changes made; once
    // the looper runs, the label holds TableRow layout params.
    assertEquals(0, RapaGUI.doMethodEntry(root, args(EXIT_CHANGE)));
    assertEquals(0, RapaGUI.doMethodEntry(table, args(EXIT_CHANGE)));
    idle();

    assertTrue(label.getLayoutParams() instanceof TableRow.LayoutParams);
  }

  @Test
  public void aSliderWithoutItsLabelReportsTheUsersDrag() {
    // Three sliders, each notified on a different attribute: 51 fires on a value change, 52 when a
    // drag stops and 53 when a drag starts.
    SeekBar moved = (SeekBar) RapaGUI.newObjectEntry("Slider.mui", tags(-2143155418, true));
    SeekBar released = (SeekBar) RapaGUI.newObjectEntry("Slider.mui", tags(-2143155418, true));
    SeekBar started = (SeekBar) RapaGUI.newObjectEntry("Slider.mui", tags(-2143155418, true));
    RapaGUI.doMethodEntry(moved, args(NOTIFY, -2143113670, 51L));
    RapaGUI.doMethodEntry(released, args(NOTIFY, -2143144651, 52L));
    RapaGUI.doMethodEntry(started, args(NOTIFY, -2147483024, 53L));

    moved.setProgress(9);
    shadowOf(released).getOnSeekBarChangeListener().onStopTrackingTouch(released);
    shadowOf(started).getOnSeekBarChangeListener().onStartTrackingTouch(started);

    assertEquals(Arrays.asList("nativeRapaGUIEvent(51, 0)", "nativeRapaGUIEvent(52, 0)", "nativeRapaGUIEvent(53, 0)"),
        Engine.calls("nativeRapaGUIEvent"));
  }
}
