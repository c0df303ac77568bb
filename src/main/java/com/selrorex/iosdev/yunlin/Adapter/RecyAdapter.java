package com.selrorex.iosdev.yunlin.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.NetData.netCategory;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Tools.Tool;

import java.util.List;

/**
 * 分类列表：图标与名称
 */
public class RecyAdapter extends RecyclerView.Adapter<RecyAdapter.ViewHolder> {
    private Context context;

    private Activity activity;

    private List<netCategory> datas;

    public RecyAdapter(Activity activity, Context context, List<netCategory> datas) {
        this.activity = activity;
        this.context = context;
        this.datas = datas;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.container_item_image);
            name = view.findViewById(R.id.container_item_view);
        }
    }

    @Override
    public RecyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.container_item_view, parent, false);
        return new RecyAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyAdapter.ViewHolder holder, final int position) {
        netCategory category = datas.get(position);
        holder.name.setText(category.getName());
        holder.image.setImageBitmap(Tool.getAssetsImage(category.getLogoIndex(), activity));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
