/*
 * Builds list rows for ReqItem entries: a checkbox row for files when multi-select is on, and a
 * plain row otherwise. Each checkbox stores its row position as a tag. One shared click listener
 * writes the tick back into that item's Selected field, so ticks survive row recycling.
 */
package com.minenia.hollywood;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

class ReqItemArrayAdapter extends ArrayAdapter<ReqItem> {

    private List<ReqItem> mItems;
    private Context mContext;
    private boolean mMultiSelect;
    private android.view.View.OnClickListener mListener;

    public ReqItemArrayAdapter(Context context, boolean multiSelect, List<ReqItem> items) {
        super(context, R.layout.filerequest_row, items);
        mContext = context;
        mItems = items;
        mMultiSelect = multiSelect;

        mListener = new android.view.View.OnClickListener () {
            public void onClick(View v) {
                // The tag is the position set in getView, so a recycled checkbox always maps to
                // the item it currently shows.
                int position = (Integer) v.getTag();
                ReqItem item = mItems.get(position);
                item.Selected =  ((CheckBox) v).isChecked();
            }
        };
    }

    @Override
    public ReqItem getItem(int index) {
        return this.mItems.get(index);
    }

    public boolean isFolder(ReqItem item) {
        // Folders are recognised only by these two exact subtext strings; any other subtext counts
        // as a file.
        return item.Subtext.equals("Folder") || item.Subtext.equals("Parent Directory");
    }

    @Override
    public int getItemViewType(int position) {
        ReqItem item = mItems.get(position);
        if (!mMultiSelect) {
            return 0;
        } else {
            // Type 1 marks folder rows, whose layout differs, so the list never gives a folder
            // row's view to a file row or the other way round.
            return isFolder(item) ? 1 : 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // In multi-select mode folder rows use a different layout than selectable rows
        return mMultiSelect ? 2 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ReqItem item = mItems.get(position);
        int rowresource = R.layout.filerequest_row;

        if (mMultiSelect) {
            rowresource = isFolder(item) ? R.layout.filerequest_row : R.layout.filerequest_rowmulti;
        }

        // A recycled view is reused without checking its layout; the view types keep the layouts
        // matched.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(rowresource, null);
        }

        TextView namet = view.findViewById(R.id.TextView01);
        TextView subtextt = view.findViewById(R.id.TextView02);
        CheckBox selected = view.findViewById(R.id.CheckBox01);

        namet.setText(item.Name);
        subtextt.setText(item.Subtext);

        // Plain rows have no checkbox, so the lookup returns null for them.
        if (selected != null) {
            selected.setChecked(item.Selected);
            selected.setTag(position);
            selected.setOnClickListener(mListener);
        }
        return view;
    }
}
