/*
 * Covers RapaGUI widget creation and attribute round trips through the entry points the engine
 * calls: newObjectEntry, setAttrsEntry, getAttrEntry and doMethodEntry. The helpers create, set,
 * get and call wrap these four. Each test builds widgets from tag and value pairs and sets
 * attributes. It then checks both the value read back and the Android view state, such as text,
 * visibility, layout params or a shown dialog. Event tests register NOTIFY with an event id,
 * trigger the widget through Android and compare the ids the stubbed Engine records, in order.
 * Widgets that need layout go into a window opened with -2143122784 set to 1, and then the looper
 * is idled.
 */
package com.minenia.hollywood;

import static com.minenia.hollywood.TestApplet.args;
import static com.minenia.hollywood.TestApplet.idle;
import static com.minenia.hollywood.TestApplet.tags;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Engine;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
  static final int CHILD = -2143148314;

  HollywoodActivity activity;

  @Before
  public void setUp() {
    // TestApplet.start resets the stubbed Engine, so recorded calls never carry over from one test
    // to the next.
    activity = TestApplet.start(true).get();
  }

  @SuppressWarnings("unchecked")
  static <T> T create(String type, Object... tags) {
    // Unchecked cast to whatever type the caller assigns the result to; a wrong target type fails
    // with ClassCastException at the call site.
    return (T) RapaGUI.newObjectEntry(type, tags(tags));
  }

  static int set(Object widget, Object... tags) {
    // Returns setAttrsEntry's result, which the window test expects to be 0 on opening and 1 on
    // closing.
    return RapaGUI.setAttrsEntry(widget, tags(tags));
  }

  static Object get(Object widget, int attr) {
    return RapaGUI.getAttrEntry(widget, attr);
  }

  static Object call(Object widget, Object... args) {
    return RapaGUI.doMethodEntry(widget, args(args));
  }

  /**
   * A mutable ArrayList, the type that list-valued tags are given.
   */
  static <T> ArrayList<T> list(T... items) {
    return new ArrayList<>(Arrays.asList(items));
  }

  @Test
  public void createsEveryClassItKnows() {
    // A 2 by 2 drawable built from four pixel values, reused as the button, toolbar and image
    // icon.
    BitmapDrawable icon = RapaGUI.makeDrawable(2, 2, false, new int[] {1, 2, 3, 4});
    assertEquals(2, icon.getBitmap().getWidth());
    LinearLayout page = create("Group.mui", CHILD, create("_Label.mui", -2143094564, "Page"));
    // One row per class: its name, then tag and value pairs run through tags, so Integer and
    // Boolean values become Data and everything else ObjectData.
    Object[][] classes = {
      {"_Button.mui", -2147483542, "_Go", -2147483544, icon},
      {"_Checkmark.mui", -2147483639, "Check"},
      {"Cycle.mui", -2143156695, list("a", "b")},
      {"Radio.mui", -2143111519, list("x", "y")},
      {"Listview.mui", -2147483497, list(tags(-2147483641, "Name")), -2143142298, true},
      {"Listtree.mcc"},
      {"_Label.mui", -2143094564, "Label"},
      {"Text.mui", -2143094564, "Text"},
      {"Floattext.mui", -2143104662, "Float"},
      {"TextEditor.mcc", -1392508926, "Edit"},
      {"String.mui", -2143121411, "12", -2143099935, "0123456789-."},
      {"Gauge.mui", -2143096611, 5},
      {"Slider.mui", -2143113670, 5},
      {"TheBar.mcc", -143982025, list(new HWToolbarItem("Go", null, null, icon, false, 0, 0))},
      {"_VSpace.mui", -2143114965, 4},
      {"_HSpace.mui", -2143116303, 4},
      {"Rectangle.mui"},
      {"_HLine.mui"},
      {"_VLine.mui"},
      {"Poppen.mui", -2143116796, 0x336699},
      {"Popasl.mui", -2143121411, "/sdcard"},
      {"Popobject.mui", -2147483537, list("p", "q")},
      {"Image.mui", -2147483565, icon},
      {"_Hollywood.mui", -2147483497, 5L},
      {"_Scrollcanvas.mui", -2147483497, 6L},
      {"Scrollgroup.mui", -2143153567, create("Group.mui")},
      {"Scrollbar.mui", -2143093797, 100},
      {"Busy.mcc"},
      {"Register.mui", -2147483599, list(page), -2143119380, list("One"), -2147483531, list((Object) null)},
      {"Group.mui", CHILD, create("Rectangle.mui")},
      {"Virtgroup.mui"},
      {"HTMLview.mcc", -1392496635, "<p>hi</p>"},
      {"Hyperlink.mcc", -19857357, "http://example.com"},
      {"_Statusbar.mui", -2147483584, 1, -2147483582, list("Ready"), -2147483583, new int[] {-1}},
      {"_Accelerator.mui"},
      {"_Colgroup.mui", -2143095786, 2, CHILD, create("Rectangle.mui"), CHILD, create("Rectangle.mui")},
      {"Window.mui", -2143106139, create("Group.mui"), -2143113923, "Win"},
      {"_Dialog.mui", -2143106139, create("Group.mui"), -2143113923, "Dlg"},
      {"Application.mui"},
    };
    for (Object[] spec : classes) {
      Object widget = create((String) spec[0], Arrays.copyOfRange(spec, 1, spec.length));
      assertNotNull((String) spec[0], widget);
      // Every created object, the application and window included, is expected to be a View with a
      // tag set.
      assertNotNull((String) spec[0], ((View) widget).getTag());
    }
    // An unknown class name yields null rather than an exception.
    assertNull(create("Unknown.mui"));
  }

  @Test
  public void aWindowWithAGroupOfWidgetsIsShownAndClosed() {
    HWMenuItem quit = new HWMenuItem("Quit", 21L, null, 0);
    // The underscore in "_OK" is dropped from the shown text, as asserted below.
    Button ok = create("_Button.mui", -2147483542, "_OK");
    View label = create("_Label.mui", -2143094564, "Name");
    LinearLayout group = create("Group.mui", CHILD, label, CHILD, ok);
    // The window's root is the group, with title Main, subtitle Sub and a Project menu holding
    // Quit, whose event id 21 is reported when it is chosen.
    View window = create("Window.mui", -2143106139, group, -2143113923, "Main", -2147483416, "Sub",
        -2143124130, list(new HWMenuItem("Project", null, list(quit), 0)));

    assertEquals(0, set(window, -2143122784, 1));
    idle();

    // The opened window becomes the first child of the activity's content frame, and its toolbar
    // is the window's own first child.
    assertSame(window, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    assertEquals("OK", ok.getText().toString());
    assertEquals("Main", activity.getSupportActionBar().getTitle());
    assertEquals("Sub", activity.getSupportActionBar().getSubtitle());
    assertEquals(1, get(window, -2143122784));
    assertEquals(1, get(window, -2143122129));
    Menu menu = ((Toolbar) ((ViewGroup) window).getChildAt(0)).getMenu();
    MenuItem item = menu.getItem(0).getSubMenu().getItem(0);
    assertEquals("Quit", item.getTitle());
    // Choosing the menu item reports 21 with 0 as the second value.
    activity.onOptionsItemSelected(item);
    assertEquals(Arrays.asList("nativeRapaGUIEvent(21, 0)"), Engine.calls("nativeRapaGUIEvent"));

    // Closing returns 1, and -2143122784 then reads back 0.
    assertEquals(1, set(window, -2143122784, 0));
    assertEquals(0, get(window, -2143122784));
  }

  @Test
  public void textAndStyledTextAreSetAndReadBack() {
    TextView text = create("Text.mui", -2143094564, "Old");
    TextView label = create("_Label.mui", -2143094564, "Old");
    EditText string = create("String.mui", -2143121411, "abc");
    TextView styled = create("Floattext.mui", -2147483549, true);
    EditText editor = create("TextEditor.mcc", -2147483548, true);

    set(text, -2143094564, "New_");
    set(label, -2143094564, "_Save");
    set(string, -2143121411, "xyz", -2143125809, "hint");
    set(styled, -2143104662, "\u001bbBold\u001bn plain");
    set(editor, -1392508926, "hello world");
    // With hello selected, setting -1392508900 to 1 makes the text read back with hello wrapped in
    // escape codes, and -1392508853 also reads 1.
    editor.setSelection(0, 5);
    set(editor, -1392508900, 1);

    assertEquals("New_", text.getText().toString());
    // A label shows _Save without its underscore but returns the text as set, while Text.mui shows
    // New_ unchanged.
    assertEquals("Save", label.getText().toString());
    assertEquals("_Save", get(label, -2143094564));
    assertEquals("xyz", get(string, -2143121411));
    assertEquals("hint", get(string, -2143125809));
    assertEquals("\u001bbBold\u001bn plain", get(styled, -2143104662));
    assertEquals("\u001bbhello\u001bn world", get(editor, -1392508926));
    assertEquals(1, get(editor, -1392508900));
    assertEquals(1, get(editor, -1392508853));
  }

  @Test
  public void valuesAndRangesAreSetAndReadBack() {
    ProgressBar gauge = create("Gauge.mui", -2143109925, 100);
    SeekBar slider = create("Slider.mui", -2143103094, 50);
    SeekBar balance = create("Slider.mui", -2143099900, -10, -2143103094, 10);
    MyScrollCanvas bar = create("Scrollbar.mui");

    set(gauge, -2143096611, 150);
    // The gauge clamps to its range of 0 to 100: 150 reads back 100 and -5 reads back 0.
    assertEquals(100, get(gauge, -2143096611));
    set(gauge, -2143096611, -5);
    assertEquals(0, get(gauge, -2143096611));
    set(slider, -2143113670, 30);
    assertEquals(30, get(slider, -2143113670));
    // The slider sits in a LinearLayout whose second child shows its value as text.
    assertEquals("30", ((TextView) ((LinearLayout) slider.getParent()).getChildAt(1)).getText().toString());
    set(slider, -2143103094, 20);
    assertEquals(20, get(slider, -2143103094));
    // A range of -10 to 10 starts at its minimum.
    assertEquals(-10, get(balance, -2143113670));
    set(balance, -2143113670, -5);
    assertEquals(-5, get(balance, -2143113670));
    set(bar, -2143093797, 500, -2143093082, 100, -2143103822, 450);
    // The same call sets a total of 500, a visible part of 100 and position 450, which reads back
    // as 500 - 100 = 400.
    assertEquals(400, get(bar, -2143103822));
    assertEquals(500, get(bar, -2143093797));
    assertEquals(100, get(bar, -2143093082));
  }

  @Test
  public void listColumnsSortByHeaderClick() {
    ListView list = create("Listview.mui", -2143142298, true, -2143106309, 0, -2147483497, list(
        tags(-2147483641, "Name", -2147483469, true), tags(-2147483641, "Size", -2147483469, true)));
    // Rows are inserted unsorted: b 1, a 3, c 2.
    call(list, WidgetMethodsTest.INSERT, -3, "b", "1");
    call(list, WidgetMethodsTest.INSERT, -3, "a", "3");
    call(list, WidgetMethodsTest.INSERT, -3, "c", "2");
    LinearLayout header = ((MyListViewArrayAdapter) list.getAdapter()).getHeader();

    // Clicking the Size header makes -2143106309 read 1 and sorts by that column: b 1, c 2, a 3,
    // with ▲ added to that header only.
    header.getChildAt(1).performClick();
    assertEquals(1, get(list, -2143106309));
    assertEquals(Arrays.asList("b", "1"), call(list, WidgetMethodsTest.GET_ENTRY, 0));
    assertEquals("Size \u25b2", ((TextView) header.getChildAt(1)).getText().toString());
    assertEquals("Name", ((TextView) header.getChildAt(0)).getText().toString());
    // A second click, then -2147483009 set to 1, leaves -2147483012 at 1 and puts a 3 first, the
    // reverse order.
    header.getChildAt(1).performClick();
    set(list, -2147483009, 1);
    assertEquals(1, get(list, -2147483012));
    assertEquals(Arrays.asList("a", "3"), call(list, WidgetMethodsTest.GET_ENTRY, 0));

    set(list, -2147483010, 0, -2147483641, "Title", -2147483643, 1);
    // Column 0 gets the title Title, and with -2147483643 set to 1 its header goes GONE; all three
    // rows remain.
    assertEquals("Title", ((TextView) header.getChildAt(0)).getText().toString());
    assertEquals(View.GONE, header.getChildAt(0).getVisibility());
    assertEquals(3, get(list, -2143152556));
  }

  @Test
  public void choicesAreSetAndReadBack() {
    CheckBox box = create("_Checkmark.mui", -2147483639, "Box");
    RadioGroup radio = create("Radio.mui", -2143111519, list("x", "y", "z"));
    Spinner cycle = create("Cycle.mui", -2143156695, list("a", "b", "c"), -2143152248, 2);

    set(box, -2143132341, 1);
    assertEquals(1, get(box, -2143132341));
    set(radio, -2143118527, 2);
    set(radio, -2143118527, 7);
    // 7 is out of range for three buttons and leaves the index at 2.
    assertEquals(2, get(radio, -2143118527));
    set(cycle, -2143152248, -1);
    // In a three-entry cycle, -1 reads back as 0 and -2 reads back as 2, the last entry.
    assertEquals(0, get(cycle, -2143152248));
    set(cycle, -2143152248, -2);
    assertEquals(2, get(cycle, -2143152248));
    assertEquals(3, get(cycle, -2147483427));
  }

  @Test
  public void pagesAreSwitchedAndRenamed() {
    ArrayList<View> pages = list();
    for (String name : new String[] {"A", "B", "C"}) {
      pages.add(create("Group.mui", CHILD, create("_Label.mui", -2143094564, name)));
    }
    TabHost register = create("Register.mui", -2147483599, pages, -2143119380, list("One", "Two", "Three"),
        -2147483531, list(null, null, null));

    // With three pages and page 0 active, setting -1 gives 2, then -2 gives 1, then -3 gives 2.
    assertEquals(3, get(register, -2147483602));
    assertEquals(0, get(register, -2143141479));
    set(register, -2143141479, -1);
    assertEquals(2, get(register, -2143141479));
    set(register, -2143141479, -2);
    assertEquals(1, get(register, -2143141479));
    set(register, -2143141479, -3);
    assertEquals(2, get(register, -2143141479));

    set(pages.get(1), -2147483574, "Second");
    // Setting -2147483574 on a page changes both the value read back and the matching tab's title
    // view.
    assertEquals("Second", get(pages.get(1), -2147483574));
    assertEquals("Second", ((TextView) register.getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title)).getText().toString());
  }

  @Test
  public void popUpsAreSetAndReadBack() {
    View pen = create("Poppen.mui", -2143116796, 0x112233);
    EditText object = create("Popobject.mui", -2147483537, list("p", "q"));
    EditText asl = create("Popasl.mui", -2143121411, "/sdcard/a.png");

    assertEquals(0x112233, get(pen, -2143116796));
    // Setting the colour after NOTIFY reports event 31 once; it is the only event in this test.
    RapaGUI.doMethodEntry(pen, args(WidgetMethodsTest.NOTIFY, -2143116796, 31L));
    set(pen, -2143116796, 0x445566);
    assertEquals(0x445566, get(pen, -2143116796));
    set(object, -2143121411, "q");
    assertEquals("q", get(object, -2143121411));
    // The pop-up object keeps its two entries after its text is set to q.
    assertEquals(2, get(object, -2147483427));
    assertEquals("/sdcard/a.png", get(asl, -2143121411));
    assertEquals(Arrays.asList("nativeRapaGUIEvent(31, 0)"), Engine.calls("nativeRapaGUIEvent"));
  }

  @Test
  public void eventsReachTheEnginesCallback() {
    ListView list = create("Listview.mui", -2147483497, list(tags(-2147483641, "Name")));
    call(list, WidgetMethodsTest.INSERT, -3, "a");
    call(list, WidgetMethodsTest.INSERT, -3, "b");
    RadioGroup radio = create("Radio.mui", -2143111519, list("x", "y"));
    SeekBar slider = create("Slider.mui");
    LinearLayout group = create("Group.mui", CHILD, list, CHILD, radio, CHILD, slider);
    View window = create("Window.mui", -2143106139, group, -2143113923, "Events");
    call(list, WidgetMethodsTest.NOTIFY, -2143143652, 41L);
    call(radio, WidgetMethodsTest.NOTIFY, -2143118527, 42L);
    call(slider, WidgetMethodsTest.NOTIFY, -2143113670, 43L);
    call(window, WidgetMethodsTest.NOTIFY, -2143098770, 44L);
    // The window is also notified on -2143122129, which reads 1 once the window is open, so
    // opening it reports 45 with value 1 before any user event.
    call(window, WidgetMethodsTest.NOTIFY, -2143122129, 45L);
    set(window, -2143122784, 1);
    idle();

    // The item click, radio check, slider move and back press then report 41, 42, 43 and 44 in
    // that order.
    list.performItemClick(null, 1, 0);
    ((RadioButton) radio.getChildAt(1)).setChecked(true);
    slider.setProgress(7);
    activity.onBackPressed();

    assertEquals(Arrays.asList("nativeRapaGUIEvent(45, 1)", "nativeRapaGUIEvent(41, 0)", "nativeRapaGUIEvent(42, 0)",
        "nativeRapaGUIEvent(43, 0)", "nativeRapaGUIEvent(44, 0)"), Engine.calls("nativeRapaGUIEvent"));
    // The back press goes to the engine, and the activity is not finished.
    assertFalse(activity.isFinishing());
  }

  @Test
  public void aDialogIsShownAtItsPositionAndSize() {
    // Setting -2147483414 to 1 on yes makes it the dialog's positive button, as the click below
    // shows.
    Button yes = create("_Button.mui", -2147483542, "Yes", -2147483414, 1);
    LinearLayout root = create("Group.mui", CHILD, create("_Label.mui", -2143094564, "Sure?"), CHILD, yes);
    View dialog = create("_Dialog.mui", -2143106139, root, -2143113923, "Ask",
        -2143130523, 10, -2143126426, 20, -2143101778, 200, -2143135674, 100);
    call(yes, WidgetMethodsTest.NOTIFY, -2143144651, 51L);

    set(dialog, -2143122784, 1);
    idle();
    AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(shown.isShowing());
    // Position 10, 20 and size 200 by 100 read back unchanged once the dialog is shown.
    assertEquals(10, get(dialog, -2143130523));
    assertEquals(20, get(dialog, -2143126426));
    assertEquals(200, get(dialog, -2143101778));
    assertEquals(100, get(dialog, -2143135674));
    shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertEquals(Arrays.asList("nativeRapaGUIEvent(51, 0)"), Engine.calls("nativeRapaGUIEvent"));
    set(dialog, -2143122784, 0);
    // Setting -2143122784 to 0 dismisses the dialog.
    assertFalse(shown.isShowing());
  }

  @Test
  public void theAboutBoxShowsBothPages() {
    // Four pixels for a 2 by 2 image, followed by licence text with escape codes.
    RapaGUI.aboutRapaGUI(new int[] {0xff000000, 0xffffffff, 0xffffffff, 0xff000000}, 2, 2, "\u001bbLicence\u001bn text");
    idle();

    AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(about.isShowing());
    assertEquals("About RapaGUI", shadowOf(about).getTitle());
    // The TabHost is the grandparent of its tab widget.
    TabHost tabs = (TabHost) about.findViewById(android.R.id.tabs).getParent().getParent();
    assertEquals(2, tabs.getTabWidget().getTabCount());
    assertEquals(0, tabs.getCurrentTab());
  }

  @Test
  public void italicAndUnderlineStyleTheSelectionAsSuch() {
    EditText editor = create("TextEditor.mcc", -1392508926, "hello world");
    // Italic goes on 0 to 5 and underline on 6 to 11; each read reflects only the current
    // selection.
    editor.setSelection(0, 5);
    set(editor, -1392508899, 1);
    editor.setSelection(6, 11);
    set(editor, -1392508898, 1);

    assertEquals(1, get(editor, -1392508898));
    assertEquals(0, get(editor, -1392508900));
    editor.setSelection(0, 5);
    // Back on hello, italic reads 1 and bold reads 0.
    assertEquals(1, get(editor, -1392508899));
    assertEquals(0, get(editor, -1392508900));
  }

  @Test
  public void recolouringPartOfARunKeepsTheRestInItsColour() {
    EditText editor = create("TextEditor.mcc", -2147483548, true, -1392508926, "\u001bP[ff0000]0123456789");
    // Recolouring 45 inside the red run splits it into red 0123, blue 45 and red 6789.
    editor.setSelection(4, 6);
    set(editor, -1392508882, 0x0000ff);

    assertEquals("\u001bP[ff0000]0123\u001bP[0000ff]45\u001bP[ff0000]6789", get(editor, -1392508926));
  }

  @Test
  public void colouredTextReadsBackInItsColour() {
    EditText editor = create("TextEditor.mcc", -2147483548, true, -1392508926, "\u001bP[ff0000]redtext");

    // A single coloured run reads back exactly as it was set.
    assertEquals("\u001bP[ff0000]redtext", get(editor, -1392508926));
  }

  @Test
  public void aChildCreatedHiddenIsShownThroughItsWrapper() {
    ListView list = create("Listview.mui", -2147483497, list(tags(-2147483641, "Name")), -2143142298, true, -2143118424, false);
    LinearLayout group = create("Group.mui", CHILD, list);
    set(create("Window.mui", -2143106139, group), -2143122784, 1);
    // The list's wrapper view is the ObjectData of its -2147483419 tag; the list was created with
    // -2143118424 false, so the wrapper is GONE.
    View wrapper = (View) RapaGUI.findWidgetTag(list, -2147483419).ObjectData;
    assertEquals(View.GONE, wrapper.getVisibility());
    assertEquals(0, get(list, -2143118424));

    set(list, -2143118424, 1);
    // EXIT_CHANGE on the parent group carries the new visibility through to the wrapper.
    call(group, WidgetMethodsTest.EXIT_CHANGE);

    assertEquals(View.VISIBLE, wrapper.getVisibility());
    assertEquals(1, get(list, -2143118424));
  }

  @Test
  public void aQuietCycleChangeLeavesTheNextPickReported() {
    Spinner cycle = create("Cycle.mui", -2143156695, list("a", "b", "c"));
    call(cycle, WidgetMethodsTest.NOTIFY, -2143152248, 61L);
    activity.setContentView(cycle);
    idle();

    set(cycle, -2143152248, 1, -2143143943, true);
    idle();
    long now = SystemClock.uptimeMillis();
    // After a change set with -2143143943 true, which reported nothing, this user pick still
    // reports 61.
    cycle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    cycle.setSelection(2);
    idle();

    assertEquals(Arrays.asList("nativeRapaGUIEvent(61, 0)"), Engine.calls("nativeRapaGUIEvent"));
  }

  @Test
  public void aColumnGroupTakesAShortLastRow() {
    TableLayout table = create("_Colgroup.mui", -2143095786, 2, CHILD, create("_Label.mui", -2143094564, "a"),
        CHILD, create("_Label.mui", -2143094564, "b"), CHILD, create("_Label.mui", -2143094564, "c"));

    // Three children at two columns make two rows, and the last row holds one.
    assertEquals(2, table.getChildCount());
    assertEquals(1, ((TableRow) table.getChildAt(1)).getChildCount());
  }

  @Test
  public void stringAndPopUpFieldsReportTheirContents() {
    EditText string = create("String.mui");
    EditText asl = create("Popasl.mui");
    EditText object = create("Popobject.mui");
    call(string, WidgetMethodsTest.NOTIFY, -2143121411, 71L);
    call(asl, WidgetMethodsTest.NOTIFY, -2143121411, 72L);
    call(object, WidgetMethodsTest.NOTIFY, -2143121411, 73L);

    // Setting the text from code reports each field's event id, in order.
    string.setText("a");
    asl.setText("b");
    object.setText("c");

    assertEquals(Arrays.asList("nativeRapaGUIEvent(71, 0)", "nativeRapaGUIEvent(72, 0)", "nativeRapaGUIEvent(73, 0)"),
        Engine.calls("nativeRapaGUIEvent"));
  }

  @Test
  public void theVisibleCountOfAListIsItsRowsOnScreen() {
    ListView list = create("Listview.mui", -2147483497, list(tags(-2147483641, "Name")));
    for (String row : new String[] {"a", "b", "c"}) {
      call(list, WidgetMethodsTest.INSERT, -3, row);
    }
    set(create("Window.mui", -2143106139, create("Group.mui", CHILD, list)), -2143122784, 1);
    idle();

    // All three rows fit on screen, so the last visible position is 2 and -2143151841 reads 3.
    assertEquals(2, list.getLastVisiblePosition());
    assertEquals(3, get(list, -2143151841));
  }
}
