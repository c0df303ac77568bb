/*
 * Fills the recharge grid with fixed amount cells from two lists, points (type 0) and food card
 * (type 1), each with its own selected index. A tap reports the amount without its trailing unit
 * to listener and asks RecyclerView to rebind the tapped cell and the one selected before.
 * onBindViewHolder paints a cell as selected when its position matches the index of the current
 * list.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser.Recharge;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Tools.InterfaceDefine;

public class RechargeAdapter extends RecyclerView.Adapter{

    /**
     * 0 picks the points arrays and any other value the food-card arrays; setType rebinds every
     * cell so counts and highlights follow.
     */
    private int seltype=0;
    private Context mContext;
    /**
     * -1 means nothing selected; each list keeps its own index, so switching lists restores that
     * list's highlight.
     */
    private int selIndex=-1;
    private int selIndexOne=-1;
    public InterfaceDefine.PayMountClickLinster listener;

    /**
     * Titles and subtitles are parallel arrays, so each subtitle array must match the length of
     * its title array.
     */
    private String inttitles[]={"50元","100元","200元","400元","800元"};
    private String intsubtitles[]={"","充100送10","充200送30","充400送80","充800送200"};
    private String dogtitles[]={"50元","100元","200元","400元","800元","1000元"};
    private String dogsubtitles[]={"","","充200送10","充400送30","充800送80","充1000送150"};

    public RechargeAdapter(Context context) {
        mContext=context;
    }
    public void setType(int type){
        seltype=type;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater=LayoutInflater.from(mContext);
        return new RechargeHodler(layoutInflater.inflate(R.layout.recharge_holder,viewGroup,false),mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof RechargeHodler){
            final String titles[];
            String subtitles[];
            if(seltype==0){
                titles=inttitles;
                subtitles=intsubtitles;
            }else{
                titles=dogtitles;
                subtitles=dogsubtitles;
            }

            RechargeHodler rechargeHolder=(RechargeHodler) holder;
            rechargeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        String integerV=titles[position];
                        // Drops the last character, e.g. "400元" becomes "400", which the activity
                        // parses as an int.
                        listener.onClick(integerV.substring(0,integerV.length()-1));
                    }
                    notifyItemChanged(position);
                    //最新的选中和最后的选中
                    if(seltype==0){
                        notifyItemChanged(selIndex);
                        // The index is updated after the notify calls; the rebinds run on a later
                        // layout pass and so already see the new index.
                        selIndex=position;
                    }else{
                        notifyItemChanged(selIndexOne);
                        selIndexOne=position;
                    }
                }
            });
            boolean selStatus;
            if(seltype==0){
                selStatus=selIndex==position;
            }else{
                selStatus=selIndexOne==position;
            }
            rechargeHolder.bind(titles[position],subtitles[position],selStatus);
        }
    }

    @Override
    public int getItemCount() {
        return seltype==0?inttitles.length:dogtitles.length;
    }
}
