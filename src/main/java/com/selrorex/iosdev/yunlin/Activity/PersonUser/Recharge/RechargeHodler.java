/*
 * Holds the RechargeItemView of one recharge cell and paints its title, subtitle and selected
 * look.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser.Recharge;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selrorex.iosdev.yunlin.Activity.custom.RechargeItemView;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Tools.UITools;

public class RechargeHodler extends RecyclerView.ViewHolder {

    private Context mcontext;
    RechargeItemView itemViews;

    public RechargeHodler(View itemView,Context mcontext) {
        super(itemView);
        this.mcontext=mcontext;
        itemViews= itemView.findViewById(R.id.bgview);
    }

    public void bind(String title,String subTitle,boolean isSelected){
        itemViews.titleView.setText(title);
        // Only a null subtitle hides the view; an empty string is set as empty text.
        if(subTitle!=null){
            itemViews.subtitleView.setText(subTitle);
        }else{
            itemViews.subtitleView.setVisibility(View.GONE);
        }
        reloadSelectstatus(isSelected);
    }

    public void reloadSelectstatus(boolean isSelected){
        // Selected cells use 0xffd03029 for background and border with white text; unselected
        // cells use a white background with a 0xff2d2d2d border and text.
        int solidcolor=isSelected?0xffd03029:0xffffffff;
        int strokecolor=isSelected?0xffd03029:0xff2d2d2d;
        int bgcong=isSelected?0xffffffff:0xff2d2d2d;
        int selectitem=isSelected?0xffd03029:0xffffffff;

        itemViews.setBackgroundColor(selectitem);
        itemViews.subtitleView.setTextColor(bgcong);
        itemViews.titleView.setTextColor(bgcong);
        // The corner radius is 5dp converted to pixels, and 2 is passed as the stroke width.
        UITools.setConsBorder(itemViews,UITools.dip2px(mcontext,5),solidcolor,2,strokecolor);
    }

}
