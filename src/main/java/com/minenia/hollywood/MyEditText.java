/*
 * Turns caret and selection changes in a rich-text editor into RapaGUI events. The constructor
 * registers a MyTextWatcher on the view, and the set...Listener flags choose which events fire.
 * Each onSelectionChanged call reads the style spans under the selection and compares them with
 * the state stored by the previous call. It fires an event for each enabled listener whose state
 * differs, then stores the new state, so style events fire only on a change.
 */
package com.minenia.hollywood;

import android.content.Context;
import android.text.SpannableStringBuilder;

import androidx.appcompat.widget.AppCompatEditText;

class MyEditText extends AppCompatEditText {

    boolean mCursorListener, mAreaMarkedListener;
    boolean mBoldListener, mItalicListener, mUnderlinedListener, mColorListener;

    /**
     * Style state seen by the previous onSelectionChanged call, compared against fresh values so
     * that events fire only on transitions.
     */
    boolean mLastBold, mLastItalic, mLastUnderlined, mLastColor, mLastAreaMarked;
    int mLastColorColor;


    MyTextWatcher mTextWatcher;

    MyEditText(Context context, boolean stylesEnabled, int notifyTag)
    {
        super(context);
        // The watcher is kept in mTextWatcher so getTextWatcher returns the same instance that is
        // registered.
        addTextChangedListener(mTextWatcher = new MyTextWatcher(this, stylesEnabled, notifyTag));
    }

    public MyTextWatcher getTextWatcher() { return mTextWatcher; }

    public void setCursorListener(boolean b) { mCursorListener = b; }
    public void setAreaMarkedListener(boolean b) { mAreaMarkedListener = b; }

    public void setBoldListener(boolean b) { mBoldListener = b; }
    public void setItalicListener(boolean b) { mItalicListener = b; }
    public void setUnderlinedListener(boolean b) { mUnderlinedListener= b; }
    public void setColorListener(boolean b) { mColorListener = b; }

    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // A bare caret (start equal to end) or a missing selection (-1) counts as no marked area.
        boolean areaMarked = selStart != -1 && selEnd != -1 && selStart != selEnd;

        // Fires on every call, with no comparison against earlier state.
        if (mCursorListener)
            RapaGUI.doRapaGUIEvent(this, -1392508862, 0);

        if (mAreaMarkedListener && areaMarked != mLastAreaMarked)
            RapaGUI.doRapaGUIEvent(this, -1392508908, 0);

        boolean bold = false, italic = false, underlined = false, color = false;

        int colorColor = 0;

        if (selStart != -1 && selEnd != -1) {

            SpannableStringBuilder ssb = (SpannableStringBuilder) getText();

            // Takes every span touching the range; when several color spans match, the last one
            // decides colorColor.
            Object spans[] = ssb.getSpans(selStart, selEnd, Object.class);

            for (int i = 0; i < spans.length; i++) {
                // Values not listed in the switch set no flag.
                int[] item = MyTextWatcher.getStyles(spans[i]);
                // style flags: 1 = color, 2 = bold, 4 = italic, 8 = underlined
                switch (item[0]) {
                    case 1:
                        color = true;
                        colorColor = item[1];
                        break;
                    case 2:
                        bold = true;
                        break;
                    case 4:
                        italic = true;
                        break;
                    case 6:
                        bold = true;
                        italic = true;
                        break;
                    case 8:
                        underlined = true;
                        break;
                }

            }
        }

        if (mBoldListener && bold != mLastBold)
            RapaGUI.doRapaGUIEvent(this, -1392508900, 0);

        if (mItalicListener && italic != mLastItalic)
            RapaGUI.doRapaGUIEvent(this, -1392508899, 0);

        if (mUnderlinedListener && underlined != mLastUnderlined)
            RapaGUI.doRapaGUIEvent(this, -1392508898, 0);

        if (mColorListener && (color != mLastColor || colorColor != mLastColorColor))
            RapaGUI.doRapaGUIEvent(this, -1392508882, 0);

        // Stored only after the checks above, so the next call compares against this call's
        // result.
        mLastAreaMarked = areaMarked;

        mLastBold = bold;
        mLastItalic = italic;
        mLastUnderlined = underlined;
        mLastColor = color;
        mLastColorColor = colorColor;


    }
}
