/*
 * Shows the PinQueryObject list passed to the constructor as rows, each a field-name label and an
 * EditText capped at the entry's max length in UTF-8 bytes. getView recycles rows: it inflates
 * only when no convertView is given, and keeps a ListItemView holder in the row's tag. On each
 * bind it sets the label and replaces the row's ByteLimitWatcher with one for the new entry. The
 * constructor's context only builds mInflater; rows are inflated through the context field, which
 * must first be set with setContext.
 */
package com.selrorex.iosdev.yunlin.Adapter;

import android.content.Context;
import android.util.Log;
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

public class PinCalculateAdapterS extends BaseAdapter {
    public ArrayList<PinQueryObject> mList;
    public Context context;
    /**
     * One EditText per inflated row, added in creation order; a recycled row serves many
     * positions, so an index is not a list position.
     */
    public List<EditText> edittexts = new ArrayList<EditText>();
    private LayoutInflater mInflater;


 public PinCalculateAdapterS(Context context, ArrayList<PinQueryObject> data){

     this.mInflater = LayoutInflater.from(context);
     this.mList = data;

 }

    @Override
    public int getCount() {
        Log.i("jackjiao", "PinCalculateAdapterS--->getCount--->:" + mList.size());
        // mList is the list given to the constructor unless setmList replaced it; it must be
        // non-null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        Log.i("jackjiao", "PinCalculateAdapterS--->getItem--->position:" + position);
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        Log.i("jackjiao", "PinCalculateAdapterS--->getItemId--->position:" + position);
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {



        ListItemView listItemView;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calculate_items, null);
            listItemView = new ListItemView();

            listItemView.nameidTextView = convertView.findViewById(R.id.nameid);
            listItemView.editEditText = convertView.findViewById(R.id.editenterid);

            edittexts.add(listItemView.editEditText);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        // Read on each bind, so a list set through setmList applies to rows bound after the
        // change.
        PinQueryObject key = mList.get(position);
        listItemView.nameidTextView.setText(key.getFieldName());
        // A recycled row drops the watcher of the position it showed before, so only this
        // position's limit applies.
        listItemView.editEditText.removeTextChangedListener(listItemView.byteLimitWatcher);
        listItemView.byteLimitWatcher = new ByteLimitWatcher(listItemView.editEditText,
                null, key.getMaxLength());
        listItemView.editEditText.addTextChangedListener(listItemView.byteLimitWatcher);

        Log.i("jackjiao", "PinCalculateAdapterS--->getView--->position:" + position + "--->FieldName:" + key.getFieldName());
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

    /**
     * Row holder kept in the row's tag; byteLimitWatcher is the watcher now on editEditText, kept
     * so the next bind can remove it.
     */
    public class ListItemView {
        TextView nameidTextView;
        EditText editEditText;
        ByteLimitWatcher byteLimitWatcher;

    }
}
