/*
 * Holds one list row as three parallel lists of entry texts, icons and ids, stored by reference as
 * given.
 */
package com.minenia.hollywood;

import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

class HWListViewRow {
  public ArrayList<String> entries;
  public ArrayList<BitmapDrawable> icons;
  public ArrayList<Integer> ids;

  public HWListViewRow(ArrayList<String> entries_, ArrayList<BitmapDrawable> icons_, ArrayList<Integer> ids_) {
    entries = entries_;
    icons = icons_;
    ids = ids_;
  }
}
