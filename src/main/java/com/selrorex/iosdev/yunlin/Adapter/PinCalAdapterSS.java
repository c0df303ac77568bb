/*
 * Shows a list of PinField objects as rows, each a name label and an EditText whose input is
 * capped at the field's max_length in UTF-8 bytes. getView recycles rows: it inflates a row only
 * when the list view gives no convertView, and keeps a ListItemView holder in the row's tag. On
 * every bind it sets the label and swaps in a ByteLimitWatcher for the new position. Rows are
 * inflated through the context field, which the constructor does not set, so setContext must be
 * called before the list is shown.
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
import com.selrorex.iosdev.yunlin.NetData.PinCalculate;
import com.selrorex.iosdev.yunlin.NetData.PinField;
import com.selrorex.iosdev.yunlin.NetData.carModels;
import com.selrorex.iosdev.yunlin.NetData.fields;
import com.selrorex.iosdev.yunlin.R;

import java.util.ArrayList;
import java.util.List;

public class PinCalAdapterSS extends BaseAdapter {
    public ArrayList<PinQueryObject> mList;
    public Context context;
    /**
     * Gets one entry per inflated row, in the order the rows were made; a recycled row shows other
     * positions, so an index here is not a list position.
     */
    public List<EditText> edittexts = new ArrayList<EditText>();
    private LayoutInflater mInflater;
    public List<carModels> carModelsList;
    public List<fields> carModelsfield;
    public List<PinCalculate> carModelsPinCalculate;
    public ArrayList<PinField> carModelsPINfield;

    public PinCalAdapterSS(Context context, ArrayList<PinField> data){

        this.mInflater = LayoutInflater.from(context);

        this.carModelsPINfield = data;


    }

    @Override
    public int getCount() {
        // carModelsPINfield must be non-null; the constructor takes it from its data argument.
        return carModelsPINfield.size();
    }

    @Override
    public Object getItem(int position) {
        Log.i("jackjiao", "PinCalAdapterSS--->getItem--->position:" + position);
        return carModelsPINfield.get(position);
    }

    @Override
    public long getItemId(int position) {
        Log.i("jackjiao", "PinCalAdapterSS--->getItemId--->position:" + position);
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

        // The data list is read on each bind, so a list set through setCarModelsPinField takes
        // effect for rows bound after it.
        PinField pinfield = carModelsPINfield.get(position);

        listItemView.nameidTextView.setText(pinfield.getName());
        // A recycled row drops the watcher of the position it showed before, so only this
        // position's limit applies.
        listItemView.editEditText.removeTextChangedListener(listItemView.byteLimitWatcher);
        listItemView.byteLimitWatcher = new ByteLimitWatcher(listItemView.editEditText,
                null, pinfield.getMax_length());
        listItemView.editEditText.addTextChangedListener(listItemView.byteLimitWatcher);

        Log.i("jackjiao", "PinCalAdapterSS--->getView--->position:" + position + "--->FieldName:" + pinfield.getName() + "---->Max_length:" + pinfield.getMax_length());
        return convertView;


    }

    public List<EditText> getEdittexts() {
        return edittexts;
    }

    public void setEdittexts(List<EditText> edittexts) {
        this.edittexts = edittexts;
    }

    public ArrayList<PinField> getCarModelsPinField() {
        return carModelsPINfield;
    }

    public void setCarModelsPinField(ArrayList<PinField> carModels) {
        this.carModelsPINfield = carModels;
    }


    public void setCarModelsPinCalculate(List<PinCalculate> carModels) {
        this.carModelsPinCalculate = carModels;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Row holder kept in the row's tag; byteLimitWatcher is the watcher now attached to
     * editEditText, kept so the next bind can remove it.
     */
    public class ListItemView {
        TextView nameidTextView;
        EditText editEditText;
        ByteLimitWatcher byteLimitWatcher;

    }
}
