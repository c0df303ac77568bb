/* Stand-in for RecyclerTreeView's TreeNode (tellh.com.recyclertreeview_lib), which no registry serves: a node of the tree with its content and children. */
package tellh.com.recyclertreeview_lib;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T extends LayoutItemType> {
    private final T content;
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<>();
    private boolean expand;

    public TreeNode(T content) {
        this.content = content;
    }

    public TreeNode addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
        return this;
    }

    public T getContent() { return content; }
    public List<TreeNode> getChildList() { return children; }
    public TreeNode getParent() { return parent; }
    public boolean isLeaf() { return children.isEmpty(); }
    public boolean isExpand() { return expand; }
    void setExpand(boolean expand) { this.expand = expand; }

    int getHeight() { return parent == null ? 0 : parent.getHeight() + 1; }
}
