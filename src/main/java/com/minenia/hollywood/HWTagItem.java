/*
 * Represents tag/value pairs carrying an int and an object, with static lookups over a tag list.
 * Every lookup scans linearly and returns the first item whose tag matches, so later duplicates
 * are ignored, and a null list throws.
 */
package com.minenia.hollywood;

import java.util.ArrayList;

class HWTagItem {
  public int    Tag;
  public int    Data;
  public Object ObjectData;
  public int    IgnoreCount;

  HWTagItem(int NewTag, int IntData, Object ObjData) {
    Tag = NewTag;
    Data = IntData;
    ObjectData = ObjData;
    IgnoreCount = 0;
  }

  /**
   * Returns the whole item, so callers can change its fields in place; null when no item matches.
   */
  public static HWTagItem FindTagItem(ArrayList<HWTagItem> TagList, int Tag) {
    HWTagItem CurItem;
    int       i;

    for (i = 0; i < TagList.size(); i++) {
        CurItem = TagList.get(i);
        if (CurItem.Tag == Tag) return CurItem;
    }
    return null;
  }

  public static boolean HaveTagItem(ArrayList<HWTagItem> TagList, int Tag) {
    HWTagItem CurItem;
    int       i;

    for (i = 0; i < TagList.size(); i++) {
      CurItem = TagList.get(i);
      if ( CurItem.Tag == Tag ) return true;
    }
    return false;
  }

  /**
   * Casts ObjectData to String, so a tag holding another object type throws ClassCastException;
   * absent tags give null.
   */
  public static String GetStringTagItem(ArrayList<HWTagItem> TagList, int Tag) {
    HWTagItem CurItem;
    int       i;

    for (i = 0; i < TagList.size(); i++) {
      CurItem = TagList.get(i);
      if ( CurItem.Tag == Tag ) return (String)CurItem.ObjectData;
    }
    return null;
  }

  public static Object GetObjectTagItem(ArrayList<HWTagItem> TagList, int Tag) {
    HWTagItem CurItem;
    int       i;

    for (i = 0; i < TagList.size(); i++) {
      CurItem = TagList.get(i);
      if ( CurItem.Tag == Tag) return CurItem.ObjectData;
    }
    return null;
  }

  /**
   * Absent tags give 0, which looks the same as a stored 0; use the overload with a default or
   * HaveTagItem to tell them apart.
   */
  public static int GetTagItem(ArrayList<HWTagItem> TagList, int Tag) {
    HWTagItem CurItem;
    int       i;

    for (i = 0; i < TagList.size(); i++) {
      CurItem = TagList.get(i);
      if ( CurItem.Tag == Tag) return CurItem.Data;
    }
    return 0;
  }

  public static int GetTagItem(ArrayList<HWTagItem> TagList, int Tag, int Default) {
    HWTagItem CurItem;
    int       i;

    for (i = 0; i < TagList.size(); i++) {
      CurItem = TagList.get(i);
      if ( CurItem.Tag == Tag) return CurItem.Data;
    }
    return Default;
  }

  /**
   * Any nonzero Data counts as true, e.g. 2 gives true; absent tags give false.
   */
  public static boolean GetBoolTagItem(ArrayList<HWTagItem> TagList, int Tag) {
    HWTagItem CurItem;
    int       i;

    for (i = 0; i < TagList.size(); i++) {
      CurItem = TagList.get(i);
      if (CurItem.Tag == Tag) return CurItem.Data != 0;
    }
    return false;
  }

  /**
   * Same as the version above, but returns Default when the tag is missing.
   */
  public static boolean GetBoolTagItem(ArrayList<HWTagItem> TagList, int Tag, boolean Default) {
    HWTagItem CurItem;
    int       i;

    for (i = 0; i < TagList.size(); i++) {
        CurItem = TagList.get(i);
        if ( CurItem.Tag == Tag) return CurItem.Data != 0;
    }
    return Default;
  }
}
