/*
 * Describes a widget to be built: its type, two tag lists, default size, whether it stretches
 * horizontally and vertically, whether it is shown, and whether it uses table layout. The empty
 * constructor leaves every field at its Java default of zero, false or null.
 */
package com.minenia.hollywood;

import java.util.ArrayList;

class HWWidget {
  public int     Type;
  public boolean RootObject;
  public ArrayList<HWTagItem> TagList;
  public ArrayList<HWTagItem> CreateTags;
  public int     DefWidth;
  public int     DefHeight;
  public boolean HSizable;
  public boolean VSizable;
  public boolean ShowMe;
  public boolean HaveTableLayout;

  HWWidget() {
  }

  HWWidget(int          NewType,
           ArrayList<HWTagItem> NewTagList,
           ArrayList<HWTagItem> NewCreateTags,
           int          NewDefWidth,
           int          NewDefHeight,
           boolean      ItemIsHSizable,
           boolean      ItemIsVSizable,
           boolean      Show,
           boolean      HaveLayouting) {
    Type            = NewType;
    TagList         = NewTagList;
    CreateTags      = NewCreateTags;
    DefWidth        = NewDefWidth;
    DefHeight       = NewDefHeight;
    HSizable        = ItemIsHSizable;
    VSizable        = ItemIsVSizable;
    ShowMe          = Show;
    HaveTableLayout = HaveLayouting;
  }
}
