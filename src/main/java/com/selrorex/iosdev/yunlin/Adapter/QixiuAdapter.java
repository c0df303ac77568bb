/*
 * Shows car ListItem entries as rows with an image, a title, the car type, engine model and year,
 * plus one more text field whose value depends on pageType. getView reuses recycled rows through a
 * holder kept in the row's tag and rebinds every view from the item at that position. Taps on the
 * title and on the image are passed to an IImageBackListener as complete(position) and
 * completeImage(position), with no selection state kept here. mList, context and the listener come
 * from setters, and pageType is a public field the caller sets before the list is shown.
 */
package com.selrorex.iosdev.yunlin.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Model.ListItem;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Tools.EnumDefine;
import com.selrorex.iosdev.yunlin.interfac.IImageBackListener;

import java.util.ArrayList;

/**
 * 自定义适配器类
 */
public class QixiuAdapter extends BaseAdapter {

    public ArrayList<ListItem> mList;
    public Context context;
    


    /**
     * Holds one row's views; kept as the row's tag so a recycled row needs no new lookups.
     */
    class ListItemView { // 自定义控件集合
        ImageView imageView;
        TextView textView;
        TextView tv_cartype;
        TextView tv_engineModel;
        TextView tv_year; 
        TextView tv_gearBoxModel;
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

    /**
     * Chooses which ListItem value fills the gearbox TextView; it is read on every bind, so
     * changing it takes effect after the list redraws.
     */
    public int pageType = EnumDefine.MaintainCar;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ListItemView listItemView;
        // 自定义视图
        if (convertView == null) {
            // Inflated only when there is no recycled row to reuse; its holder is attached as the
            // tag just below.
            convertView = LayoutInflater.from(context).inflate(R.layout.car_items, null);
            listItemView = new ListItemView();
            listItemView.imageView = convertView.findViewById(R.id.image);

            listItemView.textView = convertView.findViewById(R.id.title);
            listItemView.tv_cartype = convertView.findViewById(R.id.tv_cartype);
            listItemView.tv_year = convertView.findViewById(R.id.tv_year);
            listItemView.tv_gearBoxModel = convertView.findViewById(R.id.tv_gearBoxModel);
            listItemView.tv_engineModel= convertView.findViewById(R.id.tv_engineModel);
            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            // 获取控件集合
            listItemView = (ListItemView) convertView.getTag();
        }
        // 设置文字和图片
        Drawable image = mList.get(position).getImage();
        // Every value is read again on each bind, so a recycled row always shows the item now at
        // this position.
        String title = mList.get(position).getTitle();
        String cartype =mList.get(position).getCartype();
        String engineModel =mList.get(position).getEngineModel();
        String gearBoxModel = mList.get(position).getGearBoxModel();
        String displacement=mList.get(position).getDisplacement();
        String type=mList.get(position).getType();
        String year =mList.get(position).getYear();
        listItemView.imageView.setImageDrawable(image);
        listItemView.textView.setText(title);
        listItemView.tv_cartype.setText(cartype);
        listItemView.tv_engineModel.setText(engineModel);
        listItemView.tv_year.setText(year);
        // For example, with pageType ZsSearch the gearbox TextView shows the displacement. When
        // pageType matches none of the three values, the TextView is left as it was, so a recycled
        // row keeps the text of the item it showed before.
        if(pageType == EnumDefine.MaintainCar){
        	listItemView.tv_gearBoxModel.setText(gearBoxModel);
        }else if(pageType == EnumDefine.ZsSearch){
        	 listItemView.tv_gearBoxModel.setText(displacement);
        }else if(pageType == EnumDefine.Clearmaintain){
        	listItemView.tv_gearBoxModel.setText(type);
        }

        // 为按钮绑定事件监听器对象
        listItemView.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageBackListener has to be set before any tap, because it is called here
                // without a null check.
                imageBackListener.complete(position);
            }
        });

        listItemView.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as above: the listener must already be set, or this tap throws a
                // NullPointerException.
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
