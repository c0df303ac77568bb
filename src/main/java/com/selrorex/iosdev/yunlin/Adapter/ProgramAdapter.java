/*
 * Lists ListItem entries as rows showing an image and a title, highlights one selected row, and
 * reports taps to an IImageBackListener. getView reuses recycled rows through a holder kept in the
 * row's tag, rebinds image, title and background every time, and sets new click listeners that
 * capture the row's position. Tapping the title calls complete(position), marks that row selected
 * and refreshes the list, so the previously selected row loses its highlight. Tapping the image
 * only calls completeImage. mList and context must be set before rows are shown, and the listener
 * before any tap.
 */
package com.selrorex.iosdev.yunlin.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Model.ListItem;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.interfac.IImageBackListener;

import java.util.ArrayList;

public class ProgramAdapter extends BaseAdapter {

	public ArrayList<ListItem> mList;
	public Context context;
	/**
	 * -1 matches no position, so no row is highlighted until a title is tapped.
	 */
	int selectIndex = -1;

	/**
	 * Stored as the row's tag so a recycled row skips the findViewById lookups.
	 */
	class ListItemView { // 自定义控件集合
		ImageView imageView;
		TextView textView;
		LinearLayout bgview;
		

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

	IImageBackListener imageBackListener;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ListItemView listItemView;
		// 自定义视图
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.items, null);
			listItemView = new ListItemView();
			listItemView.imageView = convertView.findViewById(R.id.image);
			
			
			listItemView.textView = convertView.findViewById(R.id.title);
			listItemView.bgview =  convertView.findViewById(R.id.bgview);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			// 获取控件集合
			listItemView = (ListItemView) convertView.getTag();
		}
		// 设置文字和图片
		Drawable image = mList.get(position).getImage();
		String title = mList.get(position).getTitle();
		listItemView.imageView.setImageDrawable(image);
		listItemView.textView.setText(title);
		
		// Both branches set a background because a recycled row may still carry the highlight of
		// the position it showed before.
		if(selectIndex == position)//判断被选中的是哪一个item  
        {  
			listItemView.bgview.setBackgroundResource(R.drawable.list_item_p);
        } else {
         	listItemView.bgview.setBackgroundResource(R.drawable.list_item);
        }
		
		//为按钮绑定事件监听器对象
		listItemView.textView.setOnClickListener (new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The listener is told before selectIndex changes; the highlight then moves on the
				// redraw below.
				imageBackListener.complete(position);
				selectIndex = position;  
				// Redraws every visible row, which is how the old selected row goes back to the
				// plain background.
				notifyDataSetChanged(); 
			}
		});
		
		listItemView.imageView.setOnClickListener (new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				imageBackListener.completeImage(position);
				
			}
		});

		return convertView;
	}

	

	public ArrayList<ListItem> getmList() {
		return mList;
	}

	public void setmList(ArrayList<ListItem> mList) {
		this.mList = mList;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public IImageBackListener getImageBackListener() {
		return imageBackListener;
	}

	public void setImageBackListener(IImageBackListener imageBackListener) {
		this.imageBackListener = imageBackListener;
	}
	
	
}
