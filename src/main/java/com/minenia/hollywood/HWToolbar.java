/*
 * Groups a toolbar's view mode, its item list and its menu list, stored by reference as given.
 */
package com.minenia.hollywood;

import java.util.ArrayList;

class HWToolbar {
  int                      ViewMode;
  ArrayList<HWToolbarItem> Items;
  ArrayList<HWMenuItem>    TBMenu;

  HWToolbar(int NewViewMode, ArrayList<HWToolbarItem> NewItems, ArrayList<HWMenuItem> NewMenu) {
    ViewMode = NewViewMode;
    Items    = NewItems;
    TBMenu   = NewMenu;
  }
}
