package us.elbedex.treelistview.bean;

import us.elbedex.treenodes.TreeNodeId;
import us.elbedex.treenodes.TreeNodeLabel;
import us.elbedex.treenodes.TreeNodePid;

/**
 * 树形列表的一项
 */
public class TestBean {
    /**
     * The annotations mark which fields supply a tree node's id, parent id and label.
     */
    @TreeNodeId
    private String id;
    @TreeNodePid
    private String pId;
    @TreeNodeLabel
    private String name;
}
