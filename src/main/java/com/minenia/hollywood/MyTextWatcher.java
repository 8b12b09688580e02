/*
 * Reports edits of an EditText as RapaGUI events under a tag chosen by the caller. Edits are
 * ignored until enableIt is called, so text set during setup does not count. After that, each edit
 * sets a change flag and fires the event at once if the listener is enabled. getStyles separately
 * turns a text span into style bits and an RGB colour.
 */
package com.minenia.hollywood;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

class MyTextWatcher implements android.text.TextWatcher {

    EditText mEditText;
    boolean mStyled;
    int mNotifyTag;
    boolean mEnableListener;
    boolean mDisabled;
    boolean mChangeFlag;

    MyTextWatcher(EditText editText, boolean styled, int notifyTag) {
        mEditText = editText;
        mNotifyTag = notifyTag;
        mStyled = styled;
        // Starts disabled; only enableIt clears this.
        mDisabled = true;
    }

    // Returns the style flags of a span as the first word and its colour as the second
    // Colour flag (bit 0)
    // Bold flag (bit 1)
    // Italic flag (bit 2)
    // Underline flag (bit 3)
    public static int[] getStyles(Object aWhat) {
        int style;
        int colour;

        if (aWhat instanceof StyleSpan) {
            switch (((StyleSpan) aWhat).getStyle()) {
                case Typeface.BOLD:
                    style = 2;
                    break;
                case Typeface.ITALIC:
                    style = 4;
                    break;
                case Typeface.BOLD_ITALIC:
                    // Bold and italic together give the bits 2 | 4.
                    style = 6;
                    break;
                default:
                    style = 0;
                    break;
            }
            colour = 0;
        } else if (aWhat instanceof UnderlineSpan) {
            style = 8;
            colour = 0;
        } else if (aWhat instanceof ForegroundColorSpan) {
            style = 1;
            // The mask drops the alpha byte and keeps only RGB, e.g. 0xFF112233 gives 0x112233.
            colour = ((ForegroundColorSpan) aWhat).getForegroundColor() & 0xffffff;
        } else {
            style = 0;
            colour = 0;
        }

        int [] styles = new int[2];
        styles[0] = style;
        styles[1] = colour;
        return styles;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mEditText instanceof  AutoCompleteTextView) {
            // Text filled in by a completion is ignored when the widget carries this tag.
            if (((AutoCompleteTextView) mEditText).isPerformingCompletion() && (RapaGUI.findWidgetTag(mEditText,-2143140299) != null)) {
                return;
            }
        }
        if (mDisabled) {
            return;
        }
        if (mEnableListener) {
            triggerEvent();
        }
        // The flag is set even when no event fires, so callers can poll getChangeFlag and clear it
        // through setChangeFlag.
        mChangeFlag = true;
    }

    public void triggerEvent() {
        RapaGUI.doRapaGUIEvent(mEditText, mNotifyTag, 0);
    }

    public void setEnableListener(boolean enable) {
        mEnableListener = enable;
    }

    public boolean getChangeFlag() {
        return mChangeFlag;
    }

    public void setChangeFlag(boolean enable, boolean triggerEvent) {
        mChangeFlag = enable;
        // Setting the flag can fire the event at the same time; clearing it never does.
        if (enable && triggerEvent) {
            triggerEvent();
        }
    }

    public void afterTextChanged(Editable aEditable) {
    }

    public void enableIt() {
        mDisabled = false;
    }
}
