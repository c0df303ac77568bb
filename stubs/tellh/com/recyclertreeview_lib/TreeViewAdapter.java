/*
 * Stand-in for RecyclerTreeView's TreeViewAdapter (tellh.com.recyclertreeview_lib), which no
 * registry serves: shows the expanded part of a tree in a RecyclerView; a tap on a node that
 * the listener does not consume expands or collapses it.
 */
package tellh.com.recyclertreeview_lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnTreeNodeListener {
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);
        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }

    private final List<TreeNode> roots;
    private final List<? extends TreeViewBinder> binders;
    private final List<TreeNode> shown = new ArrayList<>();
    private OnTreeNodeListener listener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> binders) {
        this.roots = nodes;
        this.binders = binders;
    }

    public void setOnTreeNodeListener(OnTreeNodeListener listener) {
        this.listener = listener;
    }

    public void collapseAll() {
        for (TreeNode root : roots) collapse(root);
        notifyDataSetChanged();
    }

    private void collapse(TreeNode node) {
        node.setExpand(false);
        for (Object child : node.getChildList()) collapse((TreeNode) child);
    }

    private void refresh() {
        shown.clear();
        for (TreeNode root : roots) addShown(root);
    }

    private void addShown(TreeNode node) {
        shown.add(node);
        if (node.isExpand()) for (Object child : node.getChildList()) addShown((TreeNode) child);
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder binder : binders) if (binder.getLayoutId() == layoutId) return binder;
        throw new IllegalStateException("no binder for layout " + layoutId);
    }

    @Override
    public int getItemViewType(int position) {
        return shown.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return binderFor(viewType).provideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final TreeNode node = shown.get(position);
        holder.itemView.setPaddingRelative(node.getHeight() * 30, 3, 3, 3);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && listener.onClick(node, holder)) return;
                if (node.isLeaf()) return;
                node.setExpand(!node.isExpand());
                refresh();
                notifyDataSetChanged();
            }
        });
        binderFor(node.getContent().getLayoutId()).bindView(holder, position, node);
    }

    @Override
    public int getItemCount() {
        refresh();
        return shown.size();
    }
}
