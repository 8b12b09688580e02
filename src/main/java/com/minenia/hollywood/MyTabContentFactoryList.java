/*
 * Returns one preset view as tab content for every tag, so setView must be called before the tab
 * is created.
 */
package com.minenia.hollywood;

import android.view.View;
import android.widget.TabHost;

class MyTabContentFactoryList implements TabHost.TabContentFactory {

    private View theView;

    public void setView(View v) {
        theView = v;
    }

    @Override
    public View createTabContent(String tag) {
        return theView;
    }
}
