/*
 * Feeds a list view with one row per PinCalculatorsFields entry: a label showing the field's name
 * and an EditText whose input is watched by a ByteLimitWatcher built from the field's max length.
 * getView builds each field's row once and stores its EditText in edittexts at the field's index,
 * with the row view kept as the EditText's tag. Later calls for the same position return that same
 * row, so text typed into it survives scrolling, and callers read every entered value through
 * getEdittexts in field order. Replacing the field list with setPinCalculatorsFields does not
 * clear edittexts, so rows already built stay keyed by index.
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
import com.selrorex.iosdev.yunlin.NetData.PinCalculatorsFields;
import com.selrorex.iosdev.yunlin.NetData.PinField;
import com.selrorex.iosdev.yunlin.NetData.carModels;
import com.selrorex.iosdev.yunlin.NetData.fields;
import com.selrorex.iosdev.yunlin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * PIN查询用的adapter由于要拿到所有的edittext 的值需要引用外部的集合载入 Edittext,这样才方便统一获取值集中提交查询PIN.
 */
@SuppressWarnings("deprecation")
public class PinCalculateAdapterSS extends BaseAdapter {

    /**
     * The fields shown, one row each; getCount, getItem and getView all index into it, so it must
     * be non-null before the list asks for rows.
     */
    public List<PinCalculatorsFields> pinCalculatorsFields;
    public List<carModels> carModelsList;

	public List<fields> carModelsfield;
	public ArrayList<PinField> carModelsPINfield;
	public List<PinCalculate> carModelsPinCalculate;
	
	public ArrayList<PinQueryObject>  mList;
	/**
	 * One EditText per field, at the field's position, set when its row is made.
	 */
	public List<EditText> edittexts = new ArrayList<EditText>();

    /**
     * Taken from the constructor's context; getView inflates with it, not with the context field,
     * which the constructor leaves unset.
     */
    private LayoutInflater mInflater;
    public Context context;

    /**
     * Filled once per row but never stored as a tag; the EditText's tag holds the row view
     * instead.
     */
    public class ListItemView {
        TextView nameidTextView;
        EditText editEditText;

    }

    public PinCalculateAdapterSS(Context context, List<PinCalculatorsFields> pinCalculator) {

        this.mInflater = LayoutInflater.from(context);
        this.pinCalculatorsFields = pinCalculator;
    }

    @Override
    public int getCount() {

        return pinCalculatorsFields.size();
    }

    @Override
    public Object getItem(int position) {
        Log.i("jackjiao", "PinCalculateAdapterSS--->getItem--->position:" + position);
        return pinCalculatorsFields.get(position);
    }

    @Override
    public long getItemId(int position) {
        Log.i("jackjiao", "PinCalculateAdapterSS--->getItemId--->position:" + position);
        // The id is just the position, so ids follow list order and not field identity.
        return position;
    }

    /**
     * A row is made once per field, so its EditText gets one ByteLimitWatcher with that field's
     * limit.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemView holder;
        // Each field keeps the row made for it, so its EditText keeps its own text and one length
        // limit, and edittexts.get(i) is field i's EditText. A recycled row of another field is not
        // reused.
        while (edittexts.size() <= position) {
            // Padding with nulls lets set(position, ...) further down work for any position; for
            // example, a first call for position 3 on an empty list adds four nulls (indexes 0 to
            // 3), and set would otherwise throw IndexOutOfBoundsException.
            edittexts.add(null);
        }
        if (edittexts.get(position) != null) {
            // The tag is the inflated row view, so the same row object is returned and the
            // recycled convertView passed in is ignored.
            return (View) edittexts.get(position).getTag();
        }
        // 自定义视图
        convertView = mInflater.inflate(R.layout.calculate_items, null);
        holder = new ListItemView();

        holder.nameidTextView = convertView.findViewById(R.id.nameid);
        holder.editEditText = convertView.findViewById(R.id.editenterid);
        this.edittexts.set(position, holder.editEditText);
        holder.editEditText.setTag(convertView);

        PinCalculatorsFields pincalculatorfields = pinCalculatorsFields.get(position);
        // 设置文字
        holder.nameidTextView.setText(pincalculatorfields.getName());
        holder.editEditText.addTextChangedListener(new ByteLimitWatcher(holder.editEditText, null, pincalculatorfields.getMax_length()));
        Log.i("jackjiao",
                "PinCalculateAdapterSS--->getView--->position:" + position
                        + "--->FieldName:" + pincalculatorfields.getName()
                        + "---->Max_length:"
                        + pincalculatorfields.getMax_length());
        return convertView;
    }

    /**
     * Returns the live list. A position the list never showed holds null or is absent, so a caller
     * reading values must check each entry.
     */
    public List<EditText> getEdittexts() {
        return edittexts;
    }

    /**
     * getView reads this list as its row cache, so after a swap any position whose entry is null
     * gets a freshly built, empty row.
     */
    public void setEdittexts(List<EditText> edittexts) {
        this.edittexts = edittexts;
    }

    public List<PinCalculatorsFields> getPinCalculatorsFields() {
        return pinCalculatorsFields;
    }

    public void setPinCalculatorsFields(
            List<PinCalculatorsFields> pinCalculator) {
        this.pinCalculatorsFields = pinCalculator;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }


}
