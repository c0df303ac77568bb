package us.elbedex.treenodes;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点：id、父 id、显示文字、展开状态与图标
 */
public class Node {
    private String id;
    private String pId;
    private String label;
    /**
     * Stays -1 until setIcon is called.
     */
    private int icon = -1;
    private boolean isExpand;
    private Node parent;
    /**
     * children is created here and never reassigned, so it is never null, and a node with no
     * children added counts as a leaf.
     */
    private List<Node> children = new ArrayList<>();

    public Node(String id, String pId, String label) {
        this.id = id;
        this.pId = pId;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public List<Node> getChildren() {
        return children;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * False for a root, so a root never counts as lying under an expanded parent.
     */
    public boolean isParentExpand() {
        return parent != null && parent.isExpand();
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * Recomputed by walking up the parents on every call. A root is 0, its child 1, a grandchild
     * 2.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /** 收起时子节点一并收起，再展开时只显示下一层 */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            for (Node child : children) {
                child.setExpand(false);
            }
        }
    }
}
