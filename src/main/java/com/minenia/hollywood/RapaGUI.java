/*
 * Builds Android views for a tag-driven widget toolkit and then reads, changes and drives them.
 * newObject turns a class name and its creation tags into a View whose view tag is an HWWidget
 * carrying type, default size, sizable flags and two tag lists, and later calls reach the widget's
 * state through that HWWidget. calcGroupLayout sizes group children and hands each group's flags
 * up to its parent. setAttrs, getAttr and doMethod dispatch on numeric ids, and the *Entry
 * wrappers log exceptions and return null or 0. Shared listeners route user actions through
 * doRapaGUIEvent to a native callback stored under the event's tag.
 */
package com.minenia.hollywood;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

///////////////////////////////////////////////////////////
/// CLASS: RapaGUI                                      ///
///////////////////////////////////////////////////////////
public class RapaGUI {

    ///////////////////////////////////////////////////////////
    /// Constants                                          ///
    ///////////////////////////////////////////////////////////
    public static final String ARROW_UP = "\u25b2";
    /**
     * ARROW_UP and ARROW_DOWN are appended to a sorted column's header title by makeHeaderView: up
     * for sort direction 0, down for any other direction.
     */
    public static final String ARROW_DOWN = "\u25bc";
    /**
     * Log tag used by the four *Entry wrappers when they catch an exception.
     */
    public static final String TAG = "Hollywood";

    /**
     * Widget type ids that newObject stores in HWWidget.Type. Layout and attribute code branch on
     * them; for example CLASS_HOLLYWOOD keeps its own pixel size and CLASS_DIALOG makes mapObject
     * return the widget's AlertDialog.
     */
    public static final int CLASS_APPLICATION = 0x00000000;
    public static final int CLASS_WINDOW = 0x00000001;
    public static final int CLASS_DIALOG = 0x00000002;
    public static final int CLASS_MENUSTRIP = 0x00000003;
    public static final int CLASS_MENU = 0x00000004;
    public static final int CLASS_MENUITEM = 0x00000005;
    public static final int CLASS_VGROUP = 0x00000006;
    public static final int CLASS_HGROUP = 0x00000007;
    public static final int CLASS_COLGROUP = 0x00000008;
    public static final int CLASS_SCROLLGROUP = 0x00000009;
    public static final int CLASS_SCROLLCANVAS = 0x0000000A;
    public static final int CLASS_VIRTGROUP = 0x0000000B;
    public static final int CLASS_REGISTER = 0x0000000C;
    public static final int CLASS_VSPLITTER = 0x0000000D;
    public static final int CLASS_HSPLITTER = 0x0000000E;
    public static final int CLASS_BUTTON = 0x0000000F;
    public static final int CLASS_CYCLE = 0x00000010;
    public static final int CLASS_LISTVIEW = 0x00000011;
    public static final int CLASS_RADIO = 0x00000012;
    public static final int CLASS_RECTANGLE = 0x00000013;
    public static final int CLASS_TEXT = 0x00000014;
    public static final int CLASS_STRING = 0x00000015;
    public static final int CLASS_GAUGE = 0x00000016;
    public static final int CLASS_SLIDER = 0x00000017;
    public static final int CLASS_CHECKMARK = 0x00000018;
    public static final int CLASS_FLOATTEXT = 0x00000019;
    public static final int CLASS_HSPACE = 0x0000001A;
    public static final int CLASS_VSPACE = 0x0000001B;
    public static final int CLASS_HLINE = 0x0000001C;
    public static final int CLASS_VLINE = 0x0000001D;
    public static final int CLASS_LABEL = 0x0000001E;
    public static final int CLASS_SCROLLBAR = 0x0000001F;
    public static final int CLASS_IMAGE = 0x00000020;
    public static final int CLASS_HOLLYWOOD = 0x00000021;
    public static final int CLASS_POPPEN = 0x00000022;
    public static final int CLASS_POPFILE = 0x00000023;
    public static final int CLASS_POPDRAWER = 0x00000024;
    public static final int CLASS_POPFONT = 0x00000025;
    public static final int CLASS_POPLIST = 0x00000026;
    public static final int CLASS_LISTTREE = 0x00000027;
    public static final int CLASS_TOOLBAR = 0x00000028;
    public static final int CLASS_TEXTEDITOR = 0x00000029;
    public static final int CLASS_HTMLVIEW = 0x0000002A;
    public static final int CLASS_STATUSBAR = 0x0000002B;
    public static final int CLASS_BUSY = 0x0000002C;
    public static final int CLASS_ACCELERATOR = 0x0000002D;
    public static final int CLASS_HYPERLINK = 0x0000002E;
    public static final int CLASS_SCINTILLA = 0x0000002F;
    public static final int CLASS_FINDDIALOG = 0x00000030;
    public static final int CLASS_LISTTREECOLUMN = 0x00000031;
    public static final int CLASS_LISTTREENODE = 0x00000032;
    public static final int CLASS_LISTTREELEAF = 0x00000033;
    public static final int CLASS_LISTVIEWCOLUMN = 0x00000034;
    public static final int CLASS_LISTVIEWITEM = 0x00000035;
    public static final int CLASS_TOOLBARBUTTON = 0x00000036;
    public static final int CLASS_STATUSBARITEM = 0x00000037;
    public static final int CLASS_ACCELERATORITEM = 0x00000038;

    // Default horizontal and vertical spacing
    public static final int HSPACING_DEFAULT = 4;
    public static final int VSPACING_DEFAULT = 4;

    ///////////////////////////////////////////////////////////
    /// Private variables                                   ///
    ///////////////////////////////////////////////////////////
    private static int comboBoxCount;

    ///////////////////////////////////////////////////////////
    /// Initialise                                          ///
    ///////////////////////////////////////////////////////////
    public static void initialize()
    {
        // Ids for Popobject autocomplete fields are handed out from 1000 upward, one per field, so
        // showDropDown can anchor each drop-down to its own field by id. Calling initialize again
        // restarts the count.
        comboBoxCount = 1000;
    }

    /**
     * Replaces the object of the first entry with this tag, or appends a new HWTagItem(tagid, 0,
     * data). A list filled only through the two addTagItem overloads therefore holds at most one
     * entry per tag. An existing entry keeps its Data here.
     */
    public static void addTagItem(ArrayList<HWTagItem> tagList, int tagid, Object data)
    {
        for (int i = 0; i < tagList.size(); i++) {
            HWTagItem item = tagList.get(i);
            if (item.Tag == tagid) {
                item.ObjectData = data; return;
            }
        }
        tagList.add(new HWTagItem(tagid, 0, data));
    }

    /**
     * Same lookup as the Object overload, but it updates Data and leaves ObjectData alone; a new
     * entry gets null as its object.
     */
    public static void addTagItem(ArrayList<HWTagItem> tagList, int tagid, int data)
    {
        for (int i = 0; i < tagList.size(); i++) {
            HWTagItem item = tagList.get(i);
            if (item.Tag == tagid) {
                item.Data = data; return;
            }
        }
        tagList.add(new HWTagItem(tagid, data, null));
    }

    /**
     * Adds or replaces a runtime tag in the widget's TagList and creates the list on first use. A
     * view whose tag is null is left untouched. doMethod uses this to store callbacks under their
     * attribute id.
     */
    public static void addWidgetTag(View view, int tagid, Object data)
    {
        HWWidget widget = (HWWidget) view.getTag();
        if (widget != null) {
            if (widget.TagList == null) widget.TagList = new ArrayList<HWTagItem>();
            addTagItem(widget.TagList, tagid, data);
        }
    }

    /**
     * Int counterpart of the method above, used for values such as a register page index.
     */
    public static void addWidgetTag(View view, int tagid, int data)
    {
        HWWidget widget = (HWWidget) view.getTag();
        if (widget != null) {
            if (widget.TagList == null) widget.TagList = new ArrayList<HWTagItem>();
            addTagItem(widget.TagList, tagid, data);
        }
    }

    /**
     * Searches only the runtime TagList, never CreateTags. Returns the first entry with this tag,
     * or null when the view has no HWWidget, no list or no match. Several callers treat a non-null
     * result as "a callback is registered for this id".
     */
    public static HWTagItem findWidgetTag(View v, int tagid)
    {
        HWWidget widget = (HWWidget) v.getTag();
        if (widget == null) return null;
        if (widget.TagList == null) return null;
        for (int i = 0; i < widget.TagList.size(); i++) {
            HWTagItem item = widget.TagList.get(i);
            if (item.Tag == tagid) return item;
        }
        return null;
    }

    ///////////////////////////////////////////////////////////
    /// Callbacks                                           ///
    ///////////////////////////////////////////////////////////
    public static void runEventCallback(long cbFunc, int eventData)
    {
        // Passes the callback handle and the event data straight to the native side. The handle is
        // the Long that doMethod stored under the attribute id.
        nativeRapaGUIEvent(cbFunc, eventData);
    }

    /**
     * Makes a window view the activity's content and rewires the action bar, toolbar and menu for
     * it. Calling it again for the view already shown does nothing. The display deactivation
     * message goes out after setContentView and before mCurrentContentView changes. The activation
     * message is sent only after the menu is installed.
     */
    public static void showWindow(View view)
    {
        if (view != HollywoodActivity.mCurrentContentView)
        {
            HWWidget widget = (HWWidget) view.getTag();
            View contentContainer;

            // Orientation
            switch (HWTagItem.GetTagItem(widget.CreateTags, -2147483392)) {
                // Tag value 1 asks for portrait and 2 for landscape. Any other value keeps the
                // current orientation.
                case 1:
                    HollywoodActivity.mSingleton.switchToOrientation(HollywoodActivity.HWOS_ORIENTATION_PORTRAIT);
                    break;
                case 2:
                    HollywoodActivity.mSingleton.switchToOrientation(HollywoodActivity.HWOS_ORIENTATION_LANDSCAPE);
                    break;
            }

            HollywoodActivity.mSingleton.setContentView(view);

            // Display messages
            HollywoodActivity.sendDisplayDeactivationMessage();
            // Recording the view here makes a repeated call a no-op through the check at the top.
            // setAttrs also compares against this value when a window closes.
            HollywoodActivity.mCurrentContentView = view;
            contentContainer = view;

            // Main Toolbar
            Toolbar toolbar;
            // When the no-bar tag -2143118471 is unset, newObject added createActionBar's Toolbar
            // as child 0 of the window's outer layout, so it can be fetched by index here. With
            // the tag set, no Toolbar is handed to installActionBar.
            if (HWTagItem.GetBoolTagItem(widget.CreateTags, -2143118471) == false) {
                toolbar = (Toolbar) ((ViewGroup) contentContainer).getChildAt(0);
            } else {
                toolbar = null;
            }

            // Window toolbar
            View toolbarContainer = (View) HWTagItem.GetObjectTagItem(widget.CreateTags, -2147483399);
            // A window may name a toolbar widget in its creation tags. That view's HWToolbar,
            // stored under -2143157485 by newObject, becomes the activity's current toolbar, so
            // the named view is expected to carry that tag.
            if (toolbarContainer != null) {
                HWTagItem toolbarTag = findWidgetTag(toolbarContainer, -2143157485);
                HollywoodActivity.mCurrentToolbar = (HWToolbar) toolbarTag.ObjectData;
            } else {
                HollywoodActivity.mCurrentToolbar = null;
            }

            // Install ActionBar
            HollywoodActivity.installActionBar(toolbar, dpToPx(4));

            // Menu
            ArrayList<HWMenuItem> menuList = (ArrayList<HWMenuItem>) HWTagItem.GetObjectTagItem(widget.CreateTags, -2143124130);

            // When tag -2147483417 is set, the strip's first entry is skipped and its children
            // become the menu; the list then needs at least one entry.
            if (HWTagItem.GetBoolTagItem(widget.CreateTags, -2147483417) &&  menuList != null) {
                menuList = menuList.get(0).Children;
            }

            HollywoodActivity.mCurrentDisplay = null;
            HollywoodActivity.setUserMenuNoDelg(menuList, HWTagItem.GetBoolTagItem(widget.CreateTags, -2147483400));

            HollywoodActivity.sendDisplayActivationMessage();

            // Refresh all list views of the new window
            updateListViews((ViewGroup) contentContainer);
        }
    }

    ///////////////////////////////////////////////////////////
    /// Helper functions                                    ///
    ///////////////////////////////////////////////////////////
    private static int getGroupHAlign(ArrayList<HWTagItem> tagList)
    {
        // Tag values 0, 1 and 2 become LEFT, CENTER_HORIZONTAL and RIGHT. The value 1 (centre)
        // applies when the tag is absent. Any other value is returned unchanged and used as raw
        // Gravity bits.
        int value = HWTagItem.GetTagItem(tagList, -2143105948, 1);
        switch (value)
        {
            case 0: // Left
                return Gravity.LEFT;
            case 2: // Right
                return Gravity.RIGHT;
            case 1: // Center
                return Gravity.CENTER_HORIZONTAL;
            default:
                return value;
        }
    }

    private static int getGroupVAlign(ArrayList<HWTagItem> tagList)
    {
        // Vertical counterpart: 0 is top, 1 is centre (also the default) and 2 is bottom. Other
        // values pass through as raw Gravity bits.
        int value = HWTagItem.GetTagItem(tagList, -2143109112, 1);
        switch (value)
        {
            case 0: // Top
                return Gravity.TOP;
            case 2: // Bottom
                return Gravity.BOTTOM;
            case 1: // Center
                return Gravity.CENTER_VERTICAL;
            default:
                return value;

        }
    }

    /**
     * Accepts "true" and "on" in any letter case, and exactly "1". Everything else is off,
     * including "yes" and " 1". A null value throws.
     */
    public static boolean isToggleOn(String value)
    {
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on") || value.equals("1"))
            return true;
        else
            return false;
    }

