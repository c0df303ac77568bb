/*
 * Shows a list of fields objects as rows, each a name label and an EditText whose input a
 * ByteLimitWatcher caps at the field's max_length in UTF-8 bytes. getView builds one row for a
 * position the first time that position is shown, then returns that same row every time. It caches
 * the row's EditText in edittexts at the position's index and keeps the row view in the EditText's
 * tag. Rows are inflated through the context field, which the constructor does not set, so
 * setContext must be called before the list is shown.
 */
package com.selrorex.iosdev.yunlin.Adapter;

import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Model.PinQueryObject;
import com.selrorex.iosdev.yunlin.NetData.PinField;
import com.selrorex.iosdev.yunlin.NetData.carModels;
import com.selrorex.iosdev.yunlin.NetData.fields;
import com.selrorex.iosdev.yunlin.R;

import java.util.ArrayList;
import java.util.List;

public class PinCalAdapterS extends BaseAdapter {
    public ArrayList<PinQueryObject> mList;
    public Context context;
    /**
     * Slot i holds field i's EditText, or null until row i is first built, so the list can have
     * null gaps.
     */
    public List<EditText> edittexts = new ArrayList<EditText>();
    private LayoutInflater mInflater;
    public List<carModels> carModelsList;
    public List<fields> carModelsfield;
    public ArrayList<PinField> carModelsPINfield;



 public PinCalAdapterS(Context context, List<fields> data){

     this.mInflater = LayoutInflater.from(context);

     this.carModelsfield = data;

 }

    @Override
    public int getCount() {
        Log.i("jackjiao", "PinCalAdapterS--->getCount--->:" + carModelsfield.size());
        return carModelsfield.size();
    }

    @Override
    public Object getItem(int position) {
        Log.i("jackjiao", "PinCalAdapterS--->getItem--->position:" + position);
        return carModelsfield.get(position);
    }

    @Override
    public long getItemId(int position) {
        Log.i("jackjiao", "PinCalAdapterS--->getItemId--->position:" + position);
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;

        // Each field keeps the row made for it, so its EditText keeps its own text and one length
        // limit, and edittexts.get(i) is field i's EditText. A recycled row of another field is not
        // reused.
        while (edittexts.size() <= position) {
            edittexts.add(null);
        }
        if (edittexts.get(position) != null) {
            // The tag set below is the row's root view, so a cached row comes back unchanged with
            // whatever the user typed.
            return (View) edittexts.get(position).getTag();
        }
        convertView = LayoutInflater.from(context).inflate(R.layout.calculate_items, null);
        listItemView = new ListItemView();

        listItemView.nameidTextView = convertView.findViewById(R.id.nameid);
        listItemView.editEditText = convertView.findViewById(R.id.editenterid);

        edittexts.set(position, listItemView.editEditText);
        listItemView.editEditText.setTag(convertView);

        fields key = carModelsfield.get(position);
     // Only the field whose key is "year" switches to numeric input.
     if(key.getKey().equals("year")){
         listItemView.editEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
     }
        listItemView.nameidTextView.setText(key.getName());
        // Each row is bound once, so it has one ByteLimitWatcher with its own field's limit.
        listItemView.editEditText.addTextChangedListener(new ByteLimitWatcher(listItemView.editEditText,
                null, key.getMax_length()));

        Log.i("jackjiao", "PinCalAdapterS--->getView--->position:" + position + "--->FieldName:" + key.getName() + "---->Max_length:" + key.getMax_length());
        return convertView;


    }


    public List<EditText> getEdittexts() {
        return edittexts;
    }

    public void setEdittexts(List<EditText> edittexts) {
        // A new list drops every cached row, so each position is built again on its next getView.
        this.edittexts = edittexts;
    }



    public List<fields> getCarModelsField() {
        return carModelsfield;
    }

    public void setCarModelsField(List<fields> carModels) {
        // Rows already cached keep the old field's name and limit, since getView returns them
        // without binding again; only positions not yet built use the new list.
        this.carModelsfield = carModels;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Used only while a row is built; this adapter does not store it as a tag.
     */
    public class ListItemView {
        TextView nameidTextView;
        EditText editEditText;

    }
}
