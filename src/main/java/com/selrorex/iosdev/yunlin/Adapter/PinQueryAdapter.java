package com.selrorex.iosdev.yunlin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.NetData.PinField;
import com.selrorex.iosdev.yunlin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * PIN查询用的adapter由于要拿到所有的edittext 的值需要引用外部的集合载入 Edittext.
 */
public class PinQueryAdapter extends BaseAdapter {

	/**
	 * This must be set through setmList before the list is shown, or getCount throws a
	 * NullPointerException.
	 */
	public ArrayList<PinField> mList;
	public List<EditText> edittexts = new ArrayList<EditText>();
	/**
	 * LayoutInflater.from needs a non-null context, so setContext must be called before the first
	 * getView.
	 */
	public Context context;

	class ListItemView { // 自定义控件集合
		TextView nameidTextView;
		EditText editEditText;

	}

	@Override
	public int getCount() {
		// 返回mList的长度
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// 返回MList集合中指定索引的对象
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// 返回具体索引
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListItemView holder;
		// Each field keeps the row made for it, so its EditText keeps its own text and one length
		// limit, and edittexts.get(i) is field i's EditText. A recycled row of another field is not
		// reused.
		while (edittexts.size() <= position) {
			edittexts.add(null);
		}
		if (edittexts.get(position) != null) {
			return (View) edittexts.get(position).getTag();
		}
		// 自定义视图
		convertView = LayoutInflater.from(context).inflate(R.layout.calculate_item, null);
		holder = new ListItemView();
		
		holder.nameidTextView = convertView.findViewById(R.id.nameid);
		holder.editEditText = convertView.findViewById(R.id.editenterid);
		this.edittexts.set(position, holder.editEditText);
		holder.editEditText.setTag(convertView);
		PinField pincalculatorfields = mList.get(position);
		// 设置文字
		holder.nameidTextView.setText(pincalculatorfields.getName());
		// One watcher per row, since each row is bound once.
		holder.editEditText.addTextChangedListener(new ByteLimitWatcher(holder.editEditText, null, pincalculatorfields.getMax_length()));
		
		return convertView;
	}

	
	public List<EditText> getEdittexts() {
		return edittexts;
	}

	public void setEdittexts(List<EditText> edittexts) {
		this.edittexts = edittexts;
	}

	public ArrayList<PinField> getmList() {
		return mList;
	}

	public void setmList(ArrayList<PinField> mList) {
		this.mList = mList;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
