/*
 * Holds one display's root and content views plus its title, menu, full-screen and close settings,
 * filled once by the constructor into public mutable fields.
 */
package com.minenia.hollywood;

import android.view.View;

import java.util.ArrayList;

class HWDisplay {
    public View HollywoodView;
    public View RootView;
    public String Title;
    public String SubTitle;
    public boolean HideTitleBar;
    public boolean HideOptionsMenu;
    public boolean FullScreen;
    public int ImmMode;
    public boolean NoCyclerMenu;
    /**
     * Always starts false, whatever the other arguments are.
     */
    public boolean UserCloseWindow;
    public ArrayList<HWMenuItem> MenuItems;
    /**
     * Boxed from the primitive long argument, so it is never null right after construction.
     */
    public Long OSD;
    HWDisplay(View RootView, View HollywoodView, String Title, String SubTitle, boolean HideTitleBar,
              boolean HideOptionsMenu, boolean FullScreen, int ImmMode, boolean NoCyclerMenu,
              ArrayList <HWMenuItem> MenuItems, long OSD) {
        this.RootView = RootView;
        this.HollywoodView = HollywoodView;
        this.Title = Title;
        this.SubTitle = SubTitle;
        this.HideTitleBar = HideTitleBar;
        this.HideOptionsMenu = HideOptionsMenu;
        this.FullScreen = FullScreen;
        this.ImmMode = ImmMode;
        this.NoCyclerMenu = NoCyclerMenu;
        this.UserCloseWindow = false;
        this.MenuItems = MenuItems;
        this.OSD = OSD;
    }
}
