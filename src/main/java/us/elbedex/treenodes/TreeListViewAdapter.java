/*
 * Base ListView adapter that shows a tree as an indented, collapsible list. initData turns the
 * caller's annotated objects into a depth-first list of all nodes and filters the visible rows
 * from it. expandOrCollapse flips one node's flag and filters the same node objects again.
 * Subclasses supply the expand and collapse icons and build each row view.
 */
package us.elbedex.treenodes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * visible node in the listview
     */
    protected List<Node> mNodes = new ArrayList<>();

    /**
     * total data
     */
    private List<Node> mAllNodes = new ArrayList<>();
    protected LayoutInflater mInflater;

    /**
     * Checked on every click, so it may be set before or after the constructor wires the ListView.
     */
    private OnTreeNodeClickListener mOnTreeNodeClickListener;

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.mOnTreeNodeClickListener = onTreeNodeClickListener;
    }

    public abstract int getIsExpDrawable();

    public abstract int getIsColDrawable();

    /**
     * Construct method
     *
     * @param context
     * @param listview
     */
    public TreeListViewAdapter(Context context, ListView listview) {
        // The two icon getters run here, before subclass fields are initialized. The icons are
        // stored statically in TreeHelper and shared by every tree.
        mContext = context;
        mInflater = LayoutInflater.from(context);

        //set is expand and col icon
        TreeHelper.setDrawables(getIsExpDrawable(), getIsColDrawable());

        //listener click node event
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnTreeNodeClickListener != null) {
                    // position indexes the visible list, so the node passed is the row as shown;
                    // clicking does not expand it, callers use expandOrCollapse.
                    mOnTreeNodeClickListener.onClick(parent, view, mNodes.get(position), position);
                }
            }
        });

    }

    /**
     * init data..
     * @param data origin date
     * @param defaultExpandeLevel default expand level
     * @throws IllegalAccessException
     */
    public void initData(List<T> data, int defaultExpandeLevel)
            throws IllegalAccessException {
        // Both lists are rebuilt from scratch; unlike expandOrCollapse, this does not call
        // notifyDataSetChanged.
        mNodes.clear();
        mAllNodes.clear();
        mAllNodes.addAll(TreeHelper.getSortedNodes(data, defaultExpandeLevel));
        mNodes.addAll(TreeHelper.filterVisibleNode(mAllNodes));
    }

    /**
     * toggle the expand state of the node at position
     * @param position
     */
    public void expandOrCollapse(int position)
    {
        Node node = mNodes.get(position);
        if(node!=null && !node.isLeaf())
        {
            // The node is shared with mAllNodes, so the new flag is seen when the visible list is
            // filtered again.
            node.setExpand(!node.isExpand());
            mNodes.clear();
            mNodes.addAll(TreeHelper.filterVisibleNode(mAllNodes));
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        // getConvertView must return a non-null view, because its left padding is then set to
        // level times 30, e.g. level 2 gives 60.
        convertView = getConvertView(node,position,convertView,parent);
        //note padding
        convertView.setPadding(node.getLevel()*30,3,3,3);
        return convertView;
    }

    public abstract View getConvertView(Node node,int position 
            ,View convertView,ViewGroup parent);
}
