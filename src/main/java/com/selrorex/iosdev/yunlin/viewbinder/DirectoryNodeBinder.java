package com.selrorex.iosdev.yunlin.viewbinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.NetData.TreeDir;
import com.selrorex.iosdev.yunlin.R;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

/**
 * 目录行：名称、展开箭头与选中背景
 */
public class DirectoryNodeBinder extends TreeViewBinder<DirectoryNodeBinder.ViewHolder> {

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // Assumes every node's content is a TreeDir. A TreeFile qualifies because it extends
        // TreeDir.
        TreeDir dir = (TreeDir) node.getContent();
        holder.tvName.setText(dir.getDirName());
        // The arrow turns 90 degrees when the node is expanded and lies flat when collapsed.
        holder.ivArrow.setRotation(node.isExpand() ? 90 : 0);
        // INVISIBLE keeps the arrow's space on leaves, so names stay aligned across levels.
        holder.ivArrow.setVisibility(node.isLeaf() ? View.INVISIBLE : View.VISIBLE);
        // Rebinding always sets one of the two backgrounds, so a recycled row never keeps a stale
        // selection.
        holder.bgview.setBackgroundResource(dir.isSelect() ? R.drawable.bgselected_corns : R.drawable.bg_corns);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private ImageView ivArrow;
        private TextView tvName;
        private View bgview;

        /**
         * Views are looked up once per holder, by their ids in item_dir.
         */
        public ViewHolder(View rootView) {
            super(rootView);
            this.ivArrow = rootView.findViewById(R.id.iv_arrow);
            this.tvName = rootView.findViewById(R.id.tv_name);
            this.bgview = rootView.findViewById(R.id.bgview);
        }

        public ImageView getIvArrow() {
            return ivArrow;
        }

        public View getBgview() {
            return bgview;
        }
    }
}
