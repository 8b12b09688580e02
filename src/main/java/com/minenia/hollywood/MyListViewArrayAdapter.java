/*
 * Supplies rows for a multi-column list view in which each HWListViewRow holds one string per
 * column, plus icons. Each column is described by a list of HWTagItem entries, read by tag ID for
 * alignment, visibility, checkbox, image and sort settings. Sorting uses one active column whose
 * order tag picks ascending or descending; sortItems reorders the shared row list in place and
 * getSortInsertPos binary-searches it, both through sortCompare. Header arrows follow the sort
 * column and order when a header is attached. getView builds a row layout once per recycled view
 * and then only rebinds values, and refreshListView and setQuiet gate change notifications.
 */
package com.minenia.hollywood;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class MyListViewArrayAdapter extends BaseAdapter {
    /**
     * Tag IDs looked up in each column's HWTagItem list.
     */
    private static final int IItemsList_Columns_SortOrderID = -2147483012;
    private static final int IItemsList_Columns_SortOrderMN = -2147483009;
    private static final int IItemsList_Columns_Sortable = -2147483469;
    private static final int IItemsList_Columns_Align = -2147483470;
    private static final int IItemsList_Columns_Selectable = -2147483472;
    private static final int IItemsList_Columns_ShowImage = -2147483541;
    private static final int IItemsList_Columns_Hidden = -2147483643;

    /**
     * One tag list per column, indexed like the entries of each row.
     */
    private ArrayList<ArrayList<HWTagItem>> mCols;
    /**
     * Assigned directly from the constructor argument, so callers of getRows see the same list
     * that sorting reorders.
     */
    private ArrayList<HWListViewRow> mRows;
    private LinearLayout mHeader;
    private int mSortColumn, mItemStyle; // ADDTAGS_ITEMSTYLE_NONE = 0 / _SMALL = 1 / _BIG = 2
    private int mFontSize, mFontStyle;
    private String mFontName;
    /**
     * While true, refreshListView skips notifyDataSetChanged; setQuiet(false) then sends one
     * notification.
     */
    private boolean mIsQuiet;
    private long mCompareItems; // 0 indicates that default should be used

    public MyListViewArrayAdapter(ArrayList<HWListViewRow> rows, ArrayList<ArrayList<HWTagItem>> cols, int sortColumn, int itemStyle, String fontName, int fontSize, int fontStyle) {
        mRows = rows;
        mCols = cols;
        mSortColumn = sortColumn;
        mItemStyle = itemStyle;
        mFontName = fontName;
        mFontSize = fontSize;
        mFontStyle = fontStyle;
        mCompareItems = 0; // 0 indicates that default should be used
    }

    public ArrayList<HWListViewRow> getRows() {
        return mRows;
    }

    public ArrayList<ArrayList<HWTagItem>> getColumns() {
        return mCols;
    }

    public int getColumnCount() {
        return mCols.size();
    }

    public String getFontName() {
        return mFontName;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public int getFontStyle() {
        return mFontStyle;
    }

    public int getItemStyle() {
        return mItemStyle;
    }

    public LinearLayout getHeader() { return mHeader; }

    public int getSortColumn() {
        return mSortColumn;
    }

    /**
     * Returns 0 when the column has no order tag; setSortOrder stores 0 for ascending and 1 for
     * descending.
     */
    public int getSortOrder(int col) {
        return  HWTagItem.GetTagItem(mCols.get(col), IItemsList_Columns_SortOrderID, 0);
    }

    public boolean isColumnSortable(int col) {
        return HWTagItem.GetBoolTagItem(mCols.get(col), IItemsList_Columns_Sortable);
    }

    /**
     * Descending order (order 1) is done by swapping the operands, so one comparator serves both
     * directions. For example, "apple" against "Banana" gives a negative result ascending and a
     * positive one descending, since the default comparison ignores case.
     */
    public int sortCompare(HWListViewRow row1, HWListViewRow row2, int col, int order) {
        String s1 = row1.entries.get(col);
        String s2 = row2.entries.get(col);

        if (order == 1) {
            String s = s1;

            s1 = s2;
            s2 = s;
        }

        int ret;

        if (mCompareItems != 0)
            ret = RapaGUI.nativeCompareItems(mCompareItems, s1, s2);
        else
            ret = s1.compareToIgnoreCase(s2);

        return ret;

    }

    /**
     * Binary search over mRows, which must already be sorted by the current column and order. On
     * an equal key it stops at that index, so the new row goes before that match. Example with
     * rows a, c, e and new row d: i=1 (c) gives d>0 so a=2, then i=2 (e) gives d<0 so b=2, and the
     * result is 2.
     */
    public int getSortInsertPos(HWListViewRow row) {
        final int sortColumn;
        final int sortOrder;

        // getSortOrder indexes mCols, so a non-negative sort column must be set before this is
        // called.
        sortColumn = getSortColumn();
        sortOrder = getSortOrder(sortColumn);

        int n = mRows.size();

        int a = 0;
        int b = n;

        while (a < b) {
            int i = a + (b - a) / 2;
            int d = sortCompare(row, mRows.get(i), sortColumn, sortOrder);

            if (d < 0)
                b = i;
            else if (d > 0)
                a = i + 1;
            else
                a = b = i;
        }

        return a;
    }

    public void sortItems() {
        final int sortColumn;
        final int sortOrder;

        sortColumn = getSortColumn();
        sortOrder = getSortOrder(sortColumn);

        // Collections.sort is stable, so rows with equal keys keep their relative order.
        Collections.sort(mRows, new Comparator<HWListViewRow>() {
            @Override
            public int compare(HWListViewRow row1, HWListViewRow row2) {
               return sortCompare(row1, row2, sortColumn, sortOrder);
            }
        });
    }

    public void setHeader(LinearLayout header) { mHeader = header; }

    /**
     * Cuts the arrow together with the one character before it, which setArrowToHeader adds as a
     * space.
     */
    private void eraseArrowFromHeader(int position) {
        TextView headerTextView = (TextView)mHeader.getChildAt(position);
        String text = headerTextView.getText().toString();
        int index = text.indexOf(RapaGUI.ARROW_DOWN);
        if (index != -1) {
            text = text.substring(0, index - 1);
        }
        index = text.indexOf(RapaGUI.ARROW_UP);
        if (index != -1) {
            text = text.substring(0, index - 1);
        }

        headerTextView.setText(text);
    }

    private void setArrowToHeader(int position, int order) {
        TextView headerTextView = (TextView)mHeader.getChildAt(position);
        String text = headerTextView.getText().toString();

        // Order 0 (ascending) shows the up arrow; any other value shows the down arrow.
        headerTextView.setText(text + " " + (order == 0 ? RapaGUI.ARROW_UP : RapaGUI.ARROW_DOWN));
    }

    public void setSortColumn(int column) {
        // The old arrow is erased before mSortColumn changes, because eraseArrowFromHeader finds
        // the header child by the old index; negative values skip the header work.
        if (mHeader != null && mSortColumn >= 0)
            eraseArrowFromHeader(mSortColumn);

        mSortColumn = column;

        if (mHeader != null && column >= 0)
            setArrowToHeader(column, getSortOrder(column));
    }

    public void setSortOrderMN(int column, Object mn) {
        RapaGUI.addTagItem(mCols.get(column), IItemsList_Columns_SortOrderMN, mn);
    }

    /**
     * The stored object is cast to Long, so setSortOrderMN must be given a Long; 0 means none is
     * stored.
     */
    public long getSortOrderMN(int column) {
        HWTagItem tagItem = HWTagItem.FindTagItem(mCols.get(column), IItemsList_Columns_SortOrderMN);
        return tagItem != null ? (Long)tagItem.ObjectData : 0L;
    }

    /**
     * The order is stored first so the arrow and sortItems read the new value. Only the active
     * sort column is re-sorted and redrawn; for other columns the order is just kept until they
     * become active. The callback runs unless quiet is set or eventMN is 0.
     */
    public void setSortOrder(int column, int order, boolean quiet, long eventMN) {
        RapaGUI.addTagItem(mCols.get(column), IItemsList_Columns_SortOrderID, order); // ASC = 0 / DESC = 1

        if (mHeader != null && getSortColumn() == column) {
            eraseArrowFromHeader(column);
            setArrowToHeader(column, order);
        }

        if (getSortColumn() == column) {
            sortItems();
            refreshListView();
        }

        if (!quiet && eventMN != 0)
            RapaGUI.runEventCallback(eventMN, 0);
    }

    public void refreshListView() {
        if (!mIsQuiet)
            notifyDataSetChanged();
    }

    public void setQuiet(boolean quiet) {
        mIsQuiet = quiet;
        if (!quiet)
            notifyDataSetChanged();
    }

    // use 0 (or not call at all) in order to use default
    public void setCompareItems(long sortCompareMN) {
        mCompareItems = sortCompareMN;
    }

    /**
     * Does nothing for a column without the sortable tag or one that is already active. Otherwise
     * it moves the arrow, re-sorts with that column's stored order, redraws, and fires a RapaGUI
     * event for view unless quiet.
     */
    public void changeSortColumn(View view, int column, boolean quiet)
    {
        if (isColumnSortable(column) && column != getSortColumn()) {
            setSortColumn(column);
            sortItems();
            refreshListView();
            if (!quiet)
                RapaGUI.doRapaGUIEvent(view, -2143106309, 0);

        }
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public long getItemId(int position) { return 0; }

    @Override
    public Object getItem(int position) {
        return mRows.get(position);
    }

    /**
     * A recycled view is assumed to have one child per column in the same order, since the binding
     * loop below casts each child by column type.
     */
    @Override
    public View getView(int position, View cellView, ViewGroup parent) {
        LinearLayout rowView;

        HWListViewRow row = mRows.get(position);

        if (cellView == null) {

            ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rowView = new LinearLayout(HollywoodActivity.getContext());
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            rowView.setLayoutParams(layoutParams);

            // One child is added per entry, in column order, which the binding loop relies on when
            // it reads child i.
            for (int i = 0; i < row.entries.size(); i++) {
                TextView textView;

                ArrayList<HWTagItem> col = mCols.get(i);

                int align = HWTagItem.GetTagItem(col, IItemsList_Columns_Align, 0);

                // Checkbox columns wrap a CheckedTextView in a sub-row as wide as the matching
                // header cell's current width, or wrap_content without a header.
                if (HWTagItem.GetBoolTagItem(col, IItemsList_Columns_Selectable)) {

                    CheckedTextView checkBox = new CheckedTextView(HollywoodActivity.getContext());

                    LinearLayout subRow = new LinearLayout(HollywoodActivity.getContext());
                    int desiredWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

                    if (mHeader != null) {
                        View subHeader = mHeader.getChildAt(i);
                        desiredWidth = subHeader.getWidth();
                    }

                    subRow.setOrientation(LinearLayout.HORIZONTAL);

                    TypedValue typedValue = new TypedValue();
                    // The theme's multiple-choice indicator serves as the check mark.
                    HollywoodActivity.getContext().getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, typedValue, true);

                    checkBox.setCheckMarkDrawable(typedValue.resourceId);

                    checkBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    checkBox.setGravity(Gravity.CENTER_VERTICAL);

                    subRow.addView(checkBox);

                    subRow.setLayoutParams(new LinearLayout.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    subRow.setGravity(Gravity.CENTER_VERTICAL | RapaGUI.mapAlign(align));

                    rowView.addView(subRow);

                    // textView points at the checkbox so the item style and font steps below also
                    // apply to it.
                    textView = checkBox;
                }

                else if (HWTagItem.GetBoolTagItem(col, IItemsList_Columns_ShowImage))
                {
                    // Image columns hold an ImageView then a TextView in a sub-row; the binding
                    // loop reads them back as children 0 and 1.
                    ImageView imageView = new ImageView(HollywoodActivity.getContext());
                    LinearLayout subRow = new LinearLayout(HollywoodActivity.getContext());
                    subRow.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageParams.gravity = Gravity.CENTER_VERTICAL;
                    imageView.setLayoutParams(imageParams);

                    subRow.addView(imageView);



                    textView = new TextView(HollywoodActivity.getContext());

                    // Width 0 with weight 1 lets the text take the space left after the image.
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textParams.weight = 1;
                    textParams.gravity = Gravity.CENTER_VERTICAL;
                    textView.setLayoutParams(textParams);
                    textView.setGravity(RapaGUI.mapAlign(align) | Gravity.CENTER_VERTICAL);

                    subRow.addView(textView);

                    LinearLayout.LayoutParams subRowParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    subRowParams.weight = 1;
                    subRowParams.gravity = Gravity.CENTER_VERTICAL;
                    subRow.setLayoutParams(subRowParams);
                    subRow.setGravity(RapaGUI.mapAlign(align));

                    rowView.addView(subRow);
                }

                else {
                    textView = new TextView(HollywoodActivity.getContext());

                    // Width 0 with weight 1 gives each plain text cell a share of the row by
                    // weight.
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textParams.weight = 1;
                    textParams.gravity = Gravity.CENTER_VERTICAL;
                    textView.setLayoutParams(textParams);
                    textView.setGravity(Gravity.CENTER_VERTICAL | RapaGUI.mapAlign(align));

                    rowView.addView(textView);
                }

                {
                    // Item styles 1 and 2 map to the theme's small and normal list item height and
                    // text appearance; style 0 keeps the view defaults.
                    int resource = 0;
                    int minHeight = 0;
                    switch (mItemStyle) {
                        case 1:
                            minHeight = android.R.attr.listPreferredItemHeightSmall;
                            resource = android.R.attr.textAppearanceListItemSmall;
                            break;
                        case 2:
                            minHeight = android.R.attr.listPreferredItemHeight;
                            resource = android.R.attr.textAppearanceListItem;
                            break;
                    }

                    if (mItemStyle != 0) {

                        // set minHeight
                        TypedValue typedValue = new TypedValue();
                        HollywoodActivity.getContext().getTheme().resolveAttribute(minHeight, typedValue, true);

                        // The theme height is a complex dimension, converted to pixels with the
                        // display metrics.
                        textView.setMinHeight(TypedValue.complexToDimensionPixelSize(typedValue.data, HollywoodActivity.getContext().getResources().getDisplayMetrics()));

                        // set TextAppearance
                        HollywoodActivity.getContext().getTheme().resolveAttribute(resource, typedValue, true);
                        textView.setTextAppearance(HollywoodActivity.getContext(), typedValue.data);
                    }
                }

                {
                    String familyName = mFontName;  // or null
                    int size = mFontSize;     // or 0
                    int style = mFontStyle;     // or 0

                    // A font is applied only when at least one of name, size or style is set; the
                    // fifth argument is true when neither a name nor a style is set, which here
                    // means only a size was given.
                    if (familyName != null || size != 0 || style != 0)
                        RapaGUI.setFont(textView, familyName, size, style, familyName == null && style == 0, null);
                }
            }
        } else
            rowView = (LinearLayout)cellView;

        // Binding runs on new and recycled rows alike, so visibility is set both ways to undo
        // state left from another position.
        for (int i = 0; i < row.entries.size(); i++) {
            View innerView = rowView.getChildAt(i);

            // GONE removes hidden columns from the layout, not just from view.
            if (HWTagItem.GetBoolTagItem(mCols.get(i), IItemsList_Columns_Hidden)) {
                innerView.setVisibility(View.GONE);
            }
            else {
                innerView.setVisibility(View.VISIBLE);

                if (HWTagItem.GetBoolTagItem(mCols.get(i), IItemsList_Columns_Selectable)) {
                    // The checkbox is child 0 of the sub-row built above, and the entry must have
                    // at least two characters for the flag reads.
                    CheckedTextView checkedTextView = (CheckedTextView) ((LinearLayout)innerView).getChildAt(0);

                    // entry format: first char = enabled flag, second char = checked flag
                    checkedTextView.setChecked(row.entries.get(i).charAt(1) == '1');
                    checkedTextView.setEnabled(row.entries.get(i).charAt(0) == '1');
                }

                else if (HWTagItem.GetBoolTagItem(mCols.get(i), IItemsList_Columns_ShowImage))
                {
                    LinearLayout subRow = (LinearLayout)innerView;

                    ImageView imageView = (ImageView)subRow.getChildAt(0);
                    TextView textView = (TextView)subRow.getChildAt(1);

                    // row.icons is indexed by column like entries, so it needs an element at each
                    // image column index.
                    imageView.setImageDrawable(row.icons.get(i));
                    textView.setText(row.entries.get(i));

                }

                else
                {
                    ((TextView) innerView).setText(row.entries.get(i));
                }
            }

        }


        return rowView;
    }
}
