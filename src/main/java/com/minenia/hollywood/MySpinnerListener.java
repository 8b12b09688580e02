/*
 * Raises the spinner's RapaGUI event only for a selection that follows a touch, so selections set
 * from code stay silent. A touch arms the flag, and the next selection fires the event and clears
 * it.
 */
package com.minenia.hollywood;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

// Disable firing listener for spinners with programmatic setting
class MySpinnerListener implements android.widget.AdapterView.OnItemSelectedListener, View.OnTouchListener {

    boolean userSelect = false;

    public boolean onTouch(View v, MotionEvent event) {
        userSelect = true;
        // Returning false leaves the touch for the spinner to handle as usual.
        return false;
    }

    @Override
    public void	onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (userSelect) {
            RapaGUI.doRapaGUIEvent(parent, -2143152248, 0);
            userSelect = false;
        }
    }

    @Override
    public void	onNothingSelected(AdapterView<?> parent) {
        RapaGUI.doRapaGUIEvent(parent, -2143152248, 0);
    }
}
