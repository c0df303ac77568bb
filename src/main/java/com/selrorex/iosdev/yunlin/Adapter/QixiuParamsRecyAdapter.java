/*
 * Shows BaoyangParameters as a RecyclerView of titled buttons, of which one is selected at a time.
 * onBindViewHolder sets each title, tags the button and the row with its position, styles the row
 * as selected or not through reloadSelectstatus, and sets a click listener. A click passes the
 * view and position to the optional OnItemClickListener and then calls reloadSelect, which stores
 * the new index and asks the RecyclerView to rebind both the old and the new selected rows.
 * selIndex starts at 0, so the first row is drawn as selected until another is tapped.
 */
package com.selrorex.iosdev.yunlin.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.NetData.BaoyangParameters;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Tools.UITools;

import java.util.List;

public class QixiuParamsRecyAdapter extends RecyclerView.Adapter<QixiuParamsRecyAdapter.ViewHolder> {
    private Context context;

    private Activity activity;

    private List<BaoyangParameters> datas;

    public QixiuParamsRecyAdapter(Activity activity,Context context, List<BaoyangParameters> datas){
        this.activity = activity;
        this.context = context;
        this.datas = datas;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout btn;
        TextView btnTitle;
        public ViewHolder(View view){
            super(view);
            btn = view.findViewById(R.id.btn_qixiu);
            btnTitle = view.findViewById(R.id.btn_title);
        }

        public void reloadSelectstatus(boolean isSelect) {
            // Selected: red fill and red border with white text. Unselected: white fill, a dark
            // border and dark text.
            int lineColor = isSelect ? 0xffD03029 : 0xffffffff;
            int btnBgColor = isSelect ? 0xffD03029 : 0xff2D2D2D;
            int txtFrontColor = isSelect ? 0xffffffff : 0xff2D2D2D;
            btn.setBackgroundColor(lineColor);
            btnTitle.setTextColor(txtFrontColor);
            // setConsBorder takes the fill colour before the border, so lineColor fills the button
            // and btnBgColor draws its 2px border, with a 5dp corner radius. It runs after
            // setBackgroundColor, so it sets the final look.
            UITools.setConsBorder(btn,
                    UITools.dip2px(context, 5.0F),
                    lineColor,2,
                    btnBgColor);
        }
    }

    @Override
    public QixiuParamsRecyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =LayoutInflater.from(context).inflate(R.layout.qixiupara_btn,parent,false);
        return new QixiuParamsRecyAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QixiuParamsRecyAdapter.ViewHolder holder, final int position){
        BaoyangParameters parameter = datas.get(position);
        holder.btnTitle.setText(parameter.getTitle());
        // The click handler reads the position back from this tag; the tag is reset on every bind,
        // so it matches the position the holder now shows.
        holder.btn.setTag(position);
        holder.itemView.setTag(position);
        holder.reloadSelectstatus(position == selIndex);
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    Log.i("jackjiao","第" + (Integer) v.getTag()+"Tag");
                    onItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
                // Runs whether or not a listener is set, so the selection always moves on a tap.
                reloadSelect(position);
            }
        });
    }

    @Override
    public int getItemCount() {
               return datas.size();
    }

    /**
     * Defaults to 0, which marks the first row as selected from the start.
     */
    private int selIndex;

    private void reloadSelect(int index) {
        // For example, with selIndex 0 and a tap on row 2, rows 2 and 0 are both rebound. The
        // rebinds happen on a later layout pass, after selIndex already holds 2. Tapping the row
        // that is already selected notifies nothing.
        if (selIndex != index) {
            notifyItemChanged(index);
            notifyItemChanged(selIndex);
        }
        selIndex = index;
    }

    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    /**
     * Optional callback for button taps, receiving the tapped button and its position.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
