package com.minenia.hollywood;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

///////////////////////////////////////////////////////////
/// CLASS: RapaGUI                                      ///
///////////////////////////////////////////////////////////
public class RapaGUI {

    ///////////////////////////////////////////////////////////
    /// Constants                                          ///
    ///////////////////////////////////////////////////////////
    public static final String ARROW_UP = "\u25b2";
    public static final String ARROW_DOWN = "\u25bc";
    public static final String TAG = "Hollywood";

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
        // comboBoxCount starts at 1000 each time initialize runs.
        comboBoxCount = 1000;
    }

    /**
     * Keeps at most one entry per tag. An existing entry is updated in place and keeps its int
     * Data.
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
     * This int form updates Data and leaves ObjectData alone.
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
     * Views without an HWWidget tag are silently ignored.
     */
    public static void addWidgetTag(View view, int tagid, Object data)
    {
        HWWidget widget = (HWWidget) view.getTag();
        if (widget != null) {
            if (widget.TagList == null) widget.TagList = new ArrayList<HWTagItem>();
            addTagItem(widget.TagList, tagid, data);
        }
    }

    public static void addWidgetTag(View view, int tagid, int data)
    {
        HWWidget widget = (HWWidget) view.getTag();
        if (widget != null) {
            if (widget.TagList == null) widget.TagList = new ArrayList<HWTagItem>();
            addTagItem(widget.TagList, tagid, data);
        }
    }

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
        nativeRapaGUIEvent(cbFunc, eventData);
    }

    public static void showWindow(View view)
    {
        // Showing the window that is already current does nothing, so its menus and toolbar are
        // not set up a second time.
        if (view != HollywoodActivity.mCurrentContentView)
        {
            HWWidget widget = (HWWidget) view.getTag();
            View contentContainer;

            // Orientation
            switch (HWTagItem.GetTagItem(widget.CreateTags, -2147483392)) {
                // Tag value 1 passes 1 to switchToOrientation and 2 passes 3. Any other value
                // keeps the current orientation.
                case 1:
                    HollywoodActivity.mSingleton.switchToOrientation(1);
                    break;
                case 2:
                    HollywoodActivity.mSingleton.switchToOrientation(3);
                    break;
            }

            HollywoodActivity.mSingleton.setContentView(view);

            // Display messages
            HollywoodActivity.sendDisplayDeactivationMessage();
            // The new view must be current between the deactivation and activation messages.
            HollywoodActivity.mCurrentContentView = view;
            contentContainer = view;

            // Main Toolbar
            Toolbar toolbar;
            // Unless this flag is set, the window's first child must be its Toolbar.
            if (HWTagItem.GetBoolTagItem(widget.CreateTags, -2143118471) == false) {
                toolbar = (Toolbar) ((ViewGroup) contentContainer).getChildAt(0);
            } else {
                toolbar = null;
            }

            // Window toolbar
            View toolbarContainer = (View) HWTagItem.GetObjectTagItem(widget.CreateTags, -2147483399);
            if (toolbarContainer != null) {
                HWTagItem toolbarTag = findWidgetTag(toolbarContainer, -2143157485);
                // A window toolbar container must carry this tag, or toolbarTag is null here.
                HollywoodActivity.mCurrentToolbar = (HWToolbar) toolbarTag.ObjectData;
            } else {
                HollywoodActivity.mCurrentToolbar = null;
            }

            // Install ActionBar
            HollywoodActivity.installActionBar(toolbar, dpToPx(4));

            // Menu
            ArrayList<HWMenuItem> menuList = (ArrayList<HWMenuItem>) HWTagItem.GetObjectTagItem(widget.CreateTags, -2143124130);

            if (HWTagItem.GetBoolTagItem(widget.CreateTags, -2147483417) &&  menuList != null) {
                // With this flag set, the entries of the first menu are shown in place of the
                // top-level list.
                menuList = menuList.get(0).Children;
            }

            // No display is current while a RapaGUI window is shown.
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
        // The default is 1, which centres. Values other than 0, 1 and 2 are passed through as raw
        // Gravity flags.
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
        // The default is 1, which centres. Values other than 0, 1 and 2 are passed through as raw
        // Gravity flags.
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

    public static boolean isToggleOn(String value)
    {
        // "true" and "on" match in any case, but only the exact "1" counts as a number.
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on") || value.equals("1"))
            return true;
        else
            return false;
    }

    public static void updateListViews(ViewGroup container)
    {
        // The search does not go inside a ListView, so only top-level list adapters are refreshed.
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
     * Depth-first search that returns the OSD of the first HollywoodSurface found, or 0 if there
     * is none.
     */
    public static long findHollywoodWidget(ViewGroup container)
    {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof HollywoodSurface == true) {
                return ((HollywoodSurface) child).getOSD();
            } else if (child instanceof ViewGroup == true) {
                long cbFunc = findHollywoodWidget((ViewGroup) child);
                if (cbFunc != 0) return cbFunc;
            }
        }
        return 0;
    }

    private static void setActivePage(TabHost tabContainer, int newPage, boolean suppressEvent)
    {
        TabWidget tabWidget = tabContainer.getTabWidget();
        int tabCount = tabWidget.getTabCount();
        int curTab = tabContainer.getCurrentTab();

        // Switch depending on the passed page number
        switch (newPage)
        {
            // -1, -2 and -3 are relative to the tab count or the current tab. A result outside the
            // tabs is ignored.
            case -1: // Last
                newPage = tabCount - 1; break;
            case -2: // Previous
                newPage = curTab - 1; break;
            case -3: // Next
                newPage = curTab + 1; break;
            case 0: // First
                newPage = 0; break;
        }
        if (newPage < 0 || newPage >= tabCount) return;

        // Suppress calls to the TabChanged callback.
        if (suppressEvent == true) tabContainer.setOnTabChangedListener(null);

        // Set the new tab
        tabContainer.setCurrentTab(newPage);

        if (suppressEvent == true)
        {
            // A fresh listener is installed afterwards, so a listener that was set before this
            // call is not the one restored.
            MyTabChangeListener listener = new MyTabChangeListener();
            listener.setView(tabContainer);
            tabContainer.setOnTabChangedListener(listener);
        }
    }

    public static int pxToDp(int px)
    {
        // The cast truncates. For example, 11 px at density 2.75 gives 4 dp.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp)
    {
        // The cast truncates. For example, 4 dp at density 2.75 gives 11 px.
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
        if (underline == true) {
            // INCLUSIVE_EXCLUSIVE makes text typed at the start of a range take the style, but not
            // text typed at its end.
            ssb.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (bold == true) {
            ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (italics == true) {
            ssb.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (hasColor == true) {
            // The alpha is forced opaque, so 0x123456 is drawn as 0xff123456. The caller passes
            // only RGB.
            ssb.setSpan(new ForegroundColorSpan(0xff000000 | color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private static void appendText(SpannableStringBuilder ssb, int mode, String inputText, int start,
            int end, int outPos, boolean bold, boolean italics, boolean underline, boolean hasColor, int color)
    {
        switch (mode)
        {
            case 0: // Append inputText to the SpannableStringBuilder
                ssb.append(inputText, start, end);
                break;

            case 1: // Apply spans to the range starting at the insertion pos
                // Mode 1 is told the same ranges as mode 0, so end - start is the length that mode
                // 0 appended at outPos.
                applySpans(ssb, outPos, outPos + (end - start), bold, italics, underline, hasColor, color);
                break;
        }
    }

    /**
     * Plain text goes straight in. Extended text is parsed for ESC sequences: ESC n resets bold,
     * italics and underline; ESC b, u and i turn each one on; ESC P[rrggbb] sets the colour.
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
                // Both passes walk the same string with the same state reset, so the output
                // positions from pass 0 match the text that pass 1 styles.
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
                            appendText(ssb, curMode, text, inPos, i, outPos, bold, italics, underline, hasColor, color);
                            // outPos counts only visible characters, because escape sequences are
                            // never copied into the builder.
                            outPos += (i - inPos);
                        }

                        // Interpret the escape sequence
                        char code = text.charAt(i + 1);
                        switch(code)
                        {
                            case 'n': bold = false; underline = false; italics = false; break;
                            case 'b': bold = true; break;
                            case 'u': underline = true; break;
                            case 'i': italics = true; break;
                            // The layout is ESC P [ six hex digits ]. For example, with ESC at i,
                            // the digits are at i+3 to i+8 and ']' is at i+9.
                            case 'P':  // Color value given as six hex digits in brackets
                                color = Integer.parseInt(text.substring(i + 3, i + 9), 16);
                                hasColor = true;
                                // Adding 8 here and 1 below moves i onto the ']'. The next section
                                // then starts at i+10, right after the ten-character sequence.
                                i += 8;
                                break;
                        }

                        // Resume at the next section after the escape sequence
                        i++;
                        // Any other code letter is still skipped as two characters, with no effect
                        // on the style.
                        inPos = i + 1;
                    }
                }

                // Apply last (or only) section of text
                if (inPos != i) {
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
     * Turns the styled content back into the escape format that setText reads. It emits a sequence
     * only where the style changes from one character to the next.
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
        if (start < 0) start = 0;
        if (end > textLen) end = textLen;

        if (extText == false)
        {
            // Return raw text
            return text.substring(0, textLen);
        }
        else
        {
            // Conversion target
            String outStr = "";

            // Process text
            if (spanned == null) return "";
            int prevFGColor = -1;
            boolean outStyleBold = false, outStyleItalics = false, outStyleUnderline = false, outInitialSkip = false;

            for (int i = start; i < end; i++)
            {
                Object[] spans = spanned.getSpans(i, i + 1, Object.class);

                // Tracking for this character
                boolean curBold = false, curItalics = false, curUnderline = false;
                // The colour carries over from the previous character unless a colour span covers
                // this one.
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
                        }
                    } else if (span instanceof UnderlineSpan == true) {
                        curUnderline = true;
                    } else if (span instanceof ForegroundColorSpan == true) {
                        ForegroundColorSpan colourSpan = (ForegroundColorSpan) span;
                        // The alpha is dropped so the value fits the six hex digits written below.
                        curFGColor = colourSpan.getForegroundColor() & 0xffffff;
                    } else {
                        // Another kind of span falls back to black, but only once some colour has
                        // already been written.
                        if (prevFGColor != -1) curFGColor = 0;
                    }
                }

                // Add embedded text, if any
                boolean hasEmbed;
                // The embedded text goes in just before the character at embedPos.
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
                    outStyleBold = false;
                    outStyleItalics = false;
                    outStyleUnderline = false;
                }

                if (hasEmbed == true)
                {
                    // The embedded text is always written in black after a reset. prevFGColor
                    // follows it so the next character gets its own colour sequence again.
                    outStr += "\u001bP[000000]" + embedText;
                    prevFGColor = 0;
                    // Records that the embed was placed, so it is not added again at the end.
                    outInitialSkip = true;
                }

                if (curFGColor != prevFGColor)
                {
                    // Add color escape sequence
                    outStr += String.format("\u001bP[%02x%02x%02x]", (curFGColor & 0xff0000) >> 16,
                            (curFGColor & 0x00ff00) >> 8, curFGColor & 0x0000ff);
                    prevFGColor = curFGColor;
                }

                if (curBold == true && outStyleBold == false) { outStr += "\u001bb"; outStyleBold = true; }
                if (curItalics == true && outStyleItalics == false) { outStr += "\u001bi"; outStyleItalics = true; }
                if (curUnderline == true && outStyleUnderline == false) { outStr += "\u001bu"; outStyleUnderline = true; }

                // Add character
                outStr += text.substring(i, i + 1);
            }

            // Add trailing embed text if we didn't find it in the main body
            if (embedText != null && outInitialSkip == false)
            {
                outStr += "\u001bn\u001bP[000000]" + embedText;
                return outStr;
            }

            return outStr;
        }
    }

    /**
     * Removes the span, then puts the same style back on the parts that lay outside start to end.
     * For example, a span over 2-10 with a range of 4-6 is restored over 2-4 and 6-10.
     */
    private static void killStyle(SpannableStringBuilder ssb, int start, int end, boolean modBold, boolean modItalics, boolean modUnderline, boolean modColor,
            int replaceColor, Object span)
    {
        // Get the existing position of the style
        int styleStart = ssb.getSpanStart(span);
        int styleEnd = ssb.getSpanEnd(span);
        ssb.removeSpan(span);

        // Chop the head from the style in the original extent
        if (styleStart < start)
        {
            // The restored head uses the caller's colour, not the colour of the span that was
            // removed.
            applySpans(ssb, styleStart, start, modBold, modItalics, modUnderline, modColor, replaceColor);
        }

        // Chop the tail from the style in the original extent
        if (styleEnd > end)
        {
            applySpans(ssb, end, styleEnd, modBold, modItalics, modUnderline, modColor, replaceColor);
        }
    }

    /**
     * modFlag picks one attribute: 1 colour, 2 bold, 4 italics, 8 underline. Any other value
     * changes nothing. With state false the attribute is only cleared from the range.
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
                    // killStyle takes the whole start to end range, so a span found at any
                    // character is trimmed away from all of it.
                    killStyle(ssb, start, end, modBold, modItalics, modUnderline, modColor, color, spans[j]);
                }
            }
        }

        // Apply new spans
        if (state == true)
        {
            applySpans(ssb, start, end, modBold, modItalics, modUnderline, modColor, color);
        }
    }

    ///////////////////////////////////////////////////////////
    /// Listeners                                           ///
    ///////////////////////////////////////////////////////////
    // Button press
    private static View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doRapaGUIEvent(v, -2143144651, 0);
        }
    };

    // Checkbox state changes
    private static CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            doRapaGUIEvent(buttonView, -2143132341, 0);
        }
    };

    // Radiobutton state changes
    private static RadioGroup.OnCheckedChangeListener mOnRadioCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            doRapaGUIEvent(group, -2143118527, 0);
        }
    };

    // Seekbar dragging/change events
    private static SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Set gauge label
            HWTagItem gaugeTag = findWidgetTag(seekBar, -2147483419);
            if (gaugeTag != null) {
                LinearLayout layout = (LinearLayout) gaugeTag.ObjectData;
                // The gauge layout keeps its value label as child 1.
                TextView gaugeLabel = (TextView) layout.getChildAt(1);
                gaugeLabel.setText(Integer.toString(progress));
            }

            // Report the change
            doRapaGUIEvent(seekBar, -2143113670, 0);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            // Drag complete
            doRapaGUIEvent(seekBar, -2143144651, 0);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            // Drag started
            doRapaGUIEvent(seekBar, -2147483024, 0);
        }

    };

    private static MySpinnerListener mOnItemSelectedListener = new MySpinnerListener();

    // Listview item selected
    private static AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListView listView = (ListView) parent;

            HWTagItem idTag = findWidgetTag(parent, -2147483418);

            // Only do position processing if this is a valid position
            if (position >= 0) {
                // Check if a checkbox on the current row has been tweaked
                MyListViewArrayAdapter rowAdapter = (MyListViewArrayAdapter) listView.getAdapter();
                ArrayList<String> entries = ((HWListViewRow) rowAdapter.getRows().get(position)).entries;
                ArrayList<ArrayList<HWTagItem>> columns = rowAdapter.getColumns();
                boolean doUpdate = false;

                // loop through columns
                for (int i = 0; i < columns.size(); i++) {
                    // Is this a checkbox column?
                    ArrayList<HWTagItem> columnTags = columns.get(i);
                    if (HWTagItem.GetBoolTagItem(columnTags, -2147483472)) {
                        String modString = entries.get(i);
                        // Cells in a checkbox column start with '1'. The second character is the
                        // current state, and it is flipped here between "10" and "11".
                        if (modString.charAt(0) == '1') {
                            doUpdate = true;

                            // Yes - update string
                            entries.set(i, modString.charAt(1) == '1' ? "10" : "11");

                            // Do callback: column in the low byte, row above it, new state in the top bit
                            int eventData = 0x40000000 | i | (position << 8);
                            if (modString.charAt(1) != '1') eventData |= 0x80000000;
                            doRapaGUIEvent(parent, -2147483466, eventData);
                        }
                    }
                }
                // One refresh covers all the columns that changed on this row.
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
}
