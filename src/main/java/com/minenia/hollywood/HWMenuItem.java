/*
 * Describes a menu entry with a name, an identifier, flags and optional child entries forming a
 * submenu tree; the image starts null and AndroidID stays unset.
 */
package com.minenia.hollywood;

import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

class HWMenuItem {
    public String Name;
    public Object  ID;
    public int     AndroidID;
    public BitmapDrawable Image;
    public int            Flags;
    public ArrayList<HWMenuItem> Children;

    HWMenuItem(String NewName, Object NewID,  ArrayList<HWMenuItem> children, int flags) {
        Name     = NewName;
        ID       = NewID;
        Flags    = flags;
        Children = children;
        Image    = null;
    }
}
