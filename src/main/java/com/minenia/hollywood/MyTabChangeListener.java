/*
 * Forwards every tab change as a RapaGUI event for the view given to setView, which has to be set
 * before tabs change.
 */
package com.minenia.hollywood;

import android.view.View;
import android.widget.TabHost;

class MyTabChangeListener implements TabHost.OnTabChangeListener {

    private View theView;

    public void setView(View v) {
        theView = v;
    }

    @Override
    public void onTabChanged(String tabId) {
        RapaGUI.doRapaGUIEvent(theView, -2143141479, 0);
    }
}
