/*
 * Describes one toolbar button or spacer: its label, short and long help texts, image, and the
 * exclude and flags integers, all copied straight from the constructor arguments.
 */
package com.minenia.hollywood;

import android.graphics.drawable.BitmapDrawable;

class HWToolbarItem {
  String         Text;
  String         ShortHelp;
  String         LongHelp;
  BitmapDrawable Image;
  boolean        IsSpacer;
  int            Exclude;
  int            Flags;

  HWToolbarItem(String NewText, String NewShortHelp, String NewLongHelp, BitmapDrawable NewImage, boolean newSpacer, int newExclude, int newFlags) {
    Text      = NewText;
    ShortHelp = NewShortHelp;
    LongHelp  = NewLongHelp;
    Image     = NewImage;
    IsSpacer  = newSpacer;
    Exclude   = newExclude;
    Flags     = newFlags;
  }
}
