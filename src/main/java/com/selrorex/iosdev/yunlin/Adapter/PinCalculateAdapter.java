/*
 * Shows a list of PinQueryObject entries as rows, each a field-name label and an EditText capped
 * at the entry's max length in UTF-8 bytes. Rows are recycled through a ListItemView holder kept
 * in each row's tag. With no constructor that takes data, mList and context start null, so
 * setmList and setContext must both be called before the list view asks for a count or a row.
 */
package com.selrorex.iosdev.yunlin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Model.PinQueryObject;
import com.selrorex.iosdev.yunlin.R;

import java.util.ArrayList;
import java.util.List;

public class PinCalculateAdapter extends BaseAdapter {
    public ArrayList<PinQueryObject> mList;
    public Context context;
    /**
     * One EditText per inflated row, in creation order, so an index is not a list position.
     */
    public List<EditText> edittexts = new ArrayList<EditText>();

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;

        if (convertView == null) {
            // This adapter inflates calculate_item, not the calculate_items layout that the other
            // adapters here use.
            convertView = LayoutInflater.from(context).inflate(R.layout.calculate_item, null);
            listItemView = new ListItemView();

            listItemView.nameidTextView = convertView.findViewById(R.id.nameid);
            listItemView.editEditText = convertView.findViewById(R.id.editenterid);
            edittexts.add(listItemView.editEditText);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        // mList is read on each bind, so setmList affects rows bound after it.
        PinQueryObject key = mList.get(position);
        listItemView.nameidTextView.setText(key.getFieldName());
        // A recycled row drops the watcher of the position it showed before, so only this
        // position's limit applies.
        listItemView.editEditText.removeTextChangedListener(listItemView.byteLimitWatcher);
        listItemView.byteLimitWatcher = new ByteLimitWatcher(listItemView.editEditText,
                null, key.getMaxLength());
        listItemView.editEditText.addTextChangedListener(listItemView.byteLimitWatcher);


        return convertView;
    }


    public List<EditText> getEdittexts() {
        return edittexts;
    }

    public void setEdittexts(List<EditText> edittexts) {
        this.edittexts = edittexts;
    }

    public ArrayList<PinQueryObject> getmList() {
        return mList;
    }

    public void setmList(ArrayList<PinQueryObject> mList) {
        this.mList = mList;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    class ListItemView {
        TextView nameidTextView;
        EditText editEditText;
        /**
         * The watcher now attached to editEditText, kept so the next bind of this row can remove
         * it.
         */
        ByteLimitWatcher byteLimitWatcher;

    }
}
