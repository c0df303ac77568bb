/* Stand-in for RecyclerTreeView's LayoutItemType (tellh.com.recyclertreeview_lib), which no registry serves: the row layout of a node's content. */
package tellh.com.recyclertreeview_lib;

public interface LayoutItemType {
    int getLayoutId();
}