    /**
     * Walks the view tree depth first and tells every MyListViewArrayAdapter to redraw. A
     * ListView's own children are not searched, and list views with another adapter type are
     * skipped. showWindow calls this once the new window is in place.
     */
    public static void updateListViews(ViewGroup container)
    {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof ListView == true) {
                ListView listBox = (ListView) child;
                ListAdapter listAdapter = listBox.getAdapter();
                if (listAdapter instanceof MyListViewArrayAdapter == true) {
                    MyListViewArrayAdapter adapter = (MyListViewArrayAdapter) listAdapter;
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (child instanceof ViewGroup == true) {
                    updateListViews((ViewGroup) child);
                }
            }
        }
    }

    /**
     * Depth-first search that returns the OSD handle of the first HollywoodSurface found, in child
     * order. 0 means no surface was found.
     */
    public static long findHollywoodWidget(ViewGroup container)
    {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof HollywoodSurface == true) {
                return ((HollywoodSurface) child).getOSD();
            } else if (child instanceof ViewGroup == true) {
                long osd = findHollywoodWidget((ViewGroup) child);
                if (osd != 0) return osd;
            }
        }
        return 0;
    }

    /**
     * Accepts a page index or one of the specials: -1 last, -2 previous, -3 next; 0 is the first
     * page. Targets outside 0..tabCount-1 are ignored, so "previous" on the first page and "next"
     * on the last do nothing. Example: with 4 tabs and tab 3 current, -3 gives 4, which is
     * dropped.
     */
    private static void setActivePage(TabHost tabContainer, int newPage, boolean suppressEvent)
    {
        TabWidget tabWidget = tabContainer.getTabWidget();
        int tabCount = tabWidget.getTabCount();
        int curTab = tabContainer.getCurrentTab();

        // Switch depending on the passed page number
        switch (newPage)
        {
            case -1: // Last
                newPage = tabCount - 1; break;
            case -2: // Previous
                newPage = curTab - 1; break;
            case -3: // Next
                newPage = curTab + 1; break;
            case 0: // First
                newPage = 0; break;
        }
        // Out-of-range requests return before any listener is touched.
        if (newPage < 0 || newPage >= tabCount) return;

        // Suppress calls to the TabChanged callback.
        if (suppressEvent == true) tabContainer.setOnTabChangedListener(null);

        // Set the new tab
        tabContainer.setCurrentTab(newPage);

        // A new listener bound to this TabHost takes the place of the removed one. With
        // suppression, a MyTabChangeListener is therefore present afterwards even if none was
        // installed before.
        if (suppressEvent == true)
        {
            MyTabChangeListener listener = new MyTabChangeListener();
            listener.setView(tabContainer);
            tabContainer.setOnTabChangedListener(listener);
        }
    }

    /**
     * Uses the system display density and truncates toward zero. At density 2.75, 100 px gives 36
     * dp (36.36 truncated). A round trip loses precision: dpToPx(36) is 99.
     */
    public static int pxToDp(int px)
    {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Truncates as well: 10 dp at density 1.5 is 15 px, and 3 dp at 2.625 is 7 px (7.875).
     */
    public static int dpToPx(int dp)
    {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    ///////////////////////////////////////////////////////////
    /// Labels                                              ///
    ///////////////////////////////////////////////////////////
    private static String convLabelString(String str, ArrayList<HWTagItem> tagList)
    {
        // Keep the string as it is if raw text is requested
        if (HWTagItem.GetBoolTagItem(tagList, -2147483623)) return str;

        // Otherwise just kill the underscores
        return str.replace("_", "");
    }

    ///////////////////////////////////////////////////////////
    /// Extended text (GetText and SetText) functions       ///
    ///////////////////////////////////////////////////////////
    private static void applySpans(SpannableStringBuilder ssb, int start, int end, boolean bold,
            boolean italics, boolean underline, boolean hasColor, int color)
    {
        // Each requested style gets its own span over [start, end). INCLUSIVE_EXCLUSIVE makes text
        // typed at the start join the span, while text typed at the end does not. The colour is
        // forced opaque, so 0x336699 becomes 0xFF336699.
        if (underline == true) {
            ssb.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (bold == true) {
            ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (italics == true) {
            ssb.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (hasColor == true) {
            ssb.setSpan(new ForegroundColorSpan(0xff000000 | color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Called once per text section in each of setText's two passes. Pass 0 only builds the plain
     * text and pass 1 only styles it. In pass 1, outPos is the section's offset in the text
     * already built, so the span covers outPos up to outPos plus the section length.
     */
    private static void appendText(SpannableStringBuilder ssb, int mode, String inputText, int start,
            int end, int outPos, boolean bold, boolean italics, boolean underline, boolean hasColor, int color)
    {
        switch (mode)
        {
            case 0: // Append inputText to the SpannableStringBuilder
                ssb.append(inputText, start, end);
                break;

            case 1: // Apply spans to the range starting at the insertion pos
                applySpans(ssb, outPos, outPos + (end - start), bold, italics, underline, hasColor, color);
                break;
        }
    }

    /**
     * Plain text goes straight to the view. Styled text uses ESC sequences: ESC n resets bold,
     * underline and italics but not colour; ESC b, ESC u and ESC i switch those styles on; ESC
     * P[rrggbb] sets the colour. Example: "a" ESC "bB" becomes "aB" with B bold. Unknown codes are
     * dropped together with their ESC. The string is scanned twice because spans can only be set
     * once the full plain text exists.
     */
    private static void setText(TextView textView, String text, boolean extText, boolean append)
    {
        if (extText == false)
        {
            if (append == true) textView.append(text);
                           else textView.setText(text);
        }
        else
        {
            // We process this input string twice. The first time we generate the SpannableStringBuilder
            // contents, while the second time formatting spans are applied.
            SpannableStringBuilder ssb = new SpannableStringBuilder();

            // Text styling
            boolean bold, underline, italics, hasColor;

            // Apply first un-styled string, and then stylized string
            for (int curMode = 0; curMode < 2; curMode++)
            {
                // Positions and style state restart for each pass, so pass 1 sees the same
                // sections at the same output offsets as pass 0.
                int inPos = 0, outPos = 0;
                int color = 0;
                bold = false; underline = false; italics = false; hasColor = false;

                int i;
                for (i = 0; i < text.length(); i++)
                {
                    // Find escape sequence
                    if (text.charAt(i) == '\u001b')
                    {
                        // Insert what we have so far
                        if (inPos != i) {
                            // Flushes the text before the escape with the styles in force before
                            // it. outPos advances by the section length in both passes, so the
                            // offsets match.
                            appendText(ssb, curMode, text, inPos, i, outPos, bold, italics, underline, hasColor, color);
                            outPos += (i - inPos);
                        }

                        // Interpret the escape sequence
                        char code = text.charAt(i + 1);
                        // Every ESC must be followed by a code character, and ESC P needs the
                        // complete [rrggbb] after it.
                        switch(code)
                        {
                            case 'n': bold = false; underline = false; italics = false; break;
                            case 'b': bold = true; break;
                            case 'u': underline = true; break;
                            case 'i': italics = true; break;
                            case 'P':  // Color value given as six hex digits in brackets
                                // Worked example: for ESC P[ff0000] at i, i+2 is '[' and i+3..i+8
                                // are the six digits, so 0xff0000 is parsed. i += 8 plus the i++
                                // below lands on ']', and the next section starts after it.
                                color = Integer.parseInt(text.substring(i + 3, i + 9), 16);
                                hasColor = true;
                                i += 8;
                                break;
                        }

                        // Resume at the next section after the escape sequence
                        i++;
                        // inPos skips the code character, and for P the bracketed colour too, so
                        // escape sequences never reach the output.
                        inPos = i + 1;
                    }
                }

                // Apply last (or only) section of text
                if (inPos != i) {
                    // Trailing text after the last escape, or the whole string when there was no
                    // escape.
                    appendText(ssb, curMode, text, inPos, i, outPos, bold, italics, underline, hasColor, color);
                }
            }

            // Set output
            if (append == true) {
                textView.append(ssb);
            } else {
                textView.setText(ssb);
            }
        }
    }

    /**
     * Returns characters start..end (end -1 means up to the end), either raw or re-encoded into
     * the ESC format that setText reads. Styled output walks character by character. It emits ESC
     * n when bold, italics or underline turn off, ESC P[rrggbb] when the colour changes, and ESC
     * b, i or u when a style turns on. A non-null embedText is inserted in black before the
     * character at embedPos, or appended at the end when embedPos is not reached. Plain, unspanned
     * text gives "" in styled mode.
     */
    private static String getText(TextView textView, int start, int end, boolean extText,
            String embedText, int embedPos)
    {
        // Fetch input string and length
        String text;
        CharSequence s = textView.getText();
        Spanned spanned;

        if (s instanceof Spanned == true) {
            spanned = (Spanned) s;
            text = spanned.toString();
        } else {
            spanned = null;
            text = s.toString();
        }
        int textLen = text.length();

        // Sanitize text range
        if (end == -1) end = textLen;
        // Only the range is clamped: for example start -5 and end 99 on a 10-character text become
        // 0..10.
        if (start < 0) start = 0;
        if (end > textLen) end = textLen;

        if (extText == false)
        {
            // Return raw text
            return text.substring(start, end);
        }
        else
        {
            // Conversion target
            String outStr = "";

            // Process text
            if (spanned == null) return "";
            // The first character with a colour span always produces a colour escape, since -1
            // matches no masked colour. Characters without a colour span carry the previous colour
            // forward and emit nothing.
            int prevFGColor = -1;
            boolean outStyleBold = false, outStyleItalics = false, outStyleUnderline = false, outInitialSkip = false;

            for (int i = start; i < end; i++)
            {
                Object[] spans = spanned.getSpans(i, i + 1, Object.class);

                // Tracking for this character
                boolean curBold = false, curItalics = false, curUnderline = false;
                int curFGColor = prevFGColor;

                // Loop through each span at this position
                for (int j = 0; j < spans.length; j++)
                {
                    Object span = spans[j];
                    if (span instanceof StyleSpan == true) {
                        StyleSpan styleSpan = (StyleSpan) span;
                        switch (styleSpan.getStyle()) {
                            case Typeface.BOLD:
                                curBold = true;
                                break;
                            case Typeface.ITALIC:
                                curItalics = true;
                                break;
                            case Typeface.BOLD_ITALIC:
                                curBold = true;
                                curItalics = true;
                                break;
                        }
                    } else if (span instanceof UnderlineSpan == true) {
                        curUnderline = true;
                    } else if (span instanceof ForegroundColorSpan == true) {
                        ForegroundColorSpan colourSpan = (ForegroundColorSpan) span;
                        // Colours are compared and written without the alpha byte.
                        curFGColor = colourSpan.getForegroundColor() & 0xffffff;
                    }
                }

                // Add embedded text, if any
                boolean hasEmbed;
                if (embedText == null || embedPos != i) hasEmbed = false;
                    else hasEmbed = true;

                // Process states
                if ((outStyleBold == true && curBold == false) ||
                        (outStyleItalics == true && curItalics == false) ||
                        (outStyleUnderline == true && curUnderline == false) ||
                        hasEmbed == true)
                {
                    // Turn off styles
                    outStr += "\u001bn";
                    // ESC n clears all three styles at once, so any style still on for this
                    // character is written again by the checks below.
                    outStyleBold = false;
                    outStyleItalics = false;
                    outStyleUnderline = false;
                }

                // The embed goes before the character at embedPos, preceded by the reset above.
                if (hasEmbed == true)
                {
                    // prevFGColor 0 records that black is now in force, so the next character
                    // re-emits its own colour if it differs. outInitialSkip marks the embed as
                    // placed so it is not appended again at the end.
                    outStr += "\u001bP[000000]" + embedText;
                    prevFGColor = 0;
                    outInitialSkip = true;
                }

                // Example: a red character after black text gives ESC P[ff0000], and a second red
                // character emits nothing.
                if (curFGColor != prevFGColor)
                {
                    // Add color escape sequence
                    outStr += String.format("\u001bP[%02x%02x%02x]", (curFGColor & 0xff0000) >> 16,
                            (curFGColor & 0x00ff00) >> 8, curFGColor & 0x0000ff);
                    prevFGColor = curFGColor;
                }

                // Styles are opened after any reset and colour change, in the order bold, italics,
                // underline, which setText parses in any order.
                if (curBold == true && outStyleBold == false) { outStr += "\u001bb"; outStyleBold = true; }
                if (curItalics == true && outStyleItalics == false) { outStr += "\u001bi"; outStyleItalics = true; }
                if (curUnderline == true && outStyleUnderline == false) { outStr += "\u001bu"; outStyleUnderline = true; }

                // Add character
                outStr += text.substring(i, i + 1);
            }

            // Add trailing embed text if we didn't find it in the main body
            if (embedText != null && outInitialSkip == false)
            {
                // The reset before the embed keeps trailing styles from applying to the embedded
                // text.
                outStr += "\u001bn\u001bP[000000]" + embedText;
                return outStr;
            }

            return outStr;
        }
    }

    /**
     * Removes one span and re-creates the parts of it that lie outside [start, end), so only the
     * selection loses the style. For a colour span, the head and tail keep the removed colour. For
     * bold, italic and underline they get whichever style flag is being modified. Example: a bold
     * span over 0..10 with selection 3..6 becomes bold 0..3 and bold 6..10.
     */
    private static void killStyle(SpannableStringBuilder ssb, int start, int end, boolean modBold, boolean modItalics, boolean modUnderline, boolean modColor,
            int replaceColor, Object span)
    {
        // Get the existing position of the style
        int styleStart = ssb.getSpanStart(span);
        int styleEnd = ssb.getSpanEnd(span);
        ssb.removeSpan(span);

        // The restored head and tail keep the colour of the span that was removed.
        if (span instanceof ForegroundColorSpan)
            replaceColor = ((ForegroundColorSpan) span).getForegroundColor();

        // Chop the head from the style in the original extent
        if (styleStart < start)
        {
            applySpans(ssb, styleStart, start, modBold, modItalics, modUnderline, modColor, replaceColor);
        }

        // Chop the tail from the style in the original extent
        if (styleEnd > end)
        {
            applySpans(ssb, end, styleEnd, modBold, modItalics, modUnderline, modColor, replaceColor);
        }
    }

    /**
     * modFlag selects one style: 1 colour, 2 bold, 4 italic, 8 underline. Any other value leaves
     * the text unchanged. Every matching span that touches the range is cut back by killStyle, and
     * when state is true a new span then covers the whole range. Example: turning italic off on
     * 5..8 inside an italic span 0..20 leaves italic on 0..5 and 8..20.
     */
    private static void setTextStyle(EditText textView, int start, int end, int modFlag, boolean state, int color)
    {
        // Fetch editable
        SpannableStringBuilder ssb = (SpannableStringBuilder) textView.getText();
        boolean modBold, modUnderline, modItalics, modColor;

        // Style flags
        modBold = false;
        if (modFlag == 2) modBold = true;
        modUnderline = false;
        if (modFlag == 8) modUnderline = true;
        modItalics = false;
        if (modFlag == 4) modItalics = true;
        modColor = false;
        if (modFlag == 1) modColor = true;

        // Start processing character by character
        for (int i = start; i < end; i++)
        {
            // Process spans
            Object[] spans = ssb.getSpans(i, i + 1, Object.class);
            // Spans are fetched per character. A span covering several selected characters is
            // found at the first of them and has already been removed when the later characters
            // are checked.
            for (int j = 0; j < spans.length; j++)
            {
                // Handle affected spans
                boolean kill = false;
                Object span = spans[j];

                if (span instanceof StyleSpan == true) {
                    StyleSpan styleSpan = (StyleSpan) span;
                    switch (styleSpan.getStyle()) {
                        case Typeface.BOLD:
                            if (modBold == true) kill = true;
                            break;
                        case Typeface.ITALIC:
                            if (modItalics == true) kill = true;
                            break;
                    }
                } else if (span instanceof UnderlineSpan == true) {
                    if (modUnderline == true) kill = true;
                } else if (span instanceof ForegroundColorSpan == true) {
                    if (modColor == true) kill = true;
                }

                // Remove span
                if (kill == true) {
                    // Removing the span here does not disturb the array already fetched for this
                    // character.
                    killStyle(ssb, start, end, modBold, modItalics, modUnderline, modColor, color, spans[j]);
                }
            }
        }

        // Apply new spans
        if (state == true)
        {
            // The new span is added after all removals, so the range ends up with a single span of
            // this style rather than overlapping ones.
            applySpans(ssb, start, end, modBold, modItalics, modUnderline, modColor, color);
        }
    }

    ///////////////////////////////////////////////////////////
    /// Listeners                                           ///
    ///////////////////////////////////////////////////////////
    // Button press
    private static View.OnClickListener mOnClickListener = new View.OnClickListener() {
        // Attached to buttons by doMethod when a callback for -2143144651 is registered; the event
        // data is 0.
        @Override
        public void onClick(View v) {
            doRapaGUIEvent(v, -2143144651, 0);
        }
    };

    // Checkbox state changes
    private static CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        // The new checked state is not passed along, since the event data is 0. setAttrs detaches
        // this listener around quiet changes.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            doRapaGUIEvent(buttonView, -2143132341, 0);
        }
    };

    // Radiobutton state changes
    private static RadioGroup.OnCheckedChangeListener mOnRadioCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Fires for user taps and also for checks made in code while the listener is attached;
            // setAttrs removes it for quiet changes.
            doRapaGUIEvent(group, -2143118527, 0);
        }
    };

    // Seekbar dragging/change events
    private static SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // One listener serves three events: value change, drag start and drag end. A slider
        // created with a value label finds the label as the second child of its wrapper under
        // -2147483419. The label is updated on every change, even when no callback is registered.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Set gauge label
            HWTagItem gaugeTag = findWidgetTag(seekBar, -2147483419);
            if (gaugeTag != null) {
                LinearLayout layout = (LinearLayout) gaugeTag.ObjectData;
                TextView gaugeLabel = (TextView) layout.getChildAt(1);
                gaugeLabel.setText(Integer.toString(progress));
            }

            // Report the change
            doRapaGUIEvent(seekBar, -2143113670, 0);
        }

        // Drag end reuses the button press id -2143144651, so a slider callback registered for
        // that id fires when the finger lifts.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            // Drag complete
            doRapaGUIEvent(seekBar, -2143144651, 0);
        }

        // Drag start is reported under its own id, -2147483024.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            // Drag started
            doRapaGUIEvent(seekBar, -2147483024, 0);
        }

    };

    /**
     * doMethod installs this same instance on a cycle both as its selection listener and as its
     * touch listener.
     */
    private static MySpinnerListener mOnItemSelectedListener = new MySpinnerListener();

    // Listview item selected
    private static AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListView listView = (ListView) parent;

            // The active row lives in the Data of runtime tag -2147483418, which newObject seeds
            // with -1. It is compared after the checkbox handling, so a single tap may raise both
            // a checkbox event and a row-change event.
            HWTagItem idTag = findWidgetTag(parent, -2147483418);

            // Only do position processing if this is a valid position
            if (position >= 0) {
                // Check if a checkbox on the current row has been tweaked
                MyListViewArrayAdapter rowAdapter = (MyListViewArrayAdapter) listView.getAdapter();
                // Cells in checkbox columns hold "1" followed by '1' for checked or '0' for
                // unchecked, as doMethod's insert writes them.
                ArrayList<String> entries = rowAdapter.getRows().get(position).entries;
                ArrayList<ArrayList<HWTagItem>> columns = rowAdapter.getColumns();
                boolean doUpdate = false;

                // loop through columns
                for (int i = 0; i < columns.size(); i++) {
                    // Is this a checkbox column?
                    ArrayList<HWTagItem> columnTags = columns.get(i);
                    if (HWTagItem.GetBoolTagItem(columnTags, -2147483472)) {
                        String modString = entries.get(i);
                        // A tap anywhere on the row toggles every checkbox column in that row, not
                        // just the cell that was touched.
                        if (modString.charAt(0) == '1') {
                            doUpdate = true;

                            // Yes - update string
                            entries.set(i, modString.charAt(1) == '1' ? "10" : "11");

                            // Do callback: column in the low byte, row above it, new state in the top bit
                            int eventData = 0x40000000 | i | (position << 8);
                            // Worked example: unchecking column 2 of row 5 sends 0x40000000 | 2 |
                            // 0x500 = 0x40000502. Checking it also sets 0x80000000, which makes
                            // the int negative.
                            if (modString.charAt(1) != '1') eventData |= 0x80000000;
                            doRapaGUIEvent(parent, -2147483466, eventData);
                        }
                    }
                }
                // A single refresh after all columns makes the toggled strings show.
                if (doUpdate == true) rowAdapter.notifyDataSetChanged();
            }

            // Set current row
            if (idTag != null && idTag.Data != position) {
                // Row has changed
                idTag.Data = position;

                // Do callback
                doRapaGUIEvent(parent, -2143143652, 0);
            }
        }
    };

    // Listview item long pressed
    private static AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Update current row
            HWTagItem idTag = findWidgetTag(parent, -2147483418);
            // A long press also moves the active row but, unlike a tap, raises no row-change
            // event; only -2147483394 fires.
            if (idTag != null && idTag.Data != position)
            {
                // Row has changed
                idTag.Data = position;
            }

            // Do callback
            doRapaGUIEvent(parent, -2147483394, 0);
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };

    // Generic event router
    public static void doRapaGUIEvent(View view, int eventMask, int eventData)
    {
        // The callback is the Long stored under the event's own id in the runtime TagList. With no
        // entry, nobody asked for the event and it is dropped; listeners attached at creation rely
        // on this. IgnoreCount swallows upcoming events: with a count of 2, the next two events
        // only decrement it and the third runs the callback.
        HWTagItem backTag = findWidgetTag(view, eventMask);
        if (backTag != null) {
            // Skip events that are to be ignored
            if (backTag.IgnoreCount > 0) {
                backTag.IgnoreCount--;
                return;
            } else {
                // Run callback
                runEventCallback((Long) backTag.ObjectData, eventData);
                return;
            }
        }
    }


	/**
	 * Searches depth first through nested LinearLayouts, TableLayouts and rows included, for the
	 * first Button whose creation tag -2147483414 equals hint (an absent tag counts as 0). _Dialog
	 * asks for hints 1, 2 and 3. Buttons inside other container types, such as a ScrollView, are
	 * not found.
	 */
	private static Button findButtonHint(LinearLayout ll, int hint)
	{
		Button hintButton;

		for(int i=0; i<ll.getChildCount(); i++)
		{
			View group_child = ll.getChildAt(i);
			if(group_child instanceof Button)
			{
				HWWidget hww = (HWWidget) group_child.getTag();

				if(hww != null)
					if(HWTagItem.GetTagItem(hww.CreateTags, -2147483414, 0) == hint)
						return (Button) group_child;
			}
			else if(group_child instanceof LinearLayout)
			{
				hintButton = findButtonHint((LinearLayout) group_child, hint);

				if(hintButton != null)
					return hintButton;
			}
		}

		return null;
	}

	/**
	 * Turns one child's HWWidget into LinearLayout params on the view the group actually holds.
	 * The weight is tag -2147483419-independent: it comes from tag -2143150817 when the child is
	 * sizable along the group axis, and is 0 otherwise. The size along the axis comes from the
	 * child's default. Across the axis the child matches the parent when it is cross-sizable and
	 * either smaller than the largest fixed sibling or no fixed sibling exists; otherwise it
	 * wraps.
	 */
	private static View configureGroupChild(View v, boolean IsHorizontal, int CVAlign, int CHAlign, int obj_max_size, int max_size, boolean haveTable, boolean IsHomogeneous)
	{
		HWWidget hww = (HWWidget) v.getTag();
		// A sizable child gets weight 100 when this tag is absent.
		int obj_size_stop = HWTagItem.GetTagItem(hww.CreateTags, -2143150817, 100);

		// A wrapper is laid out in place of v, while sizing still comes from v's widget.
		v = getGroupView(v);

		// Only the ratio between weights matters: children with weights 100 and 50 split the spare
		// space 2:1.
		float hwimportance = ((hww.HSizable && IsHorizontal) || (hww.VSizable && !IsHorizontal)) ? (float) obj_size_stop : (float) 0.0;
		int o_width = hww.DefWidth, o_height = hww.DefHeight;

		// A default size of -1 means no explicit size and becomes WRAP_CONTENT; other values
		// are dp for widget types that need conversion.
		if(o_width == -1) o_width = LinearLayout.LayoutParams.WRAP_CONTENT; else if(mustConvertToHPixels(hww.Type)) o_width = dpToPx(o_width);
		if(o_height == -1) o_height = LinearLayout.LayoutParams.WRAP_CONTENT; else if(mustConvertToVPixels(hww.Type)) o_height = dpToPx(o_height);

		// A Hollywood surface keeps its own size along the cross axis unless it is sizable, where it
		// fills the group.
		if(hww.Type == CLASS_HOLLYWOOD)
		{
			if(!IsHorizontal && hww.HSizable) o_width = LinearLayout.LayoutParams.MATCH_PARENT;
			if(IsHorizontal && hww.VSizable) o_height = LinearLayout.LayoutParams.MATCH_PARENT;
		}
		else
		{
			// Example: in a vertical group whose widest fixed child measures 200 px, a sizable
			// child measuring 120 px fills the width, while one measuring 250 px wraps. With no
			// fixed children (max 0), every sizable child fills.
			if(!IsHorizontal) o_width = (hww.HSizable && (obj_max_size < max_size || max_size == 0)) ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;
			if(IsHorizontal) o_height = (hww.VSizable && (obj_max_size < max_size || max_size == 0)) ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;
		}

		if(IsHomogeneous || haveTable)
		{
			// A size of 0 with a weight makes LinearLayout size the child from its weight alone,
			// which gives equal shares when the weights match.
			if(hww.HSizable && IsHorizontal) o_width = 0;
			if(hww.VSizable && !IsHorizontal) o_height = 0;
		}

		LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(o_width, o_height);
		layout_params.weight = hwimportance;
		// Gravity applies across the axis: a vertical group aligns its children horizontally, and
		// a horizontal group aligns them vertically.
		layout_params.gravity = !IsHorizontal ? CHAlign : CVAlign;
		v.setLayoutParams(layout_params);

		return v;
	}

	/**
	 * Returns the view that a group holds for a widget: the wrapper stored under -2147483419
	 * where creation made one, otherwise the widget's own view.
	 */
	private static View getGroupView(View v)
	{
		HWTagItem outer = findWidgetTag(v, -2147483419);

		return (outer != null) ? (View) outer.ObjectData : v;
	}

	/**
	 * Returns the child itself when it carries an HWWidget. For an untagged LinearLayout, such as
	 * a wrapper made by newObject, it returns the first tagged view inside, searching depth first,
	 * so the group sees the widget rather than its wrapper. Untagged children of any other type
	 * give null, and callers skip them.
	 */
	private static View getGroupChild(LinearLayout g, int child_number)
	{
		View obj = g.getChildAt(child_number);
		HWWidget hww = (HWWidget) obj.getTag();

		if(hww != null)
			return obj;
		else if(obj instanceof LinearLayout)
		{
			LinearLayout sub = (LinearLayout) obj;

			for(int j=0; j<sub.getChildCount(); j++)
			{
				View child = getGroupChild(sub, j);

				if(child != null)
					return child;
			}
		}

		return null;
	}

	/**
	 * Handles the obj_count entries that start at obj_index in a column group's tag list. It
	 * records each child's unconstrained measured height in heights[i] and returns the tallest
	 * height among vertically fixed children, or 0 if there are none. Indexes run over tag list
	 * entries, so non-child tags inside the span take up slots, leave their slot unchanged, and
	 * the walk stops at the end of the list.
	 */
	private static int calcRowLayout(ArrayList<HWTagItem> obj_list, int obj_index, int obj_count, int[] heights)
	{
		int max_height = 0;

		for(int i=0; i<obj_count; i++)
		{
			if(obj_index + i >= obj_list.size())
				break;

			HWTagItem hti = obj_list.get(obj_index + i);
			View obj = (hti.Tag == -2143148314) ? (View) hti.ObjectData : null;

			if(obj != null)
			{
				HWWidget hww = (HWWidget) obj.getTag();

				if(hww != null && isNormalWidget(hww.Type))
				{
					// UNSPECIFIED specs give the natural size, independent of the space the parent
					// will offer later.
					obj.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					heights[i] = obj.getMeasuredHeight();

					// Vertically sizable cells are left out of the maximum. The column group lets
					// them match the row when they are shorter than it.
					if(!hww.VSizable)
						if(heights[i] > max_height)
							max_height = heights[i];
				}
			}
		}

		return max_height;
	}

	/**
	 * Used in two ways. When building a new group from its creation tags (MyLayout set, g null),
	 * the configured children are added to MyLayout. When re-laying out an existing group g, the
	 * children stay in place and only their params change. The first pass measures the children
	 * and folds their flags into the group's; the second pass sets each child's params. ghww
	 * receives the default size, the sizable flags and the table flag.
	 */
	private static void calcGroupLayout(LinearLayout MyLayout, ArrayList<HWTagItem> obj_list, LinearLayout g, boolean IsHorizontal, HWWidget ghww)
	{
		ArrayList<HWTagItem> gl = obj_list;
		boolean element_v, element_h, IsHomogeneous, haveTable = false;
		int group_len, i, obj_max_size = 0;
		int g_width = -1, g_height = -1;

		// Along the axis the group starts fixed and becomes sizable if any child is. Across the
		// axis it starts sizable, and any fixed child makes it fixed.
		element_h = !IsHorizontal;
		element_v = IsHorizontal;

		if(g != null)
		{
			HWWidget hwws = (HWWidget) g.getTag();
			group_len = g.getChildCount();
			// Relayout reads alignment and homogeneity from the group's own creation tags; a group
			// without an HWWidget uses the defaults.
			gl = (hwws != null) ? hwws.CreateTags : new ArrayList<HWTagItem>();
		}
		else
			group_len = obj_list.size();

		IsHomogeneous = HWTagItem.GetBoolTagItem(gl, -2143156128);
		int obj_halign = getGroupHAlign(gl);
		int obj_valign = getGroupVAlign(gl);
		// sizes[i] holds the cross-axis measure of child i, kept for the second pass; it stays 0
		// for skipped entries.
		int sizes[] = new int[group_len];

		for(i=0; i<group_len; i++)
		{
			View obj;

			if(g != null)
			{
				obj = getGroupChild(g, i);

				if(obj instanceof LinearLayout && !(obj instanceof TableLayout))
				{
					LinearLayout ll = (LinearLayout) obj;
					HWWidget hhww = (HWWidget) obj.getTag();
					// Nested groups are laid out first so their sizable flags and sizes are final
					// before this group measures them. A column group's table keeps its rows.
					calcGroupLayout(null, null, ll, ll.getOrientation() == LinearLayout.HORIZONTAL, hhww);
				}
			}
			else
			{
				HWTagItem obj_item = obj_list.get(i);
				// When building from tags, only -2143148314 entries are children. Every other tag
				// in the list yields null and is skipped, though it still counts toward group_len.
				obj = (obj_item.Tag == -2143148314) ? (View) obj_item.ObjectData : null;
			}

			if(obj != null)
			{
				HWWidget hww = (HWWidget) obj.getTag();

				if(hww != null && isNormalWidget(hww.Type))
				{
					obj.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					sizes[i] = IsHorizontal ? obj.getMeasuredHeight() : obj.getMeasuredWidth();

					if(IsHorizontal)
					{
						if(!hww.VSizable)
							if(sizes[i] > obj_max_size)
								obj_max_size = sizes[i];
					}
					else
					{
						if(!hww.HSizable)
							if(sizes[i] > obj_max_size)
								obj_max_size = sizes[i];
					}

					// g_width or g_height ends as the largest child default across the axis, or -1
					// when no child set one, and becomes the group's own default size.
					if(!IsHorizontal && hww.DefWidth > g_width)
						g_width = hww.DefWidth;

					if(IsHorizontal && hww.DefHeight > g_height)
						g_height = hww.DefHeight;

					// For spaces and labels a fixed cross size does not make the whole group
					// fixed in that direction.
					boolean free_cross_size;

					// Example: a horizontal group holding a fixed-height HSpace can stay
					// vertically sizable, but a fixed VSpace in the same group makes it vertically
					// fixed.
					if(hww.Type == CLASS_HSPACE)
						free_cross_size = IsHorizontal;
					else if(hww.Type == CLASS_VSPACE)
						free_cross_size = !IsHorizontal;
					else if(hww.Type == CLASS_LABEL)
						free_cross_size = true;
					else
						free_cross_size = false;

					if(IsHorizontal)
					{
						if(hww.HSizable) element_h = true;
						if(!hww.VSizable && !free_cross_size) element_v = false;
					}
					else
					{
						if(hww.VSizable) element_v = true;
						if(!hww.HSizable && !free_cross_size) element_h = false;
					}

					// A table anywhere below is passed upward through HaveTableLayout, which makes
					// enclosing groups size their axis-sizable children by weight alone.
					if(hww.HaveTableLayout || obj instanceof TableLayout) haveTable = true;
				}
			}
		}

		for(i=0; i<group_len; i++)
		{
			View obj;

			if(g != null)
				obj = getGroupChild(g, i);
			else
			{
				HWTagItem obj_item = obj_list.get(i);
				obj = (obj_item.Tag == -2143148314) ? (View) obj_item.ObjectData : null;
			}

			if(obj != null)
			{
				HWWidget hww = (HWWidget) obj.getTag();

				if(hww != null && isNormalWidget(hww.Type))
				{
					// sizes[i] and obj_max_size come from the first pass, so each child is
					// compared against the largest fixed sibling across the axis.
					View configured = configureGroupChild(obj, IsHorizontal, obj_valign, obj_halign, sizes[i], obj_max_size, haveTable, IsHomogeneous);

					// Only the build case adds views. In a relayout, the configured view is
					// already a child of g.
					if(MyLayout != null)
						MyLayout.addView(configured);

					// Hidden widgets stay in the group but take no space.
					if(!hww.ShowMe)
						configured.setVisibility(View.GONE);
				}
			}
		}

		if(ghww != null)
		{
			// The parent group's own pass reads these fields, which is how nested results reach
			// the root.
			ghww.DefWidth = g_width;
			ghww.DefHeight = g_height;
			ghww.HSizable = element_h;
			ghww.VSizable = element_v;
			ghww.HaveTableLayout = haveTable;
		}
	}

	/**
	 * Lays out the changed group itself (unless it is a column group's table, which keeps its
	 * rows), as it may sit in a scroll view or page frame that the root's layout does not go
	 * into, then walks up the LinearLayout parents, past scroll views and page frames, to the
	 * first root group and relays it out from there; stops silently if the chain ends first.
	 */
	private static void relayoutGroups(LinearLayout lll)
	{
		if(!(lll instanceof TableLayout))
			calcGroupLayout(null, null, lll, lll.getOrientation() == LinearLayout.HORIZONTAL, (HWWidget) lll.getTag());

		for(;;)
		{
			HWWidget hwwg = (HWWidget) lll.getTag();

			if(hwwg != null && hwwg.RootObject)
			{
				calcGroupLayout(null, null, lll, lll.getOrientation() == LinearLayout.HORIZONTAL, hwwg);
				// A root group fills the window in each direction in which it is sizable, as
				// newObject("Window.mui") first set it.
				lll.setLayoutParams(new LinearLayout.LayoutParams(hwwg.HSizable ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT, hwwg.VSizable ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT));
				break;
			}

			ViewParent parent = lll.getParent();
			// Scroll views and tab frames in between are skipped. The next LinearLayout up is
			// tested for being a root on the following round.
			while(parent != null && !(parent instanceof LinearLayout))
				parent = parent.getParent();
			if(parent == null) break;
			lll = (LinearLayout) parent;
		}
	}

	/**
	 * Wraps a page layout in a centring vertical LinearLayout and hands that wrapper to the
	 * TabHost through a content factory. A page that already has a parent is reused as it is, and
	 * only its host and index tags are updated. For program pages (is_pref false), the page's
	 * sizable flags decide whether it fills the tab; the about dialog's pages always fill.
	 */
	private static void addTab(final TabHost tab_host, int ntab, View tab_layout, String title, BitmapDrawable ic, boolean is_pref)
	{
		MyTabContentFactoryList cL = new MyTabContentFactoryList();
		LinearLayout parent = (LinearLayout) tab_layout.getParent();
		boolean hsize = true, vsize = true;

		if(!is_pref)
		{
			HWWidget root_hww = (HWWidget) tab_layout.getTag();
			hsize = root_hww.HSizable;
			vsize = root_hww.VSizable;
		}

		if(parent == null)
		{
			if(!is_pref)
			{
				// The page remembers its TabHost and its index so setAttrs and getAttr can change
				// or read its title and image later.
				addWidgetTag(tab_layout, -2147483410, tab_host);
				addWidgetTag(tab_layout, -2147483409, ntab);
			}

			parent = new LinearLayout(HollywoodActivity.getContext());
			parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			parent.setOrientation(LinearLayout.VERTICAL);
			parent.setGravity(Gravity.CENTER);
			tab_layout.setLayoutParams(new LinearLayout.LayoutParams(hsize ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT, vsize ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT));
			parent.addView(tab_layout);
		}
		else if(!is_pref)
		{
			// These tags were set by the page's first addTab call.
			findWidgetTag(tab_layout, -2147483410).ObjectData = tab_host;
			findWidgetTag(tab_layout, -2147483409).Data = ntab;
		}

		cL.setView(parent);
		// Every tab spec shares the tag "foo"; tabs are addressed by index throughout this class.
		TabHost.TabSpec tSp = tab_host.newTabSpec("foo");

		// With no title, the icon is shown through the indicator. With a title, the icon is placed
		// left of the title text after addTab, since the tab view only exists once it has been
		// added.
		if(ic != null && title.isEmpty())
			tSp.setIndicator(title, ic);
		else
			tSp.setIndicator(title);

		tSp.setContent(cL);
		tab_host.addTab(tSp);

		if(ic != null && !title.isEmpty())
		{
			((TextView) tab_host.getTabWidget().getChildTabViewAt(ntab).findViewById(android.R.id.title)).setCompoundDrawablesWithIntrinsicBounds(ic, null, null, null);
		}
	}

	/**
	 * The three lists run in parallel and are indexed by page. Each needs an entry for every page,
	 * with null where a page has no image.
	 */
	private static void fillTabWidget(TabHost tab_host, ArrayList<View> tab_layout_list, ArrayList<String> tab_title_list, ArrayList<BitmapDrawable> tab_image_list)
	{
		for(int i=0; i<tab_layout_list.size(); i++)
		{
			View tab_layout = tab_layout_list.get(i);
			addTab(tab_host, i, tab_layout, tab_title_list.get(i), tab_image_list.get(i), false);
		}
	}

	/**
	 * The state is written into creation tag -2147483035, where getAttr reads it back. The event
	 * fires only when a callback is registered for that id.
	 */
	private static void triggerDropDownEvent(AutoCompleteTextView act, int state)
	{
		if(findWidgetTag(act, -2147483035) != null)
		{
			HWWidget hww = (HWWidget) act.getTag();
			HWTagItem item = HWTagItem.FindTagItem(hww.CreateTags, -2147483035);
			item.Data = state;
			doRapaGUIEvent(act, -2147483035, 0);
		}
	}

	private static void showDropDown(final AutoCompleteTextView act)
	{
		// The field's id, unique per Popobject thanks to comboBoxCount, anchors the list under the
		// field; the list height is 200 dp.
		act.setDropDownAnchor(act.getId());
		act.setDropDownHeight(dpToPx(200));
		act.showDropDown();
		triggerDropDownEvent(act, 1);
	}

	/**
	 * The colour is shown fully opaque whatever alpha bits were passed. The change event goes out
	 * only when a callback is registered and the caller did not ask for quiet.
	 */
	public static void setPopColor(View pb, int color, boolean ignore_event)
	{
		boolean have_event = findWidgetTag(pb, -2143116796) != null;

		pb.setBackgroundColor(color | 0xFF000000);

		if(have_event && !ignore_event)
			doRapaGUIEvent(pb, -2143116796, 0);
	}

	/**
	 * pixels holds l*a ARGB ints in rows of l, giving a bitmap l wide and a high.
	 */
	public static BitmapDrawable makeDrawable(int l, int a, boolean has_alpha, int[] pixels)
	{
		Bitmap bm = Bitmap.createBitmap(pixels, l, a, Bitmap.Config.ARGB_8888);
		bm.setHasAlpha(!has_alpha);
		return new BitmapDrawable(HollywoodActivity.getContext().getResources(), bm);
	}

	/**
	 * Builds a two-page dialog: an image page, and a text page whose contents go through the ESC
	 * style parser. The dialog window is capped in size after it is shown.
	 */
	public static void aboutRapaGUI(int[] rgb, int l, int a, String license_text)
	{
		Bitmap bm = Bitmap.createBitmap(rgb, l, a, Bitmap.Config.ARGB_8888);
		bm.setHasAlpha(true);
		TabWidget tab_widget = new TabWidget(HollywoodActivity.getContext());
		tab_widget.setId(android.R.id.tabs);
		FrameLayout tab_content = new FrameLayout(HollywoodActivity.getContext());
		tab_content.setMeasureAllChildren(true);
		tab_content.setId(android.R.id.tabcontent);
		tab_content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(tab_widget);
		ll.addView(tab_content);
		TabHost tab_host = new TabHost(HollywoodActivity.getContext(), null);
		tab_host.setMeasureAllChildren(true);
		tab_host.addView(ll);
		// setup() looks up the tabs and tabcontent ids set above and cannot work without them.
		tab_host.setup();

		LinearLayout about_layout = new LinearLayout(HollywoodActivity.getContext());
		about_layout.setOrientation(LinearLayout.HORIZONTAL);
		ImageView ll_img = new ImageView(HollywoodActivity.getContext());
		ll_img.setImageDrawable(new BitmapDrawable(HollywoodActivity.getContext().getResources(), bm));
		ll_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		about_layout.addView(ll_img);
		about_layout.setGravity(Gravity.CENTER);

		LinearLayout ll_license = new LinearLayout(HollywoodActivity.getContext());
		ll_license.setOrientation(LinearLayout.VERTICAL);
		TextView tvc = new TextView(HollywoodActivity.getContext());
		// The text may carry the same ESC style codes as styled text widgets.
		setText(tvc, license_text, true, false);
		tvc.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		LinearLayout license_view = new LinearLayout(HollywoodActivity.getContext());
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		license_view.setOrientation(LinearLayout.VERTICAL);
		license_view.setLayoutParams(lllp);
		ScrollView sv = new ScrollView(HollywoodActivity.getContext());
		sv.setFillViewport(true);
		sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		llp.weight =1.0f;
		tvc.setLayoutParams(llp);
		sv.addView(tvc);
		license_view.addView(sv);
		lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		license_view.setLayoutParams(lllp);
		ll_license.addView(license_view);

		addTab(tab_host, 0, about_layout, "About", null, true);
		addTab(tab_host, 1, ll_license, "License", null, true);

		tab_host.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		AlertDialog.Builder builder = new AlertDialog.Builder(HollywoodActivity.getContext());

		LinearLayout abox = new LinearLayout(HollywoodActivity.getContext());
		abox.setOrientation(LinearLayout.VERTICAL);
		abox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		abox.addView(tab_host);

		builder.setView(abox);
		builder.setCancelable(true);
		builder.setTitle("About RapaGUI");

		AlertDialog dialog = builder.create();

		// The size limit below is set on the window after show().
		dialog.show();

		// Limit size to 480x400dp, keeping 32dp/64dp free of the screen width/height
		int max_width = HollywoodActivity.mSingleton.getDeviceScreenWidth(false) - dpToPx(32);
		int max_height = HollywoodActivity.mSingleton.getDeviceScreenHeight(false) - dpToPx(64);

		// Worked example, for a screen reported as 720x1280 px at density 2: width is min(720-64,
		// 960) = 656 px and height is min(1280-128, 800) = 800 px.
		if(dpToPx(480) < max_width)
			max_width = dpToPx(480);

		if(dpToPx(400) < max_height)
			max_height = dpToPx(400);

		dialog.getWindow().setLayout(max_width, max_height);

		// Select each tab once, ending on the first one
		tab_host.setCurrentTab(1);
		// Content from a tab factory is created when its tab is first selected, so both pages
		// exist before the dialog settles on the first.
		tab_host.setCurrentTab(0);
	}

	/**
	 * Appends two entries per object: a view or null, then the object itself; dialog widgets
	 * append null and the object stored under their tag instead.
	 */
	private static HWWidget mapObject(Object o, ArrayList<Object> aL)
	{
		// Callers read index 0 as the view and index 1 as the target object. Index 0 is null for
		// dialogs and for non-views such as menu items. For a dialog, index 1 is the AlertDialog
		// stored at creation.
		if(o instanceof View)
		{
			View vo = (View) o;
			HWWidget hww = (HWWidget) vo.getTag();

			if(hww != null && hww.Type == CLASS_DIALOG)
			{
				aL.add(null);
				aL.add(HWTagItem.GetObjectTagItem(hww.TagList, -2147483419));
				return hww;
			}

			aL.add(vo);
			aL.add(o);
			return hww;
		}

		aL.add(null);
		aL.add(o);
		return null;
	}

	/**
	 * Sizes and positions are in dp, with special values. A size of 0 or less means wrap content.
	 * Sizes of -200 and below are percentages, so -250 is 50% of the visible frame. Positions -1
	 * and -2 centre on that axis. A y of -3 or below is an offset under the action bar. The dialog
	 * is always shown, but it is only re-laid out when a size was given.
	 */
	private static void showDialog(HWWidget hww, AlertDialog dialog)
	{
		int pos_x = HWTagItem.GetTagItem(hww.CreateTags, -2143130523, -1);
		int pos_y = HWTagItem.GetTagItem(hww.CreateTags, -2143126426, -1);
		int size_x = HWTagItem.GetTagItem(hww.CreateTags, -2143101778, 0);
		int size_y = HWTagItem.GetTagItem(hww.CreateTags, -2143135674, 0);
		final Rect rect = new Rect();
		HollywoodActivity.mSingleton.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		// Sizes of -200 and below are percentages of the visible display frame
		if(size_x <= -200 && size_x != -1001)
		{
			// Worked example: -250 becomes -50, so the width is 50% of the frame. At 1080 px and
			// density 3 that is 540 px, stored as 180 dp and converted back to px below.
			size_x += 200;
			size_x = pxToDp((int) (-size_x / 100.0f * rect.width()));
		}

		if(size_y <= -200 && size_y != -1001)
		{
			size_y += 200;
			size_y = pxToDp((int) (-size_y / 100.0f * rect.height()));
		}

		if(size_x <= 0) size_x = LinearLayout.LayoutParams.WRAP_CONTENT;
		if(size_y <= 0) size_y = LinearLayout.LayoutParams.WRAP_CONTENT;

		if(size_x != ViewGroup.LayoutParams.WRAP_CONTENT) size_x = dpToPx(size_x);
		if(size_y != ViewGroup.LayoutParams.WRAP_CONTENT) size_y = dpToPx(size_y);

		// Position -1 stays -1, which equals FILL_PARENT, so -1 and -2 both end up centring on
		// that axis.
		if(pos_x >= 0) pos_x = dpToPx(pos_x); else if(pos_x == -2) pos_x = ViewGroup.LayoutParams.FILL_PARENT;
		if(pos_y >= 0) pos_y = dpToPx(pos_y); else if(pos_y == -2) pos_y = ViewGroup.LayoutParams.FILL_PARENT; else if(pos_y < -1) {
			ActionBar actionBar = HollywoodActivity.mSingleton.getSupportActionBar();

			// Worked example: -13 gives 10 dp, placed that far below the action bar's bottom edge;
			// -3 sits right under the action bar.
			pos_y += 3;
			pos_y = dpToPx(-pos_y);

			if(actionBar != null)
				pos_y += actionBar.getHeight();
		}

		// With no explicit size, the dialog keeps its default size and place, and any position
		// given is not applied.
		dialog.show();

		if (size_x != WindowManager.LayoutParams.WRAP_CONTENT || size_y != WindowManager.LayoutParams.WRAP_CONTENT)
		{
			// When both axes are centred, a plain setLayout keeps the dialog's default gravity.
			if (pos_x == ViewGroup.LayoutParams.FILL_PARENT && pos_y == ViewGroup.LayoutParams.FILL_PARENT)
				dialog.getWindow().setLayout(size_x, size_y);
			else
			{
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(dialog.getWindow().getAttributes());
				lp.width = size_x;
				lp.height = size_y;
				// Gravity starts empty and each axis adds its part. x and y are offsets from the
				// left and top edges when that axis is not centred.
				lp.gravity = Gravity.NO_GRAVITY;
				if(pos_x == ViewGroup.LayoutParams.FILL_PARENT)
				{
					lp.x = 0;
					lp.gravity |= Gravity.CENTER_HORIZONTAL;
				}
				else
				{
					lp.x = pos_x;
					lp.gravity = Gravity.LEFT;
				}

				if(pos_y == ViewGroup.LayoutParams.FILL_PARENT)
				{
					lp.y = 0;
					lp.gravity |= Gravity.CENTER_VERTICAL;
				}
				else
				{
					lp.y = pos_y;
					lp.gravity |= Gravity.TOP;
				}

				dialog.getWindow().setAttributes(lp);
			}
		}
	}

	/**
	 * Height in px of the theme's action bar, resolved from the actionBarSize attribute.
	 */
	public static int getActionBarHeight()
	{
		TypedValue tv = new TypedValue();

		HollywoodActivity.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
		return TypedValue.complexToDimensionPixelSize(tv.data, HollywoodActivity.getContext().getResources().getDisplayMetrics());
	}

	/**
	 * Builds the Toolbar used as a window's action bar: themed, coloured from colorPrimary,
	 * carrying the window title and an optional subtitle. showWindow later finds it as the
	 * window's first child.
	 */
	public static Toolbar createActionBar(String cmd_text, String prg_name)
	{
		Toolbar result = new Toolbar(new ContextThemeWrapper(HollywoodActivity.getContext(), R.style.Theme_MyActionBar));
		TypedValue prim_typedVal = new TypedValue();
		HollywoodActivity.getContext().getTheme().resolveAttribute(android.R.attr.colorPrimary, prim_typedVal, true);
		result.setBackgroundColor(prim_typedVal.data);
		result.setTitle(cmd_text);

		if(prg_name != null)
			result.setSubtitle(prg_name);

		// The height is fixed at the theme's action bar height, and the width fills the window.
		result.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getActionBarHeight()));

		return result;
	}

	/**
	 * Sizes are sp values passed to setTextSize. -3 gives 80% and -6 gives 120% of the default,
	 * truncated, so a default of 14 gives 11 and 16. -1 selects the default, and other values are
	 * passed on as they are.
	 */
	private static void setFontSize(TextView tv, int sz, int default_sz)
	{
		int result = sz;

		// -6 and -3 scale the default size up or down, -1 selects the default size
		if(sz == -6 || sz == -3)
		{
			float r = sz == -3 ? 0.8f : 1.2f;
			result = (int) (default_sz * r);
		}
		else if(sz == -1)
			result = default_sz;

		tv.setTextSize(result);
	}

	/**
	 * Set text font characteristics to a TextView object
	 * @param tv					The text view object
	 * @param font_name				Font name
	 * @param sz					Font size
	 * @param bis					Style flags (bold, italic, underline, fixed font)
	 * @param update				Update info in widget (not make new font)
	 * @param hww					The widget
	 */

	public static void setFont(TextView tv, String font_name, int sz, int bis, boolean update, HWWidget hww)
	{
		int font_style = Typeface.NORMAL, paint_flags = tv.getPaintFlags();
		int default_sz;

		// The last font name set is kept in creation tag -2147483044, which getAttr returns as the
		// widget's font; that tag must already exist.
		if(font_name != null && hww != null)
			HWTagItem.FindTagItem(hww.CreateTags, -2147483044).ObjectData = font_name;

		if(hww != null)
		{
			HWTagItem sz_item = HWTagItem.FindTagItem(hww.CreateTags, -2147483043);

			// The widget's default size is captured once, in sp, from the view's text size on the
			// first call and kept in -2147483043. Later relative sizes scale from it, not from the
			// current size. Example: 42 px at scaled density 3 gives 14.
			if(sz_item.Data == 0)
				sz_item.Data = (int) (tv.getTextSize() / HollywoodActivity.getContext().getResources().getDisplayMetrics().scaledDensity);

			default_sz = sz_item.Data;
		}
		else
			default_sz = (int) (tv.getTextSize() / HollywoodActivity.getContext().getResources().getDisplayMetrics().scaledDensity);

		// bis bits: 1 bold, 2 italic, 4 underline, 8 monospace. Underline is a paint flag and is
		// applied even when update is true.
		tv.setPaintFlags((bis & 4) != 0 ? paint_flags | Paint.UNDERLINE_TEXT_FLAG : paint_flags & ~Paint.UNDERLINE_TEXT_FLAG);
		if((bis & 1) != 0) font_style |= Typeface.BOLD;
		if((bis & 2) != 0) font_style |= Typeface.ITALIC;
		if((bis & 8) != 0) font_name = "monospace";
		// With update true only size and underline change and the current typeface stays.
		// newObject passes true when neither a name nor a style was given.
		if(!update)
		{
			if(font_name == null)
				tv.setTypeface(null, font_style);
			else
				tv.setTypeface(Typeface.create(font_name, font_style));
		}

		// A size of 0 leaves the text size as it is.
		if(sz != 0)
			setFontSize(tv, sz, default_sz);
	}

	/**
	 * Builds the header cell for one listview column. The title is "Column" when absent, is padded
	 * with spaces when tag -2147483472 is set, and gets an arrow when this column is the sort
	 * column. Padded headers wrap their text; unpadded ones share the header row equally by weight
	 * 1.
	 */
	public static View makeHeaderView(ArrayList<HWTagItem> hdl, boolean IsSorted, int SortDir)
	{
		String header_title = HWTagItem.GetStringTagItem(hdl, -2147483641);
		int header_align = HWTagItem.GetTagItem(hdl, -2147483470, 0);
		boolean header_show_spaces = HWTagItem.GetBoolTagItem(hdl, -2147483472);

		TextView tvc = new TextView(HollywoodActivity.getContext());

		if(header_title == null)
			header_title = "Column";

		// Centred headers (align 1) get a space on each side; other alignments get two trailing
		// spaces.
		if(header_show_spaces)
			if(header_align == 1)
				header_title = " " + header_title + " ";
			else
				header_title += "  ";

		if(IsSorted)
			header_title += " " + (SortDir == 0 ? ARROW_UP : ARROW_DOWN);

		LinearLayout.LayoutParams lll = new LinearLayout.LayoutParams(header_show_spaces ? LinearLayout.LayoutParams.WRAP_CONTENT : 0, LinearLayout.LayoutParams.WRAP_CONTENT);
		if(!header_show_spaces) lll.weight = 1.0f;
		tvc.setLayoutParams(lll);
		tvc.setText(header_title);
		tvc.setGravity(mapAlign(header_align));
		return tvc;
	}


	////////////////////////////////////////////////////////////////
	// Listview header click listener class
	////////////////////////////////////////////////////////////////

	static class HeaderOnClickListener implements View.OnClickListener
	{
		/**
		 * mView is the ListView this header belongs to, passed on when the sort column changes.
		 */
		private View mView;
		private MyListViewArrayAdapter mAdapter;
		private int mColumn;

		public HeaderOnClickListener(View view, MyListViewArrayAdapter adapter, int column)
		{
			mView = view;
			mAdapter = adapter;
			mColumn = column;
		}

		////////////////////////////////////////////////////////////////
		@Override
		public void onClick(View view)
		{
			// Clicking the current sort column flips its order, 0 to 1 and anything else to 0.
			// Clicking another column makes it the sort column. Both calls pass false for the
			// quiet flag.
			int curSort = mAdapter.getSortColumn(), newSort, order;
			
			if(curSort == mColumn)
			{
				// Same column clicked again: toggle its sort order
				order = (mAdapter.getSortOrder(mColumn) == 0) ? 1 : 0;
				mAdapter.setSortOrder(mColumn,order,false,mAdapter.getSortOrderMN(mColumn));
			}
			else
			{
				newSort = mColumn;
				mAdapter.changeSortColumn(mView,newSort,false);
			}
		}
	};

	////////////////////////////////////////////////////////////////
	// Create common controls
	////////////////////////////////////////////////////////////////
	
	public static Object newObject(String class_name, ArrayList<HWTagItem> create_tags)
	{
		// Generic creation tags are read up front. w and h are the default width and height (-1
		// for none), and show defaults to true. GetBoolTagItem and HaveTagItem on the same two ids
		// tell "fixed size set to true" apart from "tag present at all".
		int w = HWTagItem.GetTagItem(create_tags, -2143111780, -1);
		int h = HWTagItem.GetTagItem(create_tags, -2143145417, -1);
		boolean show = HWTagItem.GetBoolTagItem(create_tags, -2143118424, true);
		boolean disabled = HWTagItem.GetBoolTagItem(create_tags, -2143144351);
		boolean fixed_width = HWTagItem.GetBoolTagItem(create_tags, -2147483553);
		boolean fixed_height = HWTagItem.GetBoolTagItem(create_tags, -2147483552);
		boolean have_hsize = HWTagItem.HaveTagItem(create_tags, -2147483553);
		boolean have_vsize = HWTagItem.HaveTagItem(create_tags, -2147483552);
		String font_name = HWTagItem.GetStringTagItem(create_tags, -2147483047);
		// Font size and style default to 0 (absent); later code tests for non-zero values to
		// decide whether to call setFont.
		int font_size = HWTagItem.GetTagItem(create_tags, -2147483046);
		int font_style = HWTagItem.GetTagItem(create_tags, -2147483045);
		// Each branch fills in type and v, the sizable flags and, where needed, obj_tags (runtime
		// tags) and adjusted w and h; the HWWidget is built from them at the end. An unknown class
		// name leaves v null, and null is returned.
		int type = -1;
		boolean hsizable = false;
		boolean vsizable = false;
		boolean table_layout = false;
		View v = null;
		LinearLayout headers = null;
		ArrayList<HWTagItem> obj_tags = null;
		
		if(class_name.equals("_Button.mui"))
		{
			type = CLASS_BUTTON;
			String lbl = HWTagItem.GetStringTagItem(create_tags, -2147483542);
			boolean toggle = HWTagItem.GetBoolTagItem(create_tags, -2147483622);
			Button btn = null;
			BitmapDrawable img = (BitmapDrawable) HWTagItem.GetObjectTagItem(create_tags, -2147483544);
			int align = HWTagItem.GetTagItem(create_tags, -2147483543, 0);
			
			// A toggle shows the same label whether on or off, so only the pressed look tells the
			// two states apart.
			if(toggle)
			{
				ToggleButton tb = new ToggleButton(HollywoodActivity.getContext());
				tb.setText(convLabelString(lbl, create_tags));
				tb.setTextOn(convLabelString(lbl, create_tags));
				tb.setTextOff(convLabelString(lbl, create_tags));
				btn = tb;
			}
			else
			{
				Button b = new Button(HollywoodActivity.getContext());
				b.setText(convLabelString(lbl, create_tags));
				btn = b;
			}
			
			if(img != null)
			{
				// Alignment 0 puts the image left of the label and 1 puts it right; any other
				// value shows no image.
				switch(align)
				{
					case 0: btn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null); break;
					case 1: btn.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null); break;
				}
			}
			
			// Disable horizontal resizing if explicit width was set
			hsizable = !fixed_width;
			
			// Vertical resizing only if requested and no explicit height was set
			vsizable = (have_vsize && !fixed_height);
			
			v = btn;
		}
		else if(class_name.equals("_Checkmark.mui"))
		{
			type = CLASS_CHECKMARK;
			String lbl = HWTagItem.GetStringTagItem(create_tags, -2147483639);
			boolean state = HWTagItem.GetBoolTagItem(create_tags, -2143132341);
			CheckBox cb = new CheckBox(HollywoodActivity.getContext());
			cb.setText(convLabelString(lbl, create_tags));
			if(state)
				cb.setChecked(true);
			// Checkmarks always take their natural size; any width or height given is discarded.
			w = -1;
			h = -1;
			v = cb;
		}
		else if(class_name.equals("Cycle.mui"))
		{
			type = CLASS_CYCLE;
			ArrayList<String> entries = (ArrayList<String>) HWTagItem.GetObjectTagItem(create_tags, -2143156695);
			int active = HWTagItem.GetTagItem(create_tags, -2143152248);
			int num_items = 0;
			Spinner s = new Spinner(HollywoodActivity.getContext());
			
			if(entries == null)
				entries = new ArrayList<String>(); // Prevent NPE
			
			// Example: active 7 with 3 entries becomes 2. With no entries, active ends at -1 after
			// both clamps.
			num_items = entries.size();
			
			if(active < 0)
				active = 0;
			if(active >= num_items)
				active = num_items - 1;
				
			s.setAdapter(new ArrayAdapter<String>(HollywoodActivity.getContext(), android.R.layout.simple_spinner_dropdown_item, entries));
			s.setSelection(active);

			obj_tags = new ArrayList<HWTagItem>();
			// The entries list is also the adapter's backing list, so doMethod's list insert and
			// remove act on both.
			RapaGUI.addTagItem(obj_tags, -2143157485, entries);
			h = -1;
			hsizable = !fixed_width;
			vsizable = false;
			v = s;
		}
		else if(class_name.equals("Radio.mui"))
		{
			type = CLASS_RADIO;
			ArrayList<String> entries = (ArrayList<String>) HWTagItem.GetObjectTagItem(create_tags, -2143111519);
			int active = HWTagItem.GetTagItem(create_tags, -2143118527);
			int orientation = HWTagItem.GetTagItem(create_tags, -2147483022);
			// entries must be present here; unlike Cycle, Radio has no empty-list fallback.
			int num_items = entries.size(), i;
			RadioButton b;
				
			if(active < 0)
				active = 0;
				
			if(active >= num_items)
				active = num_items - 1;

			RadioGroup rg = new RadioGroup(HollywoodActivity.getContext());
			// Orientation 0 or 1 stacks the buttons vertically; larger values lay them out in a
			// row.
			rg.setOrientation((orientation <= 1) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

			for(i = 0; i < num_items; i++)
			{
				b = new RadioButton(HollywoodActivity.getContext());
				b.setText(convLabelString(entries.get(i), create_tags));
				// Ids run from 1, so check(active+1) picks the active entry and getAttr subtracts
				// 1 again. With nothing checked, getAttr reports -2.
				b.setId(i+1);
				rg.addView(b);
				// Fonts go onto each button here because the RadioGroup is not a TextView, so the
				// common font step at the end skips it.
				if(font_name != null || font_size != 0 || font_style != 0)
					 setFont(b, font_name, font_size, font_style, (font_name == null && font_style == 0), null);
			}
			
			rg.check(active+1);
			w = -1;
			h = -1;
			v = rg;
		}
		else if(class_name.equals("Listview.mui"))
		{
			type = CLASS_LISTVIEW;
			boolean hdr_autohide = HWTagItem.GetBoolTagItem(create_tags, -2143142298);
			ArrayList column_list = (ArrayList) HWTagItem.GetObjectTagItem(create_tags, -2147483497);
			int sort_order = HWTagItem.GetTagItem(create_tags, -2147483393);
			int sort_column = HWTagItem.GetTagItem(create_tags, -2143106309);
			ListView ll = new ListView(HollywoodActivity.getContext());
			v = ll;
			LinearLayout hdr;
			LinearLayout lh;
			
			// Dynamic sizing if the tag is given, otherwise default size
			if(HWTagItem.HaveTagItem(create_tags, -2143150817))
			{
				// When the weight tag is present, the size comes from the layout and absent
				// defaults become 0. Otherwise the listview gets 300x100 dp.
				if(w == -1)
					w = 0;
				if(h == -1)
					h = 0;
			}
			else
			{
				if(w == -1)
					w = 300;
				if(h == -1)
					h = 100;
			}
			
			// Create initial adapter with blank data set for future setup
			MyListViewArrayAdapter adapter = new MyListViewArrayAdapter(new ArrayList<>(),
					column_list, sort_column, sort_order, font_name, font_size, font_style);
			ll.setAdapter(adapter);
			
			obj_tags = new ArrayList<HWTagItem>();
			// The active row starts at -1, meaning none.
			RapaGUI.addTagItem(obj_tags, -2147483418, -1);
			
			// Only insert header layout if the header is to be shown
			if(hdr_autohide)
			{
				// The header row and the list go into a vertical wrapper stored under -2147483419;
				// groups add this wrapper in place of the ListView.
				lh = new LinearLayout(HollywoodActivity.getContext());
				lh.setOrientation(LinearLayout.VERTICAL);
				
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				hdr = new LinearLayout(HollywoodActivity.getContext());
				hdr.setOrientation(LinearLayout.HORIZONTAL);
				hdr.setLayoutParams(param);
					
				for(int i = 0; i < column_list.size(); i++)
				{
					ArrayList col_tags = (ArrayList) column_list.get(i);
					boolean sortable = HWTagItem.GetBoolTagItem(col_tags, -2147483469);
					
					// The sort arrow appears only on the sort column, and only when that column is
					// sortable. Headers of hidden columns are created but set to GONE, so header
					// child indexes keep matching column indexes.
					View view = makeHeaderView(col_tags, (sortable && i == sort_column), adapter.getSortOrder(i));
					if(sortable)
						view.setOnClickListener(new HeaderOnClickListener(v, adapter, i));
					if(HWTagItem.GetBoolTagItem(col_tags, -2147483643))
						view.setVisibility(View.GONE);
					hdr.addView(view);
				}
				
				ll.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				
				lh.addView(hdr);
				lh.addView(ll);
				RapaGUI.addTagItem(obj_tags, -2147483419, lh);
				adapter.setHeader(hdr);
				headers = hdr;
			}
			else
				headers = null;
				
			// Taps are listened for even without callbacks, since they track the active row and
			// toggle checkbox cells. Long press is added by doMethod.
			ll.setOnItemClickListener(mOnItemClickListener);
			hsizable = !fixed_width;
			vsizable = !fixed_height;
		}
		else if(class_name.equals("Listtree.mcc"))
		{
			// Listtree.mcc is NOT implemented in this platform, warn programmer with a message
			type = CLASS_LISTTREE;
			TextView tv = new TextView(HollywoodActivity.getContext());
			tv.setText("Treeview widget not supported on this platform");
			tv.setGravity(Gravity.CENTER);
	
			// Dynamic sizing if the tag is given, otherwise default size
			if(HWTagItem.HaveTagItem(create_tags, -2143150817))
			{
				if(w == -1)
					w = 0;
				if(h == -1)
					h = 0;
			}
			else
			{
				if(w == -1)
					w = 300;
				if(h == -1)
					h = 100;
			}
			// Like other scrolling widgets, it stretches in each direction where no size was
			// fixed.
			hsizable = !fixed_width;
			vsizable = !fixed_height;
			v = tv;
		}
		else if(class_name.equals("_Label.mui"))
		{
			type = CLASS_LABEL;
			String lbl = HWTagItem.GetStringTagItem(create_tags, -2143094564);
			TextView tv = new TextView(HollywoodActivity.getContext());
			tv.setText(convLabelString(lbl, create_tags));
			// Labels take their natural size and never stretch horizontally.
			w = -1;
			h = -1;
			hsizable = false;
			v = tv;
		}
		else if(class_name.equals("Text.mui"))
		{
			type = CLASS_TEXT;
			String lbl = HWTagItem.GetStringTagItem(create_tags, -2143094564);
			int align = HWTagItem.GetTagItem(create_tags, -2147483533, 0);
			HWTagItem.GetBoolTagItem(create_tags, -2143114140);
			TextView tv = new TextView(HollywoodActivity.getContext());
			tv.setText(lbl);
			// Text is pinned to the top; only the horizontal alignment varies.
			tv.setGravity(mapAlign(align) | Gravity.TOP);
			h = -1;
			hsizable = !fixed_width;
			v = tv;
		}
		else if(class_name.equals("Floattext.mui"))
		{
			type = CLASS_FLOATTEXT;
			String contents = HWTagItem.GetStringTagItem(create_tags, -2143104662);
			int align = HWTagItem.GetTagItem(create_tags, -2147483550, 0);
			boolean styled = HWTagItem.GetBoolTagItem(create_tags, -2147483549);
			TextView tv = new TextView(HollywoodActivity.getContext());
			
			// Dynamic sizing if the tag is given, otherwise default size
			if(HWTagItem.HaveTagItem(create_tags, -2143150817))
			{
				if(w == -1)
					w = 0;
				if(h == -1)
					h = 0;
			}
			else
			{
				if(w == -1)
					w = 300;
				if(h == -1)
					h = 40;
			}

			// Styled Floattext goes through the ESC parser in setText. The view sits in a
			// ScrollView inside a wrapper stored under -2147483419.
			if(contents != null)
				setText(tv, contents, styled, false);

			tv.setGravity(mapAlign(align) | Gravity.TOP);
			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(param);
			
			ScrollView sv = new ScrollView(HollywoodActivity.getContext());
			sv.setFillViewport(true);
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			sv.setLayoutParams(param2);
			LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			param3.weight = 1.0f;
			tv.setLayoutParams(param3);

			sv.addView(tv);
			ll.addView(sv);
			
			obj_tags = new ArrayList<HWTagItem>();
			RapaGUI.addTagItem(obj_tags, -2147483419, ll);
			hsizable = !fixed_width;
			vsizable = !fixed_height;
			// v stays the TextView so attribute calls reach the text, while groups place the
			// wrapper.
			v = tv;
		}
		else if(class_name.equals("TextEditor.mcc"))
		{
			type = CLASS_TEXTEDITOR;
			String contents = HWTagItem.GetStringTagItem(create_tags, -1392508926);
			String hint = HWTagItem.GetStringTagItem(create_tags, -1392508851);
			int align = HWTagItem.GetTagItem(create_tags, -1392508917, 0);
			boolean styled = HWTagItem.GetBoolTagItem(create_tags, -2147483548);
			boolean no_wrap = HWTagItem.GetBoolTagItem(create_tags, -2147483545);
			// The id passed here is the one setAttrs checks, through findWidgetTag, before muting
			// this editor's text watcher.
			MyEditText edit = new MyEditText(HollywoodActivity.getContext(), styled, -1392508853);
			
			v = edit;
			
			// Dynamic sizing if the tag is given, otherwise default size
			if(HWTagItem.HaveTagItem(create_tags, -2143150817))
			{
				if(w == -1)
					w = 0;
				if(h == -1)
					h = 0;
			}
			else
			{
				if(w == -1)
					w = 300;
				if(h == -1)
					h = 100;
			}
			
			edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	
			if(contents != null)
				setText(edit, contents, styled, false);
			
			if(hint != null)
				edit.setHint(hint);
	
			edit.setGravity(mapAlign(align) | Gravity.TOP);
	
			if(no_wrap)
				edit.setHorizontallyScrolling(true);
				
			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(param);
			
			ScrollView sv = new ScrollView(HollywoodActivity.getContext());
			sv.setFillViewport(true);
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			sv.setLayoutParams(param2);
			
			LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			param3.weight = 1.0f;
			edit.setLayoutParams(param3);
			
			sv.addView(v);
			ll.addView(sv);
			
			obj_tags = new ArrayList<HWTagItem>();
			RapaGUI.addTagItem(obj_tags, -2147483419, ll);
			
			edit.getTextWatcher().enableIt();
			hsizable = !fixed_width;
			vsizable = !fixed_height;
		}
		else if(class_name.equals("String.mui"))
		{
			type = CLASS_STRING;
			String contents = HWTagItem.GetStringTagItem(create_tags, -2143121411);
			String allowed_chars = HWTagItem.GetStringTagItem(create_tags, -2143099935);
			String hint = HWTagItem.GetStringTagItem(create_tags, -2143125809);
			boolean reject = HWTagItem.GetBoolTagItem(create_tags, -2143123607);
			int max_chars = HWTagItem.GetTagItem(create_tags, -2143139452);
			boolean return_ok = HWTagItem.GetBoolTagItem(create_tags, -2143148322, false);
			// -2143121411 is both the contents tag read above and the id this field is built with;
			// setAttrs mutes the watcher when a callback is stored under that id.
			MyEditText edit = new MyEditText(HollywoodActivity.getContext(), false, -2143121411);
			int i, type_mask;
			v = edit;
			
			// Collect the kinds of accepted characters
			boolean have_num = false, have_special = false, have_sign = false, have_dot = false;
			int num_chars = 0;
			// Digits are collected into a 10-bit mask, with bit n for digit n, so 0x3FF means all
			// ten digits are allowed. Example: "0123456789-." gives all digits plus a sign and a
			// dot, which selects a signed decimal keypad.
			if(allowed_chars != null)
			{
				for(i = 0; i < allowed_chars.length(); i++)
				{
					int ch = allowed_chars.charAt(i);
					
					if(ch >= '0' && ch <= '9')
					{
						have_num = true;
						num_chars |= 1 << (ch - 48);
					}
					else
					if(ch == '-' || ch == '+')
						have_sign = true;
					else
					if(ch == '.')
						have_dot = true;
					else
						have_special = true;
				}
			}
			
			// Numeric keyboard only if all digits and nothing but sign and dot are allowed
			if(have_num && num_chars == 0x3FF && !have_special)
			{
				// reject selects the password variation for both the numeric and the text
				// keyboard.
				type_mask = (reject) ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0;
				
				if(have_sign)
					type_mask |= InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED;
				else
					type_mask |= InputType.TYPE_CLASS_NUMBER;
				
				if(have_dot)
					type_mask |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
			}
			else
			if(reject)
				type_mask = InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD;
			else
				type_mask = InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			
			edit.setInputType(type_mask);
			// return_ok makes the keyboard's action key move to the next field instead of
			// finishing input.
			edit.setImeOptions((return_ok) ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
				
			// A maximum of 0 means no length limit.
			if(max_chars != 0)
				edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(max_chars)});
				
			if(contents != null)
				edit.setText(contents);

			if(hint != null)
				edit.setHint(hint);

			// As for TextEditor, the watcher starts after the initial text
			edit.getTextWatcher().enableIt();
			hsizable = !fixed_width;
		}
		else if(class_name.equals("Gauge.mui"))
		{
			type = CLASS_GAUGE;
			// A horizontal gauge stretches horizontally unless a width was fixed. A vertical one
			// (hsize false) stretches vertically unless a height was fixed.
			boolean hsize = HWTagItem.GetBoolTagItem(create_tags, -2143145251, true);
			int max = HWTagItem.GetTagItem(create_tags, -2143109925, 100);
			int value = HWTagItem.GetTagItem(create_tags, -2143096611);
			ProgressBar gb = new ProgressBar(HollywoodActivity.getContext(), null, android.R.attr.progressBarStyleHorizontal);
			
			gb.setMax(max);
			gb.setProgress(value);
			
			if(!hsize && !fixed_height)
				vsizable = true;
			else
				vsizable = false;
				
			if(hsize && !fixed_width)
				hsizable = true;
			else
				hsizable = false;
			
			v = gb;
		}
		else if(class_name.equals("Slider.mui"))
		{
			type = CLASS_SLIDER;
			boolean hsize = HWTagItem.GetBoolTagItem(create_tags, -2143094063, true);
			boolean no_text = HWTagItem.GetBoolTagItem(create_tags, -2143155418, false);
			int min = HWTagItem.GetTagItem(create_tags, -2143099900);
			int max = HWTagItem.GetTagItem(create_tags, -2143103094, 100);
			// The value defaults to min when its tag is absent.
			int value = HWTagItem.GetTagItem(create_tags, -2143113670, min);
			SeekBar gb = new SeekBar(HollywoodActivity.getContext());
			TextView textview = null;
			
			// Without the no-text flag, the SeekBar sits above a centred value label inside a
			// wrapper, and the change listener is attached right away so the label follows the
			// thumb. With no text, no listener is set until a callback is registered.
			if(!no_text)
			{
				LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
				ll.setOrientation(LinearLayout.VERTICAL);
				gb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				textview = new TextView(HollywoodActivity.getContext());
				textview.setGravity(Gravity.CENTER);
				textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				ll.addView(gb);
				ll.addView(textview);
				
				obj_tags = new ArrayList<HWTagItem>();
				RapaGUI.addTagItem(obj_tags, -2147483419, ll);
				
				gb.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

				if(font_name != null || font_size != 0 || font_style != 0)
					 setFont(textview, font_name, font_size, font_style, (font_name == null && font_style == 0), null);
			}
			
			gb.setMax(max);
			// setMin needs API 26. On older systems the minimum is not applied and the range
			// starts at 0.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				gb.setMin(min);
			gb.setProgress(value);
			
			if(textview != null)
				textview.setText(Integer.toString(value));
			
			if(!hsize && !fixed_height)
				vsizable = true;
			else
				vsizable = false;
				
			if(hsize && !fixed_width)
				hsizable = true;
			else
				hsizable = false;
			h = -1;

			v = gb;
		}
		else if(class_name.equals("TheBar.mcc"))
		{
			type = CLASS_TOOLBAR;
			
			// The toolbar's view is an empty Space. Its items become HWMenuItems kept in an
			// HWToolbar under -2143157485, which showWindow installs as the current toolbar.
			ArrayList toolbar_items = (ArrayList) HWTagItem.GetObjectTagItem(create_tags, -143982025);
			int toolbar_style = HWTagItem.GetTagItem(create_tags, -143982021, 0);
			
			ArrayList<HWMenuItem> menu_items = new ArrayList<HWMenuItem>();
			
			// Map toolbar item flags to menu item flags
			for(int i = 0; i < toolbar_items.size(); i++)
			{
				HWToolbarItem item = (HWToolbarItem) toolbar_items.get(i);
				int flags = 0;
				
				// Translates toolbar flag bits 4, 0x10 and 8 into the toggle, selected and disabled
				// menu flags. A non-zero Exclude adds the radio flag.
				if((item.Flags & 4) != 0)
					flags |= HollywoodActivity.HWOS_MENUFLAGS_TOGGLE;
				if((item.Flags & 0x10) != 0)
					flags |= HollywoodActivity.HWOS_MENUFLAGS_SELECTED;
				if((item.Flags & 8) != 0)
					flags |= HollywoodActivity.HWOS_MENUFLAGS_DISABLED;
					
				if(item.Exclude != 0)
					flags |= HollywoodActivity.HWOS_MENUFLAGS_RADIO;
				
				// Spacers become separators, and every item keeps its image.
				HWMenuItem menu_item = new HWMenuItem(item.IsSpacer ? "__separator__" : item.Text, null, null, flags);
				
				menu_item.Image = item.Image;
				
				menu_items.add(menu_item);
			}
			
			obj_tags = new ArrayList<HWTagItem>();
			RapaGUI.addTagItem(obj_tags, -2143157485, new HWToolbar(toolbar_style, toolbar_items, menu_items));
			v = new Space(HollywoodActivity.getContext());
		}
		else if(class_name.equals("_VSpace.mui"))
		{
			type = CLASS_VSPACE;
			// A VSpace has only a height and an HSpace only a width.
			h = HWTagItem.GetTagItem(create_tags, -2143114965);
			v = new Space(HollywoodActivity.getContext());
			hsizable = false;
		}
		else if(class_name.equals("_HSpace.mui"))
		{
			type = CLASS_HSPACE;
			w = HWTagItem.GetTagItem(create_tags, -2143116303);
			v = new Space(HollywoodActivity.getContext());
		}
		else if(class_name.equals("Rectangle.mui"))
		{
			type = CLASS_RECTANGLE;
			// A Rectangle is empty space that stretches both ways.
			v = new Space(HollywoodActivity.getContext());
			hsizable = true;
			vsizable = true;
		}
		else if(class_name.equals("_HLine.mui"))
		{
			type = CLASS_HLINE;
			// Lines are views 1 unit thick (dp after conversion) in translucent black. They
			// stretch along their length unless that size is fixed.
			h = 1;
			v = new View(HollywoodActivity.getContext());
			v.setBackgroundColor(0x70000000);
			if(!fixed_width)
				hsizable = true;
			else
				hsizable = false;
		}
		else if(class_name.equals("_VLine.mui"))
		{
			type = CLASS_VLINE;
			w = 1;
			v = new View(HollywoodActivity.getContext());
			v.setBackgroundColor(0x70000000);
			if(!fixed_height)
				vsizable = true;
			else
				vsizable = false;
		}
		else if(class_name.equals("Poppen.mui"))
		{
			type = CLASS_POPPEN;
			// The colour lives only as the swatch's background; setPopColor and getAttr use that
			// ColorDrawable.
			int color = HWTagItem.GetTagItem(create_tags, -2143116796);
			String title = HWTagItem.GetStringTagItem(create_tags, -2143113923);
			final View swatch = new View(HollywoodActivity.getContext());

			// Pre-select permanent alpha of 0xFF
			color |= 0xFF000000;
			swatch.setBackgroundColor(color);

			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.weight = 1.0f;
			ll.setOrientation(LinearLayout.HORIZONTAL);
			swatch.setLayoutParams(param);
			Button b = new Button(HollywoodActivity.getContext());
			b.setText("...");
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					Drawable d = swatch.getBackground();
					// The request starts from the swatch's current colour without alpha, and is
					// handed the swatch as well.
					HollywoodActivity.mSingleton.colorRequestReal(title, ((ColorDrawable) d).getColor() & 0x00FFFFFF, swatch, true);
				}
			});
			b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ll.addView(swatch);
			ll.addView(b);
			
			obj_tags = new ArrayList<HWTagItem>();
			RapaGUI.addTagItem(obj_tags, -2147483419, ll);

			// Use the height of a single line text field
			EditText et = new EditText(HollywoodActivity.getContext());
			et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			et.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// This height is measured in px, which is why Poppen is excluded from vertical dp
			// conversion in mustConvertToVPixels.
			h = et.getMeasuredHeight();
			if(!fixed_width)
				hsizable = true;
			else
				hsizable = false;
			// v is the swatch, so setPopColor and getAttr act on its background, while groups
			// place the wrapper.
			v = swatch;
		}
		else if(class_name.equals("Popasl.mui"))
		{
			String contents = HWTagItem.GetStringTagItem(create_tags, -2143121411);
			int asltype = HWTagItem.GetTagItem(create_tags, -2143101123);
			// The click handler reads the file pattern, title and mode.
			final boolean is_font = (asltype == 1);
			String title = HWTagItem.GetStringTagItem(create_tags, -2146959359);
			String file_pat = HWTagItem.GetStringTagItem(create_tags, -2146959350);
			final boolean drawers_only = HWTagItem.GetBoolTagItem(create_tags, -2146959313);
			boolean save_op = HWTagItem.GetBoolTagItem(create_tags, -2146959316);
			MyEditText editor = new MyEditText(HollywoodActivity.getContext(), false, -2143121411);

			editor.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			
			if(contents != null)
				editor.setText(contents);
			editor.getTextWatcher().enableIt();

			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.weight = 1.0f;
			editor.setLayoutParams(param);
			Button b = new Button(HollywoodActivity.getContext());
			b.setText("...");
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// Font mode only shows a notice. Drawer mode opens a path request and file
					// mode a file request; both are handed the editor.
					if(is_font)
						HollywoodActivity.mSingleton.systemRequestReal("Hollywood", "Font selection unsupported on this platform!", "OK", true);
					else
					if(drawers_only)
						HollywoodActivity.mSingleton.pathRequest(title, null, editor);
					else
						HollywoodActivity.mSingleton.fileRequest("File dialog", (title != null) ? title:"Select file", file_pat, (save_op) ? FileRequest.HWOS_REQ_SAVEMODE : FileRequest.HWOS_REQ_NORMAL, null, null, null, editor);
				}
			});
			
			b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ll.addView(editor);
			ll.addView(b);
			
			obj_tags = new ArrayList<HWTagItem>();
			RapaGUI.addTagItem(obj_tags, -2147483419, ll);

			if(!fixed_width)
				hsizable = true;
			else
				hsizable = false;
			h = -1;
			v = editor;
			// The type is set last because it depends on the requester mode: font, drawers only or
			// file.
			type = (is_font) ? CLASS_POPFONT : ((drawers_only) ? CLASS_POPDRAWER : CLASS_POPFILE);
		}
		else if(class_name.equals("Popobject.mui"))
		{
			type = CLASS_POPLIST;
			ArrayList<String> entries = (ArrayList<String>) HWTagItem.GetObjectTagItem(create_tags, -2147483537);
			String contents = HWTagItem.GetStringTagItem(create_tags, -2143121411);
			MyAutoCompleteTextView auto = new MyAutoCompleteTextView(HollywoodActivity.getContext());
			// Each field gets a fresh id, used to anchor its drop-down.
			int idn = (comboBoxCount++);
			auto.setSingleLine();
			auto.setId(idn);
			// A threshold of 4096 characters keeps typing from opening the suggestion list, so the
			// list opens through the "..." button.
			auto.setThreshold(4096);
			
			if(entries == null)
				entries = new ArrayList<String>();
				
			auto.setAdapter(new ArrayAdapter<String>(HollywoodActivity.getContext(), android.R.layout.simple_spinner_dropdown_item, entries));
			
			if(contents != null)
				auto.setText(contents);
			auto.getTextWatcher().enableIt();

			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.weight = 1.0f;
			auto.setLayoutParams(param);
			Button b = new Button(HollywoodActivity.getContext());
			b.setText("...");
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					RapaGUI.showDropDown(auto);
				}});
			
			b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ll.addView(auto);
			ll.addView(b);
			
			obj_tags = new ArrayList<HWTagItem>();
			// As with Cycle, the entries list is the adapter's backing list, so doMethod's list
			// methods edit it directly.
			RapaGUI.addTagItem(obj_tags, -2143157485, entries);
			RapaGUI.addTagItem(obj_tags, -2147483419, ll);

			if(!fixed_width)
				hsizable = true;
			else
				hsizable = false;
			h = -1;
			v = auto;
		}
		else if(class_name.equals("Image.mui"))
		{
			type = CLASS_IMAGE;
			BitmapDrawable image = (BitmapDrawable) HWTagItem.GetObjectTagItem(create_tags, -2147483565);
			ImageView iv = new ImageView(HollywoodActivity.getContext());
			iv.setImageDrawable(image);
			v = iv;
			// Images take their natural size and never stretch.
			w = -1;
			h = -1;
			hsizable = false;
			vsizable = false;
		}
		else if(class_name.equals("_Hollywood.mui"))
		{
			type = CLASS_HOLLYWOOD;
			// The default size is handed to the surface. For this type w and h are not converted
			// from dp during layout.
			Long cmds_ptr = (Long) HWTagItem.GetObjectTagItem(create_tags, -2147483497);
			HollywoodSurface hs = new HollywoodSurface(HollywoodActivity.getContext());
			hs.setData(w, h, cmds_ptr, true);
			v = hs;
			// A surface stretches in a direction only when that fixed flag was present and false.
			vsizable = (have_vsize && !fixed_height);
			hsizable = (have_hsize && !fixed_width);
		}
		else if(class_name.equals("_Scrollcanvas.mui"))
		{
			type = CLASS_SCROLLCANVAS;
			Long cmds_ptr = (Long) HWTagItem.GetObjectTagItem(create_tags, -2147483497);
			int pixel_space = HWTagItem.GetTagItem(create_tags, -2147483496);
			int item_space = HWTagItem.GetTagItem(create_tags, -2147483495);
			int frame_space = HWTagItem.GetTagItem(create_tags, -2147483492, 1);
			boolean fixed_wh = HWTagItem.GetBoolTagItem(create_tags, -2147483396);
			boolean auto_size = HWTagItem.GetBoolTagItem(create_tags, -2147483493, true);
			boolean scale_mode = HWTagItem.GetBoolTagItem(create_tags, -2147483401, fixed_wh);
			
			// scale_mode defaults to the -2147483396 flag. When it is on, the spacing values are
			// dp and are converted here.
			if(scale_mode)
			{
				pixel_space = dpToPx(pixel_space);
				item_space = dpToPx(item_space);
				frame_space = dpToPx(frame_space);
			}
			
			v = new MyScrollCanvas(HollywoodActivity.getContext(), pixel_space, item_space, frame_space, auto_size, scale_mode, cmds_ptr, false, 0, 0, 0, null);
			vsizable = (!fixed_height);
			hsizable = (!fixed_width);
		}
		else if(class_name.equals("Scrollgroup.mui"))
		{
			type = CLASS_SCROLLGROUP;
			// The scrolled content is an existing group passed in by tag, and it fills the
			// viewport.
			LinearLayout ll = (LinearLayout) HWTagItem.GetObjectTagItem(create_tags, -2143153567);
			ScrollView sv = new ScrollView(HollywoodActivity.getContext());
			sv.setFillViewport(true);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			param.weight = 1.0f;
			ll.setLayoutParams(param);
			sv.addView(ll);
			v = sv;
			vsizable = (!fixed_height);
			hsizable = (!fixed_width);
		}
		else if(class_name.equals("Scrollbar.mui"))
		{
			type = CLASS_SCROLLBAR;
			boolean sb_horizontal = HWTagItem.GetBoolTagItem(create_tags, -2143095565);
			int min = HWTagItem.GetTagItem(create_tags, -2143103822);
			int max = HWTagItem.GetTagItem(create_tags, -2143093797);
			int page = HWTagItem.GetTagItem(create_tags, -2143093082);
			int px_sc = HWTagItem.GetTagItem(create_tags, -2143130617, 1);
			// Scale mode defaults to -2147483396, as for the canvas. In scale mode, the range,
			// page and step values are dp.
			boolean scale_mode = HWTagItem.GetBoolTagItem(create_tags, -2147483395, HWTagItem.GetBoolTagItem(create_tags, -2147483396));
			
			if(scale_mode)
			{
				min = dpToPx(min);
				max = dpToPx(max);
				page = dpToPx(page);
				px_sc = dpToPx(px_sc);
			}

			MyScrollCanvas msb = new MyScrollCanvas(HollywoodActivity.getContext(), 0, 0, px_sc, false, scale_mode, 0L, sb_horizontal, min, max, page, null);
			// Only the thickness is fixed: the width of a vertical bar or the height of a
			// horizontal one, in px, since scroll bars skip dp conversion.
			int psize = msb.getScrollbarSize();
			if(!sb_horizontal)
				w = psize;
			else
				h = psize;
				
			vsizable = (!sb_horizontal && !fixed_height);
			hsizable = (sb_horizontal && !fixed_width);
				
			v = msb;
		}
		else if(class_name.equals("Busy.mcc"))
		{
			type = CLASS_BUSY;
			// A busy bar stretches across unless a width was fixed, and stretches down only when
			// the height flag was present and false.
			vsizable = (have_vsize && !fixed_height);
			hsizable = (!fixed_width);
			v = new ProgressBar(HollywoodActivity.getContext(), null, android.R.attr.progressBarStyleHorizontal);
		}
		else if(class_name.equals("Register.mui"))
		{
			type = CLASS_REGISTER;
			ArrayList page_layouts = (ArrayList) HWTagItem.GetObjectTagItem(create_tags, -2147483599);
			ArrayList page_titles = (ArrayList) HWTagItem.GetObjectTagItem(create_tags, -2143119380);
			ArrayList page_images = (ArrayList) HWTagItem.GetObjectTagItem(create_tags, -2147483531);
			// -1000 marks "no active page given" and becomes 0 below.
			int active = HWTagItem.GetTagItem(create_tags, -2143141479, -1000);
			
			TabWidget tabw = new TabWidget(HollywoodActivity.getContext());
			tabw.setId(android.R.id.tabs);
			FrameLayout tabc = new FrameLayout(HollywoodActivity.getContext());
			tabc.setMeasureAllChildren(true);
			tabc.setId(android.R.id.tabcontent);
			tabc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			LinearLayout lll = new LinearLayout(HollywoodActivity.getContext());
			lll.setOrientation(LinearLayout.VERTICAL);

			lll.addView(tabw);
			lll.addView(tabc);

			TabHost tabhost = new TabHost(HollywoodActivity.getContext(), null);
			tabhost.setMeasureAllChildren(true);
			tabhost.addView(lll);
			tabhost.setup();

			fillTabWidget(tabhost, page_layouts, page_titles, page_images);
			
			// Size the widget to the largest page
			w = 0;
			h = 0;
			// Each page is selected in turn and the host measured unconstrained, so w and h end as
			// the largest width and height over all pages, in px.
			for(int i = 0; i < page_layouts.size(); i++)
			{
				setActivePage(tabhost, i, false);
				tabhost.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				if(tabhost.getMeasuredWidth() > w)
					w = tabhost.getMeasuredWidth();
				if(tabhost.getMeasuredHeight() > h)
					h = tabhost.getMeasuredHeight();
			}

			for(int i = 0; i < page_layouts.size(); i++)
				setActivePage(tabhost, i, false);

			if(active == -1000)
				active = 0;
			
			// No tab listener exists yet at creation, so these selections raise no events.
			setActivePage(tabhost, active, false);
			v = tabhost;
			// Registers always stretch both ways.
			hsizable = true;
			vsizable = true;
		}
		else if(class_name.equals("Group.mui") || class_name.equals("Virtgroup.mui"))
		{
			LinearLayout ll = null;
			boolean hg = HWTagItem.GetBoolTagItem(create_tags, -2143136917);
			boolean frame = HWTagItem.GetBoolTagItem(create_tags, -2143114140);
			int xspace = HWTagItem.GetTagItem(create_tags, -2143123859, -1);
			int frame_spacing = HWTagItem.GetTagItem(create_tags, -2147483510, 4);
			int yspace;
			
			// One spacing for both directions, otherwise separate values
			if(xspace != -1)
				yspace = xspace;
			else
			{
				xspace = HWTagItem.GetTagItem(create_tags, -2143107503, 4);
				yspace = HWTagItem.GetTagItem(create_tags, -2143100481, 4);
			}
			
			ll = new LinearLayout(HollywoodActivity.getContext());
			ll.setOrientation((hg) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
			
			// Create padding borders
			boolean have_borders = (xspace != 0 && hg) || (yspace != 0 && !hg);
			if(have_borders)
			{
				// Spacing is an invisible divider shown only between children: xspace in a
				// horizontal group, yspace in a vertical one. Example: xspace 4 at density 2 gives
				// an 8 px gap.
				ShapeDrawable divider = new ShapeDrawable();
				divider.setAlpha(0);
				if(hg)
					divider.setIntrinsicWidth(dpToPx(xspace));
				if(!hg)
					divider.setIntrinsicHeight(dpToPx(yspace));
				ll.setDividerDrawable(divider);
				ll.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			}
			
			// If frame mode set border
			if(frame)
			{
				GradientDrawable gd = new GradientDrawable();
				gd.setColor(Color.TRANSPARENT);
				// The frame is a 1 dp black outline, and frame_spacing, 4 dp by default, pads the
				// content inside it.
				gd.setStroke(dpToPx(1), 0xFF000000);
				ll.setBackground(gd);
				
				if(frame_spacing != 0)
				{
					frame_spacing = dpToPx(frame_spacing);
					ll.setPadding(frame_spacing, frame_spacing, frame_spacing, frame_spacing);
				}
			}

			HWWidget hw = new HWWidget();
			// Children are laid out and added to ll here. The temporary HWWidget only collects the
			// results, which become this group's own HWWidget fields at the end.
			calcGroupLayout(ll, create_tags, null, hg, hw);
			w = hw.DefWidth;
			h = hw.DefHeight;
			hsizable = hw.HSizable;
			vsizable = hw.VSizable;
			table_layout = hw.HaveTableLayout;
			v = ll;
			type = (hg) ? CLASS_HGROUP : CLASS_VGROUP;
		}
		else if(class_name.equals("HTMLview.mcc"))
		{
			type = CLASS_HTMLVIEW;
			String document = HWTagItem.GetStringTagItem(create_tags, -1392496599);
			HWTagItem.GetStringTagItem(create_tags, -2147483526);
			String contents = HWTagItem.GetStringTagItem(create_tags, -1392496635);
			
			WebView wv = new WebView(HollywoodActivity.getContext());
			wv.getSettings().setBuiltInZoomControls(true);
			wv.getSettings().setDisplayZoomControls(false);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.setWebViewClient(new MyWebViewClient(wv));
			
			// Document has higher priority
			if(document != null)
				wv.loadUrl(document);
			else
			if(contents != null)
				wv.loadData(contents, null, null);

			v = wv;
			hsizable = (!fixed_width);
			vsizable = (!fixed_height);
		}
		else if(class_name.equals("Hyperlink.mcc"))
		{
			type = CLASS_HYPERLINK;
			String url = HWTagItem.GetStringTagItem(create_tags, -19857357);
			String lbl = HWTagItem.GetStringTagItem(create_tags, -2143094564);
			
			// The label defaults to the URL itself. The link is built as an HTML anchor and made
			// clickable by LinkMovementMethod.
			String html_link = "<a href=\"" + url + "\">" + ((lbl != null) ? lbl : url) + "</a>";
			
			TextView tv = new TextView(HollywoodActivity.getContext());
			tv.setText(Html.fromHtml(html_link));
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			w = -1;
			h = -1;
			hsizable = false;
			
			v = tv;
		}
		else if(class_name.equals("_Statusbar.mui"))
		{
			type = CLASS_STATUSBAR;
			// columns, the text list and the width array must agree in length.
			int columns = HWTagItem.GetTagItem(create_tags, -2147483584);
			ArrayList sb_text = (ArrayList) HWTagItem.GetObjectTagItem(create_tags, -2147483582);
			int widths[] = (int[]) HWTagItem.GetObjectTagItem(create_tags, -2147483583);
			
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setLayoutParams(param);
			
			// Positive widths are fixed sizes, negative ones are weights
			for(int i = 0; i < columns; i++)
			{
				TextView tv = new TextView(HollywoodActivity.getContext());
				// Example: widths {120, -1, -2} give a 120 dp first cell, and the other two share
				// the remaining width 1:2. A width of 0 gets neither a size nor a weight.
				LinearLayout.LayoutParams param_l = new LinearLayout.LayoutParams((widths[i] > 0) ? dpToPx(widths[i]):0, LinearLayout.LayoutParams.WRAP_CONTENT);
				if(widths[i] < 0)
					param_l.weight = -widths[i];
				tv.setLayoutParams(param_l);	
				tv.setText((CharSequence) sb_text.get(i));
				ll.addView(tv);
				if(font_name != null || font_size != 0 || font_style != 0)
					 setFont(tv, font_name, font_size, font_style, (font_name == null && font_style == 0), null);
			}
			
			w = -1;
			h = -1;
			hsizable = true;
			v = ll;
		}
		else if(class_name.equals("_Accelerator.mui"))
		{
			type = CLASS_ACCELERATOR;
			v = new Space(HollywoodActivity.getContext());
		}
		else if(class_name.equals("_Colgroup.mui"))
		{
			type = CLASS_COLGROUP;
			// A column group is a TableLayout whose rows each take up to columns children, in tag
			// order. Vertical spacing divides rows and horizontal spacing divides cells.
			int columns = HWTagItem.GetTagItem(create_tags, -2143095786);
			int valign = getGroupVAlign(create_tags);
			boolean stretch[] = new boolean[columns];
			int row_sizes[] = new int[columns];
			int yspace = HWTagItem.GetTagItem(create_tags, -2143123859, -1);
			int xspace;
			
			// One spacing for both directions, otherwise separate values
			if(yspace != -1)
				xspace = yspace;
			else
			{
				xspace = HWTagItem.GetTagItem(create_tags, -2143107503, 4);
				yspace = HWTagItem.GetTagItem(create_tags, -2143100481, 4);
			}
			
			TableLayout tl = new TableLayout(HollywoodActivity.getContext());
			if(yspace != 0)
			{
				ShapeDrawable divider = new ShapeDrawable();
				divider.setAlpha(0);
				divider.setIntrinsicHeight(dpToPx(yspace));
				tl.setDividerDrawable(divider);
				tl.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			}
			
			// Heights for the first row are measured before any row exists; each completed row
			// then measures the next one.
			int row_layout = calcRowLayout(create_tags, 0, columns, row_sizes);
			TableRow row = null;
			boolean row_vsizable = false;
			int col = 0;
			
			for(int i = 0; i < create_tags.size(); i++)
			{
				HWTagItem item = create_tags.get(i);
				
				if(item.Tag != -2143148314)
					continue;
				
				View child = (View) item.ObjectData;
				HWWidget hw = (HWWidget) child.getTag();
				// The cell is the wrapper where the child has one, while sizing comes from the
				// child's own HWWidget read above.
				child = getGroupView(child);
				
				// Start a new row, weighted if any of its children is vertically sizable
				if(row == null)
				{
					// Looks ahead over the next columns children, skipping other tags, and gives
					// the row extra height if any of them is vertically sizable. That also makes
					// the whole column group vertically sizable.
					int k = i;
					int n = 0;
					while(n < columns && k < create_tags.size())
					{
						HWTagItem item2 = create_tags.get(k);
						if(item2.Tag == -2143148314)
						{
							if(((HWWidget) ((View) item2.ObjectData).getTag()).VSizable)
							{
								row_vsizable = true;
								vsizable = true;
								break;
							}
							n++;
						}
						k++;
					}
					
					TableLayout.LayoutParams rparam = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
					if(row_vsizable)
						rparam.weight = 1.0f;
					row = new TableRow(HollywoodActivity.getContext());
					row.setLayoutParams(rparam);
					if(xspace != 0)
					{
						ShapeDrawable divider = new ShapeDrawable();
						divider.setAlpha(0);
						divider.setIntrinsicWidth(dpToPx(xspace));
						row.setDividerDrawable(divider);
						row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
					}
					tl.addView(row);
				}
				
				// The cell width is the default width in px (converted from dp for most types), or
				// match parent when there is none. The cell height matches the row for vertically
				// sizable cells shorter than the row's tallest fixed cell, or in rows with no
				// fixed cell; otherwise it wraps. A CLASS_HOLLYWOOD cell keeps its raw default
				// height.
				int ch = hw.VSizable ? TableRow.LayoutParams.MATCH_PARENT : TableRow.LayoutParams.WRAP_CONTENT;
				int cw = (hw.DefWidth != -1) ? (mustConvertToHPixels(hw.Type) ? dpToPx(hw.DefWidth) : hw.DefWidth) : TableRow.LayoutParams.MATCH_PARENT;
				
				if(hw.Type == CLASS_HOLLYWOOD)
				{
					if(hw.DefHeight != -1)
						ch = hw.DefHeight;
				}
				else
					ch = (hw.VSizable && (row_sizes[col] < row_layout || row_layout == 0)) ? TableRow.LayoutParams.MATCH_PARENT : TableRow.LayoutParams.WRAP_CONTENT;
				
				TableRow.LayoutParams cparam = new TableRow.LayoutParams(cw, ch);
				// A horizontally sizable cell gets weight 1 and marks its whole column
				// stretchable, and the group then stretches horizontally.
				if(hw.HSizable)
				{
					stretch[col] = true;
					cparam.weight = 1.0f;
					hsizable = true;
				}
				// Fixed-width labels align within their cell by tag -2147483638, which is right
				// (2) when absent.
				if(!hw.HSizable && hw.Type == CLASS_LABEL)
					cparam.gravity = mapAlign(HWTagItem.GetTagItem(hw.CreateTags, -2147483638, 2));
				// Fixed-height cells get the group's vertical alignment added. An unset gravity
				// (-1) is treated as 0 first.
				if(!hw.VSizable)
					cparam.gravity = (cparam.gravity == -1 ? 0 : cparam.gravity) | valign;
				
				child.setLayoutParams(cparam);
				row.addView(child);
				if(!hw.ShowMe)
					child.setVisibility(View.GONE);
				
				col++;
				// After columns cells the row closes, the next row's heights are measured from the
				// following tag index, and the look-ahead state resets. Example: 7 children in 3
				// columns give rows of 3, 3 and 1.
				if(col == columns)
				{
					row_layout = calcRowLayout(create_tags, i + 1, columns, row_sizes);
					row = null;
					row_vsizable = false;
					col = 0;
				}
			}
			
			// Stretchable columns share the spare width; other columns keep their natural width.
			for(int i = 0; i < columns; i++)
				if(stretch[i])
					tl.setColumnStretchable(i, true);
			
			v = tl;
			// A column group takes its natural size; its sizable flags come from its cells.
			w = -1;
			h = -1;
		}
		else if(class_name.equals("Window.mui"))
		{
			type = CLASS_WINDOW;
			View root = (View) HWTagItem.GetObjectTagItem(create_tags, -2143106139);
			boolean no_bar = HWTagItem.GetBoolTagItem(create_tags, -2143118471);
			int spacing = HWTagItem.GetTagItem(create_tags, -2147483530, 8);
			HWWidget hw = (HWWidget) root.getTag();
			// vonly marks a root that stretches only vertically. The inner layout then runs
			// horizontally so the two spacers centre the root left to right. Otherwise the spacers
			// sit above and below it.
			boolean vonly = (hw.VSizable && !hw.HSizable);
			
			// relayoutGroups stops its upward walk at this root flag.
			hw.RootObject = true;
			
			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(param);
			
			// The Toolbar becomes child 0 of the outer layout, which showWindow relies on.
			if(!no_bar)
				ll.addView(createActionBar(HWTagItem.GetStringTagItem(create_tags, -2143113923), HWTagItem.GetStringTagItem(create_tags, -2147483416)));
			
			LinearLayout inner = new LinearLayout(HollywoodActivity.getContext());
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			inner.setOrientation((vonly) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
			inner.setLayoutParams(param2);
			
			// Center a root object that is not fully sizable between two spacers
			if(!hw.VSizable || !hw.HSizable)
			{
				Space space = new Space(HollywoodActivity.getContext());
				LinearLayout.LayoutParams sparam = new LinearLayout.LayoutParams((vonly) ? 0 : LinearLayout.LayoutParams.MATCH_PARENT, (!vonly) ? 0 : LinearLayout.LayoutParams.MATCH_PARENT);
				sparam.weight = 1.0f;
				space.setLayoutParams(sparam);
				inner.addView(space);
			}
			
			// The root fills the window only in the directions in which it is sizable.
			root.setLayoutParams(new LinearLayout.LayoutParams(hw.HSizable ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT, hw.VSizable ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT));
			
			if(spacing != 0)
			{
				int px = dpToPx(spacing);
				// Window spacing, 8 dp by default, pads the root group on all sides.
				root.setPadding(px, px, px, px);
			}
			
			inner.addView(root);
			
			if(!hw.VSizable || !hw.HSizable)
			{
				Space space = new Space(HollywoodActivity.getContext());
				LinearLayout.LayoutParams sparam = new LinearLayout.LayoutParams((vonly) ? 0 : LinearLayout.LayoutParams.MATCH_PARENT, (!vonly) ? 0 : LinearLayout.LayoutParams.MATCH_PARENT);
				sparam.weight = 1.0f;
				space.setLayoutParams(sparam);
				inner.addView(space);
			}
			
			ll.addView(inner);
			v = ll;
		}
		else if(class_name.equals("_Dialog.mui"))
		{
			type = CLASS_DIALOG;
			View root = (View) HWTagItem.GetObjectTagItem(create_tags, -2143106139);
			String title = HWTagItem.GetStringTagItem(create_tags, -2143113923);
			int spacing = HWTagItem.GetTagItem(create_tags, -2147483530, 8);
			boolean back_closes = HWTagItem.GetBoolTagItem(create_tags, -2143117040, true);
			LinearLayout ll = (LinearLayout) root;
			// Buttons hinted 1, 2 and 3 anywhere in the root become the dialog's positive,
			// negative and neutral buttons. The originals are hidden but stay in the tree and keep
			// the callbacks, which the dialog buttons forward to.
			final Button positiveButton = findButtonHint(ll, 1);
			final Button negativeButton = findButtonHint(ll, 2);
			final Button neutralButton = findButtonHint(ll, 3);
			
			if(spacing != 0)
			{
				int px = dpToPx(spacing);
				root.setPadding(px, px, px, px);
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(HollywoodActivity.getContext());
			builder.setView(root);
			// Not cancelable, so back and outside taps do not dismiss the dialog. When back_closes
			// is set, back is reported through the key listener below.
			builder.setCancelable(false);
			builder.setTitle(title);
			
			// Hinted buttons are hidden in the layout and shown as dialog buttons instead
			if(positiveButton != null)
			{
				positiveButton.setVisibility(View.GONE);
				// The builder gets null listeners and the real ones are set in onShow, because a
				// builder listener would make every press dismiss the dialog.
				builder.setPositiveButton(positiveButton.getText(), null);
			}
			if(negativeButton != null)
			{
				negativeButton.setVisibility(View.GONE);
				builder.setNegativeButton(negativeButton.getText(), null);
			}
			if(neutralButton != null)
			{
				neutralButton.setVisibility(View.GONE);
				builder.setNeutralButton(neutralButton.getText(), null);
			}
			
			final AlertDialog alertDialog = builder.create();
			
			if(positiveButton != null || negativeButton != null || neutralButton != null)
			{
				alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface di)
					{
						if(positiveButton != null)
							alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									RapaGUI.doRapaGUIEvent(positiveButton, -2143144651, 0);
								}
							});
						if(negativeButton != null)
							alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									RapaGUI.doRapaGUIEvent(negativeButton, -2143144651, 0);
								}
							});
						if(neutralButton != null)
							alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									RapaGUI.doRapaGUIEvent(neutralButton, -2143144651, 0);
								}
							});
					}
				});
			}
			
			if(back_closes)
			{
				alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface di, int keyCode, KeyEvent event)
					{
						// Back is acted on when released and not cancelled. It is reported to the
						// native side instead of closing the dialog here, and returning true
						// consumes it.
						if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled())
						{
							RapaGUI.nativeCloseDialogEvent();
							return true;
						}
						return false;
					}
				});
			}
			
			obj_tags = new ArrayList<HWTagItem>();
			// The AlertDialog is stored under -2147483419, where mapObject finds it; the widget's
			// view is a placeholder Space.
			RapaGUI.addTagItem(obj_tags, -2147483419, alertDialog);
			v = new Space(HollywoodActivity.getContext());
		}
		else if(class_name.equals("Application.mui"))
		{
			type = CLASS_APPLICATION;
			v = new Space(HollywoodActivity.getContext());
		}

		// Create HWWidget top handle for most widgets as special 'cleanup' handlers needed for many types
		if(v != null)
		{
			HWWidget hw = new HWWidget(type, obj_tags, create_tags, w, h, hsizable, vsizable, show, table_layout);
			
			// Font handling below passes hw, so setFont can store the font name and default size
			// in its creation tags. Listviews get the font on their header cells instead, since
			// the ListView is not a TextView.
			v.setTag(hw);
			
			// Set font for most TextViews after HWWidget's been created to allow special handling
			if(font_name != null || font_size != 0 || font_style != 0)
				if(v instanceof TextView)
					setFont((TextView) v, font_name, font_size, font_style, (font_name == null && font_style == 0), hw);
				else
				if(headers != null)
					for(int i = 0; i < headers.getChildCount(); i++)
						setFont((TextView) headers.getChildAt(i), font_name, font_size, font_style, (font_name == null && font_style == 0), hw);
			
			if(disabled)
				v.setEnabled(false);
		}
			
		return v;
	}


		/**
		 * Applies each tag in order to the widget mapped from object. The quiet tag, read once up
		 * front, mutes events for the changes that support it by detaching or disabling the
		 * listener around the change. Returns an Integer that is 1 only when the last open window
		 * was closed, and 0 otherwise. A failing cast throws, setAttrsEntry catches it, and the
		 * tags applied before the failing one stay applied.
		 */
		public static Object setAttrs(Object object, ArrayList<HWTagItem> tagList)
		{
			boolean quiet = HWTagItem.GetBoolTagItem(tagList, -2143143943);
			ArrayList<Object> mapped = new ArrayList<Object>();
			HWWidget widget = mapObject(object, mapped);
			// For dialogs widgetView is null and target is the AlertDialog; for views both refer
			// to the view.
			View widgetView = (View) mapped.get(0);
			Object target = mapped.get(1);
			int returnValue = 0;
			
			for (int tagIndex = 0; tagIndex < tagList.size(); tagIndex++)
			{
				HWTagItem tagItem = tagList.get(tagIndex);
				int tag = tagItem.Tag;
				MyTextWatcher textWatcher = null;
				
				switch (tag)
				{
					case -2147483643:
					case -2147483641:
					case -2147483012:
					case -2147483009:
					case -2143143652:
					case -2143106309:
					case -2143102777:
					{
						// These tags all act on a ListView and its MyListViewArrayAdapter. The
						// column-related ones take their column index from tag -2147483010 in the
						// same list.
						ListView listView = (ListView) widgetView;
						MyListViewArrayAdapter listAdapter = (MyListViewArrayAdapter) listView.getAdapter();
						
						switch (tagItem.Tag)
						{
							case -2147483643:
							{
								int column = HWTagItem.GetTagItem(tagList, -2147483010);
								ArrayList<ArrayList<HWTagItem>> columns = listAdapter.getColumns();
								
								// Header cells exist only when the listview was created with
								// header tag -2143142298, and each cell's index equals its column
								// index.
								if (HWTagItem.GetBoolTagItem(widget.CreateTags, -2143142298))
								{
									// A non-zero Data hides the header cell.
									listAdapter.getHeader().getChildAt(column).setVisibility(tagItem.Data != 0 ? View.GONE : View.VISIBLE);
								}
								// The column's own tag list keeps the value, and the refresh then
								// redraws the rows.
								addTagItem(columns.get(column), -2147483643, tagItem.Data);
								listAdapter.refreshListView();
								break;
							}
							
							case -2147483641:
							{
								if (HWTagItem.GetBoolTagItem(widget.CreateTags, -2143142298))
								{
									int column = HWTagItem.GetTagItem(tagList, -2147483010);
									((TextView) listAdapter.getHeader().getChildAt(column)).setText((String) tagItem.ObjectData);
								}
								break;
							}
							
							case -2147483012:
							{
								int column = HWTagItem.GetTagItem(tagList, -2147483010);
								
								if (listAdapter.isColumnSortable(column))
								{
									// An unchanged order is a no-op. Otherwise the new order is
									// applied and, unless quiet, the callback stored in this same
									// tag list under -2147483009 is passed along, so that entry
									// must then exist.
									int sortOrder = tagItem.Data;
									
									if (listAdapter.getSortOrder(column) == sortOrder)
									{
										break;
									}
									listAdapter.setSortOrder(column, sortOrder, quiet,
											!quiet ? ((Long) HWTagItem.FindTagItem(tagList, -2147483009).ObjectData).longValue() : 0L);
								}
								break;
							}
							
							case -2147483009:
							{
								// Stores the column that later sort-order reads (getAttr
								// -2147483012) refer to.
								addWidgetTag(widgetView, -2147483009, tagItem.Data);
								break;
							}
							
							case -2143143652:
							{
								ArrayList<HWListViewRow> listviewRowsList = listAdapter.getRows();
								HWTagItem listviewTagItem = findWidgetTag(widgetView, -2147483418);
								int oldSelection = listviewTagItem.Data;
								int rowCount = listviewRowsList.size();
								int newSelection = tagItem.Data;
								
								// negative values are relative or special positions
								switch (newSelection)
								{
									case -7:
									{
										newSelection = oldSelection + 16;
										break;
									}
									
									case -6:
									{
										newSelection = oldSelection - 16;
										break;
									}
									
									case -5:
									{
										newSelection = oldSelection + 1;
										break;
									}
									
									case -4:
									{
										newSelection = oldSelection - 1;
										break;
									}
									
									case -3:
									{
										newSelection = rowCount - 1;
										break;
									}
									
									case -2:
									{
										newSelection = 0;
										break;
									}
									
									default:
									{
										break;
									}
								}
								
								// Worked example: with 50 rows and row 40 active, -7 moves to 56,
								// which is clamped to 49, and -6 moves to 24. -1 clears the
								// selection, and other values below -7 become 0. With no rows,
								// every request becomes -1.
								if (newSelection < 0 && newSelection != -1)
									newSelection = 0;
								
								if (newSelection >= rowCount)
									newSelection = rowCount - 1;
								
								// The stored active row changes even for -1, but only real rows
								// are scrolled to; the event fires unless quiet.
								if (newSelection != oldSelection)
								{
									listviewTagItem.Data = newSelection;
									
									if (newSelection != -1)
									{
										listView.setSelection(newSelection);
									}
									
									if (quiet == false)
									{
										doRapaGUIEvent(widgetView, -2143143652, 0);
									}
								}
								break;
							}
							
							case -2143106309:
							{
								int column = tagItem.Data;
								
								// Out-of-range columns and the current sort column are ignored.
								if (column >= 0 && column < listAdapter.getColumnCount() && column != listAdapter.getSortColumn())
								{
									listAdapter.changeSortColumn(widgetView, column, quiet);
								}
								break;
							}
							
							case -2143102777:
							{
								listAdapter.setQuiet(tagItem.Data != 0);
								break;
							}
							
							default:
							{
								break;
							}
						}
						break;
					}
					
					// Plain text is set, without label conversion.
					case -2147483586:
					{
						((TextView) widgetView).setText((String) tagItem.ObjectData);
						break;
					}
					
					case -2147483574:
					case -2147483532:
					{
						// A page knows its TabHost and index from addTab. Titles and images live
						// in the register's creation-tag lists, which are updated too, so getAttr
						// returns the new title.
						TabHost tabHost = (TabHost) HWTagItem.GetObjectTagItem(widget.TagList, -2147483410);
						int index = HWTagItem.GetTagItem(widget.TagList, -2147483409);
						HWWidget tabGroup = (HWWidget) tabHost.getTag();
						ArrayList<String> pageLabels = (ArrayList<String>) HWTagItem.GetObjectTagItem(tabGroup.CreateTags, -2143119380);
						
						if (tagItem.Tag == -2147483574)
						{
							String newTabText = (String) tagItem.ObjectData;
							pageLabels.set(index, newTabText);
							TextView textView = tabHost.getTabWidget().getChildTabViewAt(index).findViewById(android.R.id.title);
							textView.setText(newTabText);
						}
						else if (tagItem.Tag == -2147483532)
						{
							ArrayList<BitmapDrawable> pageImages = (ArrayList<BitmapDrawable>) HWTagItem.GetObjectTagItem(tabGroup.CreateTags, -2147483531);
							BitmapDrawable newImage = (BitmapDrawable) tagItem.ObjectData;
							
							pageImages.set(index, newImage);
							
							// pages without a label show the image as their icon
							if (pageLabels.get(index).isEmpty())
							{
								ImageView imageView = tabHost.getTabWidget().getChildTabViewAt(index).findViewById(android.R.id.icon);
								imageView.setImageDrawable(newImage);
							}
							else
							{
								TextView textView = tabHost.getTabWidget().getChildTabViewAt(index).findViewById(android.R.id.title);
								textView.setCompoundDrawablesWithIntrinsicBounds(newImage, null, null, null);
							}
						}
						break;
					}
					
					case -2147483572:
					{
						// ObjectData is a two-int array: width, then height.
						int[] size = (int[]) tagItem.ObjectData;
						((HollywoodSurface) widgetView).changeHollywoodSize(size[0], size[1]);
						break;
					}
					
					case -2147483565:
					{
						((ImageView) widgetView).setImageDrawable((BitmapDrawable) tagItem.ObjectData);
						break;
					}
					
					// Alignment for Floattext, Text and TextEditor; the text stays top-aligned.
					case -2147483550:
					case -2147483533:
					case -1392508917:
					{
						((TextView) widgetView).setGravity(mapAlign(tagItem.Data) | Gravity.TOP);
						break;
					}
					
					case -2147483542:
					case -2143094564:
					{
						// A hyperlink keeps its link target: the first URL span of the current text
						// is reused and only the link text is replaced. This needs at least one
						// span, or urls[0] throws.
						if (widget.Type == CLASS_HYPERLINK)
						{
							TextView textView = (TextView) widgetView;
							CharSequence currText = textView.getText();
							URLSpan[] urls = new SpannableStringBuilder(currText).getSpans(0, currText.length(), URLSpan.class);
							
							textView.setText(Html.fromHtml("<a href=\"" + urls[0].getURL() + "\">" + (String) tagItem.ObjectData + "</a>"));
							break;
						}
						
						// The creation tag is updated so getAttr returns the new text, so the
						// widget must have been created with this text tag.
						HWTagItem.FindTagItem(widget.CreateTags, tagItem.Tag).ObjectData = tagItem.ObjectData;
						TextView textView = (TextView) widgetView;
						String text = (String) tagItem.ObjectData;
						
						// Text.mui shows the text as given; all other types pass it through
						// convLabelString first.
						if (widget.Type != CLASS_TEXT)
						{
							text = convLabelString(text, widget.CreateTags);
						}
						textView.setText(text);
						break;
					}
					
					case -2147483526:
					case -1392496635:
					case -1392496599:
					{
						// Inline content is loaded with loadData and an address with loadUrl.
						WebView webView = (WebView) widgetView;
						String text = (String) tagItem.ObjectData;
						
						if (tagItem.Tag == -1392496635)
						{
							webView.loadData(text, null, null);
						}
						else if (tagItem.Tag == -1392496599)
						{
							webView.loadUrl(text);
						}
						break;
					}
					
					case -2147483486:
					case -2143103822:
					case -2143093797:
					case -2143093082:
					{
						// Values are dp on auto-scaling canvases and are converted to px. Each
						// inner case ends with continue, which goes straight to the next tag of
						// the outer loop.
						MyScrollCanvas scrollView = (MyScrollCanvas) widgetView;
						int value;
						
						if (scrollView.isAutoScale())
						{
							value = dpToPx(tagItem.Data);
						}
						else
						{
							value = tagItem.Data;
						}
						
						switch (tagItem.Tag)
						{
							case -2147483486:
							{
								// Links this scroll bar to a surface as its horizontal or vertical
								// bar, by the bar's own orientation; other objects are ignored.
								if (tagItem.ObjectData instanceof HollywoodSurface)
								{
									HollywoodSurface surface = (HollywoodSurface) tagItem.ObjectData;
									
									if (scrollView.isHoriz())
									{
										surface.mHorizBar = scrollView;
										continue;
									}
									surface.mVertBar = scrollView;
								}
								continue;
							}
							
							case -2143103822:
							{
								int scrollX;
								int scrollY;
								
								// Only the scroll position along the bar's own axis changes; the
								// other axis keeps its current offset.
								if (scrollView.isHoriz())
								{
									scrollX = value;
									scrollY = scrollView.getScrollY();
								}
								else
								{
									scrollX = scrollView.getScrollX();
									scrollY = value;
								}
								scrollView.doScrollTo(scrollX, scrollY, quiet);
								continue;
							}
							
							case -2143093797:
							{
								if (scrollView.isHoriz())
								{
									scrollView.mVirtWidth = value;
								}
								else
								{
									scrollView.mVirtHeight = value;
								}
								scrollView.doScrollBy(0.0F, 0.0F, true, false);
								continue;
							}
							
							case -2143093082:
							{
								if (scrollView.isHoriz())
								{
									scrollView.mVisibleWidth = value;
								}
								else
								{
									scrollView.mVisibleHeight = value;
								}
								scrollView.doScrollBy(0.0F, 0.0F, true, false);
								continue;
							}
							
							default:
							{
								continue;
							}
						}
					}
					
					case -2147483416:
					case -2143113923:
					{
						// The creation tag keeps the title for getAttr. Dialogs change their own
						// title, while windows change the activity's action bar, whichever window
						// is showing.
						HWTagItem.FindTagItem(widget.CreateTags, tagItem.Tag).ObjectData = tagItem.ObjectData;
						
						if (target instanceof AlertDialog)
						{
							((AlertDialog) target).setTitle((String) tagItem.ObjectData);
							break;
						}
						
						ActionBar actionBar = HollywoodActivity.mSingleton.getSupportActionBar();
						
						if (actionBar != null)
						{
							if (tagItem.Tag == -2143113923)
							{
								actionBar.setTitle((String) tagItem.ObjectData);
								break;
							}
							actionBar.setSubtitle((String) tagItem.ObjectData);
						}
						break;
					}
					
					case -2147483392:
					{
						// The mode is stored, but getAttr reports the device's actual orientation.
						HWTagItem.FindTagItem(widget.CreateTags, tagItem.Tag).Data = tagItem.Data;
						int mode = tagItem.Data;
						// Mode 1 maps to portrait, mode 2 to landscape, and any other mode to none,
						// before it is passed to switchToOrientation.
						int orientation = (mode == 1) ? HollywoodActivity.HWOS_ORIENTATION_PORTRAIT
								: (mode == 2) ? HollywoodActivity.HWOS_ORIENTATION_LANDSCAPE
								: HollywoodActivity.HWOS_ORIENTATION_NONE;
						HollywoodActivity.mSingleton.switchToOrientation(orientation);
						break;
					}
					
					case -2147483047:
					{
						// Fonts apply only to TextView targets. Name and style recreate the
						// typeface, while size keeps it (update true).
						if (target instanceof TextView)
						{
							setFont((TextView) widgetView, (String) tagItem.ObjectData, 0, 0, false, widget);
						}
						break;
					}
					
					case -2147483046:
					{
						if (target instanceof TextView)
						{
							setFont((TextView) widgetView, null, tagItem.Data, 0, true, widget);
						}
						break;
					}
					
					case -2147483045:
					{
						if (target instanceof TextView)
						{
							setFont((TextView) widgetView, null, 0, tagItem.Data, false, widget);
						}
						break;
					}
					
					case -2143152248:
					{
						Spinner spinner = (Spinner) widgetView;
						int selectedItemPos = spinner.getSelectedItemPosition();
						int count = spinner.getCount();
						int newPos = tagItem.Data;
						
						// -2 selects the previous entry, -1 the next one, both wrapping around
						if (newPos == -2)
						{
							newPos = selectedItemPos - 1;
							if (newPos < 0)
								newPos = count - 1;
						}
						else if (newPos == -1)
						{
							newPos = selectedItemPos + 1;
							if (newPos == count)
								newPos = 0;
						}
						
						// Worked example: with 5 entries and entry 4 selected, -1 wraps to 0; with
						// entry 0 selected, -2 wraps to 4; a request of 9 is clamped to 4.
						if (newPos >= count)
							newPos = count - 1;
						
						if (newPos < 0)
							newPos = 0;
						
						if (newPos != selectedItemPos)
						{
							// The spinner listener passes on only the user's picks, so a change
							// made here raises no event, quiet or not.
							spinner.setSelection(newPos);
						}
						break;
					}
					
					case -2143151938:
					case -2143136214:
					case -2143117085:
					case -2143113713:
					{
						// target is the HWMenuItem itself, since mapObject passes non-views
						// through. The options menu is rebuilt after every change.
						HWMenuItem menuItem = (HWMenuItem) target;
						
						switch (tagItem.Tag)
						{
							case -2143151938:
							case -2143117085:
							{
								menuItem.Name = (String) tagItem.ObjectData;
								break;
							}
							
							case -2143136214:
							{
								HollywoodActivity.selectMenuItem(menuItem, tagItem.Data != 0);
								break;
							}
							
							case -2143113713:
							{
								HollywoodActivity.enableMenuItem(menuItem, tagItem.Data != 0);
								break;
							}
							
							default:
							{
								break;
							}
						}
						HollywoodActivity.mSingleton.invalidateOptionsMenu();
						break;
					}
					
					case -2143144351:
					{
						// A non-zero Data disables the view.
						widgetView.setEnabled(tagItem.Data == 0);
						break;
					}
					
					case -2143141479:
					{
						// quiet suppresses the tab-change callback during the switch.
						setActivePage((TabHost) widgetView, tagItem.Data, quiet);
						break;
					}
					
					case -2143132341:
					{
						// The listener is detached only when a callback is registered for this id,
						// since doMethod attached it only then.
						boolean doDeactivate = (findWidgetTag(widgetView, -2143132341) != null);
						CompoundButton button = (CompoundButton) widgetView;
						
						if (quiet && doDeactivate)
						{
							button.setOnCheckedChangeListener(null);
						}
						button.setChecked(tagItem.Data != 0);
						if (quiet && doDeactivate)
						{
							button.setOnCheckedChangeListener(mOnCheckedChangeListener);
						}
						break;
					}
					
					// Focus goes to the view passed in the tag, not to the target.
					case -2143127259:
					{
						((View) tagItem.ObjectData).requestFocus();
						break;
					}
					
					case -2143125809:
					case -1392508851:
					{
						((EditText) widgetView).setHint((String) tagItem.ObjectData);
						break;
					}
					
					case -2143122784:
					{
						// For dialogs, a non-zero Data shows and places the dialog and 0 dismisses
						// it. For windows, opening shows the window as content and records it once
						// in mOpenWindows. Closing removes it and, if it was on screen, switches
						// to the window that followed it, or to the one before when it was last in
						// the list.
						if (target instanceof AlertDialog)
						{
							AlertDialog dialog = (AlertDialog) target;
							
							if (tagItem.Data != 0)
							{
								showDialog(widget, dialog);
								break;
							}
							dialog.dismiss();
							break;
						}
						
						if (tagItem.Data != 0)
						{
							// Opening a window that is already open does nothing, even when
							// another window is in front; -2143122129 brings it forward.
							if (HollywoodActivity.mOpenWindows.contains(widgetView))
							{
								break;
							}
							showWindow(widgetView);
							HollywoodActivity.mOpenWindows.add(widgetView);
							break;
						}
						
						int windowIndex = HollywoodActivity.mOpenWindows.indexOf(widgetView);
						
						if (windowIndex != -1)
						{
							boolean wasLast = (windowIndex == HollywoodActivity.mOpenWindows.size() - 1);
							HollywoodActivity.mOpenWindows.remove(windowIndex);
							// Deactivation is sent for any open window that closes, including one
							// not currently shown.
							HollywoodActivity.sendDisplayDeactivationMessage();
							
							if (widgetView == HollywoodActivity.mCurrentContentView)
							{
								if (HollywoodActivity.mOpenWindows.size() > 0)
								{
									ArrayList<View> openWindows = HollywoodActivity.mOpenWindows;
									
									// After the removal, windowIndex already points at the next
									// window; only the last window steps back to the one before.
									if (wasLast)
									{
										windowIndex--;
									}
									HollywoodActivity.cycleToOpenWindow(openWindows.get(windowIndex));
									break;
								}
								// the last open window has been closed
								returnValue = 1;
							}
						}
						break;
					}
					
					case -2143122129:
					{
						// Bringing a window to the front works only for windows already open.
						if (HollywoodActivity.mOpenWindows.contains(widgetView) && tagItem.Data != 0)
						{
							showWindow(widgetView);
						}
						break;
					}
					
					case -2143121411:
					{
						// Quiet text changes mute the watcher only when a callback is registered.
						// The watcher is looked up for MyEditText and MyAutoCompleteTextView.
						boolean doTurnOffEnabled = (findWidgetTag(widgetView, -2143121411) != null);
						EditText editBox = (EditText) widgetView;
						
						if (widgetView instanceof MyEditText)
						{
							textWatcher = ((MyEditText) widgetView).getTextWatcher();
						}
						else if (widgetView instanceof MyAutoCompleteTextView)
						{
							textWatcher = ((MyAutoCompleteTextView) widgetView).getTextWatcher();
						}
						
						if (quiet && doTurnOffEnabled)
						{
							textWatcher.setEnableListener(false);
						}
						
						editBox.setText((String) tagItem.ObjectData);
						
						if (quiet && doTurnOffEnabled)
						{
							textWatcher.setEnableListener(true);
						}
						break;
					}
					
					case -2143118527:
					{
						RadioGroup group = (RadioGroup) widgetView;
						int index = tagItem.Data;
						
						// Indexes outside the buttons are ignored.
						if (index >= 0 && index < group.getChildCount())
						{
							boolean doDeactivate = (findWidgetTag(widgetView, -2143118527) != null);
							
							if (quiet && doDeactivate)
							{
								group.setOnCheckedChangeListener(null);
							}
							((RadioButton) group.getChildAt(index)).setChecked(true);
							if (quiet && doDeactivate)
							{
								group.setOnCheckedChangeListener(mOnRadioCheckedChangeListener);
							}
						}
						break;
					}
					
					case -2143118424:
					{
						// Here a non-zero Data means visible, so 0 maps to View.GONE. A child with
						// a wrapper is shown and hidden through the wrapper that its group holds.
						widget.ShowMe = (tagItem.Data != 0);
						getGroupView(widgetView).setVisibility(tagItem.Data != 0 ? View.VISIBLE : View.GONE);
						break;
					}
					
					case -2143116796:
					{
						// quiet is passed as ignore_event.
						setPopColor(widgetView, tagItem.Data, quiet);
						break;
					}
					
					case -2143113670:
					case -2143096611:
					{
						ProgressBar progressBar = (ProgressBar) widgetView;
						int progress = tagItem.Data;
						int maxLevel = progressBar.getMax();
						boolean doDeactivate = (tagItem.Tag == -2143113670 && findWidgetTag(widgetView, -2143113670) != null);
						
						int minLevel = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? progressBar.getMin() : 0;
						// Example: with max 100, a value of 150 sets 100; a value of -5 with min 0
						// sets 0.
						if (progress < minLevel)
							progress = minLevel;
						if (progress <= maxLevel)
							maxLevel = progress;
						
						if (quiet && doDeactivate)
						{
							((SeekBar) progressBar).setOnSeekBarChangeListener(null);
						}
						progressBar.setProgress(maxLevel);
						if (quiet && doDeactivate)
						{
							((SeekBar) progressBar).setOnSeekBarChangeListener(mOnSeekBarChangeListener);
						}
						break;
					}
					
					case -2143109925:
					case -2143103094:
					{
						// Unlike the value tag, a slider's max change mutes the listener whenever
						// a callback exists, quiet or not.
						boolean doDeactivate = (tagItem.Tag == -2143103094 && findWidgetTag(widgetView, -2143113670) != null);
						
						if (doDeactivate)
						{
							((SeekBar) widgetView).setOnSeekBarChangeListener(null);
						}
						((ProgressBar) widgetView).setMax(tagItem.Data);
						if (doDeactivate)
						{
							((SeekBar) widgetView).setOnSeekBarChangeListener(mOnSeekBarChangeListener);
						}
						break;
					}
					
					case -2143104662:
					{
						TextView textView = (TextView) widgetView;
						boolean styled = HWTagItem.GetBoolTagItem(widget.CreateTags, -2147483549);
						// Floattext re-parses ESC codes when it was created styled.
						setText(textView, (String) tagItem.ObjectData, styled, false);
						break;
					}
					
					// Moves the cursor to Data, which must lie within the text.
					case -2061826159:
					case -1392508862:
					{
						((EditText) widgetView).setSelection(tagItem.Data);
						break;
					}
					
					case -1392508926:
					{
						// Setting TextEditor contents is muted whenever a callback exists, quiet
						// or not. The change flag is cleared afterwards, so the new contents count
						// as unchanged.
						boolean doTurnOffEnabled = (findWidgetTag(widgetView, -1392508853) != null);
						boolean styled = HWTagItem.GetBoolTagItem(widget.CreateTags, -2147483548);
						MyEditText editBox = (MyEditText) widgetView;
						
						if (doTurnOffEnabled)
						{
							editBox.getTextWatcher().setEnableListener(false);
						}
						setText(editBox, (String) tagItem.ObjectData, styled, false);
						if (doTurnOffEnabled)
						{
							editBox.getTextWatcher().setEnableListener(true);
						}
						editBox.getTextWatcher().setChangeFlag(false, false);
						break;
					}
					
					case -1392508900:
					case -1392508899:
					case -1392508898:
					case -1392508882:
					{
						EditText editBox = (EditText) widgetView;
						int selectionStart = Selection.getSelectionStart(editBox.getText());
						int selectionEnd = Selection.getSelectionEnd(editBox.getText());
						
						// styles only apply to a non-empty selection
						if (selectionStart != -1 && selectionEnd != -1 && selectionStart != selectionEnd)
						{
							int styleType;
							
							// -1392508882 uses style type 1 (colour), the other three tags use
							// 2, 4 and 8 (bold, italic, underline), and Data is passed both as an
							// on/off flag and as its raw value.
							if (tagItem.Tag != -1392508882)
							{
								switch (tagItem.Tag)
								{
									case -1392508900:
									{
										styleType = 2;
										break;
									}
									
									case -1392508899:
									{
										styleType = 4;
										break;
									}
									
									case -1392508898:
									{
										styleType = 8;
										break;
									}
									
									default:
									{
										styleType = 0;
										break;
									}
								}
							}
							else
							{
								styleType = 1;
							}
							setTextStyle(editBox, selectionStart, selectionEnd, styleType, tagItem.Data != 0, tagItem.Data);
							((MyEditText) editBox).getTextWatcher().setChangeFlag(true, true);
						}
						break;
					}
					
					// Data sets or clears the editor's changed flag directly.
					case -1392508853:
					{
						((MyEditText) widgetView).getTextWatcher().setChangeFlag(tagItem.Data != 0, false);
						break;
					}
					
					case -19857357:
					{
						TextView textView = (TextView) widgetView;
						// The visible text is kept and only the link target changes.
						textView.setText(Html.fromHtml("<a href=\"" + (String) tagItem.ObjectData + "\">" + textView.getText() + "</a>"));
						break;
					}
					
					default:
					{
						break;
					}
				}
			}
			
			// Returned boxed; setAttrsEntry unboxes it.
			return new Integer(returnValue);
		}



	/**
	 * Reads one attribute from the mapped widget. Text-like values return a String or the stored
	 * object, numeric ones an Integer, and unknown ids null. Sizes and positions come back in dp.
	 */
	public static Object getAttr(Object object, int attr) {
		ArrayList<Object> objects = new ArrayList<>();
		HWWidget widget = mapObject(object, objects);
		View view = (View) objects.get(0);
		Object mappedObject = objects.get(1);
		int result = 0;

		switch (attr) {
		case -2147483602:
		case -2143141479: {
			TabHost host = (TabHost) view;
			int tabCount = host.getTabWidget().getTabCount();
			// Returns the page count, or the current page with -1 when there are no tabs.
			if (attr == -2147483602) {
				result = tabCount;
			} else if (tabCount <= 0) {
				result = -1;
			} else {
				result = host.getCurrentTab();
			}
			break;
		}
		case -2147483586:
		case -2143157652:
		case -2143121411:
			return ((TextView) view).getText().toString();
		case -2147483574: {
			TabHost host = (TabHost) HWTagItem.GetObjectTagItem(widget.TagList, -2147483410);
			int index = HWTagItem.GetTagItem(widget.TagList, -2147483409);
			// Reads the title list rather than the tab view, so it returns what setAttrs last
			// stored.
			return ((ArrayList) HWTagItem.GetObjectTagItem(((HWWidget) host.getTag()).CreateTags, -2143119380)).get(index);
		}
		case -2147483542:
		case -2143094564:
			// Hyperlinks return their visible text. Other widgets return the text last stored in
			// the creation tag, which may still hold underscores that convLabelString removed from
			// the view.
			if (widget.Type == CLASS_HYPERLINK) {
				return ((TextView) view).getText().toString();
			}
			return HWTagItem.FindTagItem(widget.CreateTags, attr).ObjectData;
		case -2147483524:
		case -2147483523:
		case -1392496636:
		case -1392496635:
		case -1392496599: {
			WebView webView = (WebView) view;
			switch (attr) {
			case -2147483524:
				result = webView.canGoForward() ? 1 : 0;
				break;
			case -2147483523:
				result = webView.canGoBack() ? 1 : 0;
				break;
			case -1392496636:
				return webView.getTitle();
			case -1392496635:
				return "unimplemented";
			case -1392496599:
				return webView.getUrl();
			}
			break;
		}
		case -2147483427:
			if (view instanceof AutoCompleteTextView) {
				// Popobject counts its adapter's entries, and Cycle its spinner's.
				result = ((AutoCompleteTextView) view).getAdapter().getCount();
			} else {
				result = ((Spinner) view).getCount();
			}
			break;
		case -2147483416:
		case -2143113923:
			return HWTagItem.FindTagItem(widget.CreateTags, attr).ObjectData;
		case -2147483392: {
			// Any orientation other than portrait or landscape leaves the result at 0.
			int orientation = HollywoodActivity.mSingleton.getCurrentOrientation();
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				result = 1;
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				result = 2;
			}
			break;
		}
		case -2147483047:
		case -2147483046:
		case -2147483045: {
			String fontName = null;
			if (mappedObject instanceof TextView) {
				switch (attr) {
				case -2147483047:
					// Returns the name last set through setFont, or "n/a" when none was set.
					fontName = (String) HWTagItem.FindTagItem(widget.CreateTags, -2147483044).ObjectData;
					break;
				case -2147483046:
					// Current size in sp, truncated: 42 px at scaled density 3 reads as 14.
					result = (int) (((TextView) view).getTextSize() / HollywoodActivity.getContext()
							.getResources().getDisplayMetrics().scaledDensity);
					break;
				case -2147483045: {
					// style bits: 1 = bold, 2 = italic, 4 = underline, 8 = monospace
					TextView textView = (TextView) view;
					int typefaceStyle = textView.getTypeface().getStyle();
					int paintFlags = textView.getPaintFlags();
					int style = 0;
					if ((typefaceStyle & Typeface.BOLD) != 0) style |= 1;
					if ((typefaceStyle & Typeface.ITALIC) != 0) style |= 2;
					if ((paintFlags & Paint.UNDERLINE_TEXT_FLAG) != 0) style |= 4;
					if (textView.getTypeface().equals(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL))) style |= 8;
					result = style;
					break;
				}
				}
			} else {
				// Non-TextView widgets report the values from their creation tags.
				HWTagItem item = HWTagItem.FindTagItem(widget.CreateTags, attr);
				if (item != null) {
					if (attr == -2147483047) {
						fontName = (String) item.ObjectData;
					} else {
						result = item.Data;
					}
				}
			}
			if (attr == -2147483047) {
				return fontName != null ? fontName : "n/a";
			}
			break;
		}
		case -2147483035:
			result = HWTagItem.FindTagItem(widget.CreateTags, -2147483035).Data;
			break;
		case -2147483012:
		case -2143152556:
		case -2143151841:
		case -2143143724:
		case -2143143652:
		case -2143106309: {
			ListView listView = (ListView) view;
			switch (attr) {
			case -2147483012: {
				HWTagItem item = findWidgetTag(view, -2147483009);
				// Reads the order of the column last chosen through -2147483009.
				result = ((MyListViewArrayAdapter) listView.getAdapter()).getSortOrder(item.Data);
				break;
			}
			case -2143152556:
				result = ((MyListViewArrayAdapter) listView.getAdapter()).getRows().size();
				break;
			case -2143151841:
				// Rows 3 to 7 on screen give 5.
				result = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
				break;
			case -2143143724:
				result = listView.getFirstVisiblePosition();
				break;
			case -2143143652:
				// -1 when no row is active.
				result = findWidgetTag(view, -2147483418).Data;
				break;
			case -2143106309:
				result = ((MyListViewArrayAdapter) listView.getAdapter()).getSortColumn();
				break;
			}
			break;
		}
		case -2143152248:
			result = ((Spinner) view).getSelectedItemPosition();
			break;
		case -2143151938:
		case -2143136214:
		case -2143117085:
		case -2143113713: {
			HWMenuItem item = (HWMenuItem) mappedObject;
			switch (attr) {
			case -2143151938:
			case -2143117085:
				return item.Name;
			case -2143136214:
				result = (item.Flags & HollywoodActivity.HWOS_MENUFLAGS_SELECTED) != 0 ? 1 : 0;
				break;
			case -2143113713:
				// The result is inverted: the disabled flag set yields 0 and clear yields 1.
				result = (item.Flags & HollywoodActivity.HWOS_MENUFLAGS_DISABLED) != 0 ? 0 : 1;
				break;
			}
			break;
		}
		case -2143145417:
			// The laid-out height in dp; views report 0 before their first layout.
			result = pxToDp(view.getHeight());
			break;
		case -2143144351:
			result = !view.isEnabled() ? 1 : 0;
			break;
		case -2143135674:
		case -2143130523:
		case -2143126426:
		case -2143101778:
			// Windows (mapped views that are LinearLayouts) report the visible frame's width, or
			// its height minus the action bar. Their -2143126426 position gives the action bar
			// height, and -2143130523 stays 0. Dialogs report their window attributes converted to
			// dp.
			if (mappedObject instanceof LinearLayout) {
				ActionBar actionBar = HollywoodActivity.mSingleton.getSupportActionBar();
				int actionBarHeight = actionBar != null ? actionBar.getHeight() : 0;
				switch (attr) {
				case -2143135674:
				case -2143101778: {
					Rect rect = new Rect();
					HollywoodActivity.mSingleton.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
					result = pxToDp(attr == -2143101778 ? rect.width() : rect.height() - actionBarHeight);
					break;
				}
				case -2143126426:
					result = pxToDp(actionBarHeight);
					break;
				}
			} else if (mappedObject instanceof AlertDialog) {
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.copyFrom(((AlertDialog) mappedObject).getWindow().getAttributes());
				switch (attr) {
				case -2143135674:
					result = params.height;
					break;
				case -2143130523:
					result = params.x;
					break;
				case -2143126426:
					result = params.y;
					break;
				case -2143101778:
					result = params.width;
					break;
				}
				result = pxToDp(result);
			}
			break;
		case -2143132341:
			result = ((CompoundButton) view).isChecked() ? 1 : 0;
			break;
		case -2143125809:
		case -1392508851:
			return ((EditText) view).getHint().toString();
		case -2143122784:
			result = HollywoodActivity.mOpenWindows.contains(view) ? 1 : 0;
			break;
		case -2143122129:
			result = HollywoodActivity.mCurrentContentView == view ? 1 : 0;
			break;
		case -2143118527:
			// Ids start at 1, so nothing checked gives -2.
			result = ((RadioGroup) view).getCheckedRadioButtonId() - 1;
			break;
		case -2143118424:
			result = getGroupView(view).getVisibility() == View.VISIBLE ? 1 : 0;
			break;
		case -2143116796:
			// The colour without alpha, read from the swatch background that setPopColor set.
			result = ((ColorDrawable) view.getBackground()).getColor() & 0xffffff;
			break;
		case -2143113670:
		case -2143096611:
			result = ((ProgressBar) view).getProgress();
			break;
		case -2143111780:
			result = pxToDp(view.getWidth());
			break;
		case -2143109925:
		case -2143103094:
			result = ((ProgressBar) view).getMax();
			break;
		case -2143104662:
		case -1392508926:
			return getText((TextView) view, 0, -1,
					HWTagItem.GetBoolTagItem(widget.CreateTags, attr == -1392508926 ? -2147483548 : -2147483549),
					null, 0);
		case -2143103822:
		case -2143093797:
		case -2143093082: {
			MyScrollCanvas canvas = (MyScrollCanvas) view;
			if (attr == -2143103822) {
				// Position along the bar's own axis. All three values are dp on auto-scaling
				// canvases.
				result = canvas.isHoriz() ? canvas.getScrollX() : canvas.getScrollY();
			} else if (attr == -2143093797) {
				result = canvas.getMUIEntries();
			} else if (attr == -2143093082) {
				result = canvas.getMUIVisible();
			}
			if (canvas.isAutoScale()) {
				result = pxToDp(result);
			}
			break;
		}
		case -2143099900:
			break;
		case -2061826159:
		case -2061826153:
		case -2061826152: {
			EditText text = (EditText) view;
			switch (attr) {
			case -2061826159: {
				// Cursor position, or 0 when there is no selection.
				int start = Selection.getSelectionStart(text.getText());
				if (start != -1) {
					result = start;
				}
				break;
			}
			case -2061826153:
			case -2061826152: {
				int start = Selection.getSelectionStart(text.getText());
				int end = Selection.getSelectionEnd(text.getText());
				if (start != -1 && end != -1 && start != end) {
					// lower bound for -2061826153, upper bound otherwise
					result = attr == -2061826153 ? Math.min(start, end) : Math.max(start, end);
				} else {
					result = -1;
				}
				break;
			}
			}
			break;
		}
		case -1392508910:
		case -1392508909:
		case -1392508908:
		case -1392508900:
		case -1392508899:
		case -1392508898:
		case -1392508882:
		case -1392508862:
		case -1392508853: {
			EditText text = (EditText) view;
			switch (attr) {
			case -1392508908: {
				int start = Selection.getSelectionStart(text.getText());
				int end = Selection.getSelectionEnd(text.getText());
				// 1 when a non-empty range is marked, otherwise 0.
				if (start != -1 && end != -1 && start != end) {
					result = 1;
				}
				break;
			}
			case -1392508900:
			case -1392508899:
			case -1392508898:
			case -1392508882: {
				// inspect the spans within the current selection
				int start = Selection.getSelectionStart(text.getText());
				int end = Selection.getSelectionEnd(text.getText());
				// Any matching span overlapping the selection counts, so a partly bold selection
				// reads as bold. For colour, the last colour span found wins.
				Object[] spans = ((SpannableStringBuilder) text.getText()).getSpans(start, end, Object.class);
				int state = 0;
				for (Object span : spans) {
					if (span instanceof StyleSpan) {
						int style = ((StyleSpan) span).getStyle();
						if (((style & Typeface.BOLD) != 0 && attr == -1392508900) || ((style & Typeface.ITALIC) != 0 && attr == -1392508899)) {
							state = 1;
						}
					} else if (span instanceof UnderlineSpan) {
						if (attr == -1392508898) {
							state = 1;
						}
					} else if (span instanceof ForegroundColorSpan && attr == -1392508882) {
						state = ((ForegroundColorSpan) span).getForegroundColor() & 0xffffff;
					}
				}
				result = state;
				break;
			}
			case -1392508862: {
				int start = Selection.getSelectionStart(text.getText());
				if (start != -1) {
					result = start;
				}
				break;
			}
			case -1392508853:
				result = ((MyEditText) view).getTextWatcher().getChangeFlag() ? 1 : 0;
				break;
			}
			break;
		}
		case -19857357: {
			CharSequence text = ((TextView) view).getText();
			// The first URL span holds the link target.
			return new SpannableStringBuilder(text).getSpans(0, text.length(), URLSpan.class)[0].getURL();
		}
		default:
			return null;
		}
		return new Integer(result);
	}

	/**
	 * Runs the method whose id is args.get(0) on the widget mapped from object; the method's own
	 * arguments follow in args. Returns an Integer (or the entry read), or null for an unknown
	 * method. A failing cast or lookup throws, which doMethodEntry catches.
	 */
	public static Object doMethod(Object object, ArrayList<Object> args)
	{
		ArrayList<Object> mapped = new ArrayList<Object>();
		HWWidget widget = mapObject(object, mapped);
		View widgetView = (View) mapped.get(0);
		// args[0] is the method id, and the meaning of the later entries depends on it.
		int method = (Integer) args.get(0);
		int result = 0;

		switch(method)
		{
			case -2143106613: // MUIM_Notify
			{
				int attr = (Integer) args.get(1);
				// args[2] is the callback handle that doRapaGUIEvent later passes to
				// nativeRapaGUIEvent.
				Long callback = (Long) args.get(2);

				// A toolbar button runs its mirrored menu item, and a column's sort order change
				// has its own callback; both name their button or column by index.
				if(widget.Type == CLASS_TOOLBAR)
				{
					((HWToolbar) HWTagItem.GetObjectTagItem(widget.TagList, -2143157485)).TBMenu.get((Integer) args.get(3)).ID = callback;
					break;
				}
				if(attr == -2147483012)
				{
					((MyListViewArrayAdapter) ((ListView) widgetView).getAdapter()).setSortOrderMN((Integer) args.get(3), callback);
					break;
				}

				// The callback is stored under the attribute id itself, so doRapaGUIEvent finds it
				// by the same id the listener passes. A second registration replaces the first.
				addWidgetTag((View) object, attr, callback);

				// Attach the listener that raises the attribute where creation left none
				switch(attr)
				{
					case -2143144651: // MUIA_Pressed, or a slider's drag complete
						// Sliders raise this id when a drag ends, so they need the seek bar
						// listener too.
						if(widget.Type == CLASS_BUTTON)
							widgetView.setOnClickListener(mOnClickListener);
						else if(widgetView instanceof SeekBar)
							((SeekBar) widgetView).setOnSeekBarChangeListener(mOnSeekBarChangeListener);
						break;
					case -2143113670: // slider value
					case -2147483024: // slider drag start
						if(widgetView instanceof SeekBar)
							((SeekBar) widgetView).setOnSeekBarChangeListener(mOnSeekBarChangeListener);
						break;
					case -2143132341: // MUIA_Selected
						((CompoundButton) widgetView).setOnCheckedChangeListener(mOnCheckedChangeListener);
						break;
					case -2143118527: // radio active entry
						((RadioGroup) widgetView).setOnCheckedChangeListener(mOnRadioCheckedChangeListener);
						break;
					case -2143152248: // cycle active entry
						((Spinner) widgetView).setOnItemSelectedListener(mOnItemSelectedListener);
						widgetView.setOnTouchListener(mOnItemSelectedListener);
						break;
					case -2143141479: // active page
					{
						MyTabChangeListener listener = new MyTabChangeListener();
						listener.setView(widgetView);
						((TabHost) widgetView).setOnTabChangedListener(listener);
						break;
					}
					case -2147483394: // listview long press
						((ListView) widgetView).setOnItemLongClickListener(mOnItemLongClickListener);
						break;
					case -2143121411: // string contents
					case -1392508853: // text editor contents
						// Text callbacks only enable the watcher that newObject already installed.
						if(widgetView instanceof MyAutoCompleteTextView)
							((MyAutoCompleteTextView) widgetView).getTextWatcher().setEnableListener(true);
						else
							((MyEditText) widgetView).getTextWatcher().setEnableListener(true);
						break;
					case -1392508862: // cursor
						((MyEditText) widgetView).setCursorListener(true);
						break;
					case -1392508908: // marked area
						((MyEditText) widgetView).setAreaMarkedListener(true);
						break;
					case -1392508900: // bold
						((MyEditText) widgetView).setBoldListener(true);
						break;
					case -1392508899: // italic
						((MyEditText) widgetView).setItalicListener(true);
						break;
					case -1392508898: // underline
						((MyEditText) widgetView).setUnderlinedListener(true);
						break;
					case -1392508882: // colour
						((MyEditText) widgetView).setColorListener(true);
						break;
				}
				break;
			}

			case -2143136555: // MUIM_List_InsertSingle
			case -2143132546: // MUIM_List_Remove
			case -2143113847: // MUIM_List_Clear
			case -2143125268: // MUIM_List_GetEntry
			{
				// Clear takes no position argument.
				int pos = (method != -2143113847) ? (Integer) args.get(1) : 0;
				List rows;
				HWTagItem activeTag = null;
				int active;
				MyListViewArrayAdapter listAdapter = null;

				// A listview keeps rows and its active row in a tag; a cycle keeps its entries
				// list, which is also its adapter's list, and its selection.
				if(widgetView instanceof ListView)
				{
					listAdapter = (MyListViewArrayAdapter) ((ListView) widgetView).getAdapter();
					rows = listAdapter.getRows();
					activeTag = findWidgetTag(widgetView, -2147483418);
					active = activeTag.Data;
				}
				else
				{
					// For a cycle, rows is its entries list, which is also its ArrayAdapter's
					// list.
					rows = (List) HWTagItem.GetObjectTagItem(widget.TagList, -2143157485);
					active = ((Spinner) widgetView).getSelectedItemPosition();
				}
				int count = rows.size();

				if(method == -2143136555)
				{
					Object entry = args.get(2);

					// Position 0 is the top, -1 before the active row, -3 and any place past the
					// end the bottom.
					if(pos == -1)
						pos = (active >= 0) ? active : count;
					// Worked example: with 5 rows and row 2 active, -1 inserts at 2 and the active
					// row shifts to 3; -3 or 9 insert at 5.
					if(pos < 0 || pos > count)
						pos = count;

					if(listAdapter != null)
					{
						ArrayList<ArrayList<HWTagItem>> columns = listAdapter.getColumns();
						ArrayList<String> entries = new ArrayList<String>();
						ArrayList<BitmapDrawable> icons = new ArrayList<BitmapDrawable>();
						int arg = 2;

						// One text per column, an image column's icon before its text; checkbox
						// cells are stored as enabled flag and checked flag
						for(int i = 0; i < columns.size(); i++)
						{
							// Arguments from args[2] on go per column: an icon first if the column
							// is an image column (-2147483541), then the text. Example for two
							// columns, the first with images: [id, pos, icon, text0, text1].
							icons.add(HWTagItem.GetBoolTagItem(columns.get(i), -2147483541) ? (BitmapDrawable) args.get(arg++) : null);
							String text = (String) args.get(arg++);
							if(HWTagItem.GetBoolTagItem(columns.get(i), -2147483472))
								text = "1" + (isToggleOn(text) ? "1" : "0");
							entries.add(text);
						}
						HWListViewRow row = new HWListViewRow(entries, icons, null);
						int sortColumn = listAdapter.getSortColumn();
						// With a valid, sortable sort column, the requested position is ignored
						// and the row goes where the sort puts it.
						if(sortColumn >= 0 && sortColumn < columns.size() && listAdapter.isColumnSortable(sortColumn))
							pos = listAdapter.getSortInsertPos(row);
						entry = row;
					}
					rows.add(pos, entry);
					if(active >= pos && activeTag != null)
						activeTag.Data = active + 1;
					// Returns the index actually used, which differs from the request when the
					// list is sorted or the position was clamped.
					result = pos;
				}
				else
				{
					// -1 is the active row and -2 the last one
					if(pos == -1)
						pos = active;
					else if(pos == -2)
						pos = count - 1;
					// An invalid position returns null for get and does nothing for remove; clear
					// does not use pos.
					if(pos < 0 || pos >= count)
					{
						if(method == -2143125268)
							return null;
						if(method == -2143132546)
							break;
					}

					if(method == -2143125268)
					{
						if(listAdapter == null)
							return rows.get(pos);

						// Returns a copy with checkbox cells reduced to their checked flag, so
						// "11" becomes "1".
						ArrayList<String> cells = new ArrayList<String>(((HWListViewRow) rows.get(pos)).entries);
						for(int i = 0; i < cells.size(); i++)
							if(HWTagItem.GetBoolTagItem(listAdapter.getColumns().get(i), -2147483472))
								cells.set(i, cells.get(i).substring(1));
						return cells;
					}

					if(method == -2143132546)
					{
						rows.remove(pos);
						// Removing the active row clears it; removing a row above it shifts it up
						// by one.
						if(activeTag != null && active >= pos)
							activeTag.Data = (active == pos) ? -1 : active - 1;
					}
					else
					{
						rows.clear();
						if(activeTag != null)
							activeTag.Data = -1;
					}
				}

				if(listAdapter != null)
					listAdapter.refreshListView();
				else
				{
					Spinner spinner = (Spinner) widgetView;
					((ArrayAdapter) spinner.getAdapter()).notifyDataSetChanged();
					// Keeps a cycle's selection inside the shortened list; an emptied cycle is set
					// to -1.
					if(spinner.getSelectedItemPosition() >= rows.size())
						spinner.setSelection(rows.size() - 1);
				}
				break;
			}

			case -2143100416: // MUIM_Group_AddHead
			case -2143103150: // MUIM_Group_AddTail
			case -2143094615: // MUIM_Group_Remove
			{
				// Groups hold a child's wrapper where it has one, as creation adds it
				View child = getGroupView((View) args.get(1));

				// Head inserts at index 0 and tail appends. These branches do no relayout;
				// MUIM_Group_ExitChange does that.
				LinearLayout group = (LinearLayout) widgetView;
				if(method == -2143094615)
					group.removeView(child);
				else
					group.addView(child, (method == -2143100416) ? 0 : group.getChildCount());
				break;
			}

			case -2143104564: // MUIM_Group_ExitChange
			{
				relayoutGroups((LinearLayout) widgetView);
				break;
			}

			default:
				return null;
		}

		return new Integer(result);
	}

	/**
	 * Entry wrapper: any exception from the real call is logged with its message and turned into
	 * null, so it does not propagate to the caller.
	 */
	public static Object newObjectEntry(String type, ArrayList<HWTagItem> tags) {
		try {
			return newObject(type, tags);
		} catch (Exception e) {
			Log.v(TAG, "*** NEWOBJECT() CAUGHT AN EXCEPTION: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Same pattern for doMethod; null also stands for an unknown method id.
	 */
	public static Object doMethodEntry(Object object, ArrayList<Object> args) {
		try {
			return doMethod(object, args);
		} catch (Exception e) {
			Log.v(TAG, "*** DOMETHOD() CAUGHT AN EXCEPTION: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Same pattern; after an exception the result is null, which reads as 0 below.
	 */
	public static int setAttrsEntry(Object object, ArrayList<HWTagItem> tags) {
		Object result;
		try {
			result = setAttrs(object, tags);
		} catch (Exception e) {
			Log.v(TAG, "*** SETATTRS() CAUGHT AN EXCEPTION: " + e.getMessage());
			result = null;
		}
		// An exception and a normal 0 result look the same to the caller.
		return result != null ? ((Integer) result).intValue() : 0;
	}

	/**
	 * Same pattern for getAttr; null also stands for an unknown attribute.
	 */
	public static Object getAttrEntry(Object object, int attr) {
		try {
			return getAttr(object, attr);
		} catch (Exception e) {
			Log.v(TAG, "*** GETATTR() CAUGHT AN EXCEPTION: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Toolbar widgets are left out of group sizing and placement; their view is only a Space.
	 */
	private static boolean isNormalWidget(int type) {
		return type != CLASS_TOOLBAR;
	}

	// maps an alignment value to the matching Gravity flag
	public static int mapAlign(int align) {
		// 0 and any other unknown value give LEFT.
		if (align == 1) {
			return Gravity.CENTER_HORIZONTAL;
		}
		if (align == 2) {
			return Gravity.RIGHT;
		}
		return Gravity.LEFT;
	}

	/**
	 * Hollywood surfaces, registers and scroll bars skip conversion in both directions.
	 */
	private static boolean mustConvertToHPixels(int type) {
		return type != CLASS_HOLLYWOOD && type != CLASS_REGISTER && type != CLASS_SCROLLBAR;
	}

	/**
	 * Poppen is also excluded, but only vertically.
	 */
	private static boolean mustConvertToVPixels(int type) {
		return type != CLASS_HOLLYWOOD && type != CLASS_REGISTER && type != CLASS_POPPEN && type != CLASS_SCROLLBAR;
	}

	public static native void nativeScrollcanvas(long objPtr, int scrollX, int scrollY, int scaledScrollX, int scaledScrollY, int virtWidth, int virtHeight, int visibleWidth, int visibleHeight, int areaX, int areaY, int areaWidth, int areaHeight);
	public static native int nativeCompareItems(long compareFunc, String nameA, String nameB);
	public static native void nativeRapaGUIEvent(long cbFunc, int eventData);
	public static native void nativeCloseDialogEvent();
}
