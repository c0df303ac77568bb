package us.elbedex.treenodes;

import android.view.View;
import android.widget.AdapterView;

/**
 * position indexes the visible node list, not the full tree.
 */
public interface OnTreeNodeClickListener 
{
    /**
     * called when a node in the list is clicked.
     * @param item the adapter view that was clicked
     * @param view view
     * @param n node
     * @param position position
     */
    void onClick(AdapterView<?> item,View view,Node n,int position);
}
