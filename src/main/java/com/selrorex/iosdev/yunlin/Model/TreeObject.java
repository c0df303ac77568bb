package com.selrorex.iosdev.yunlin.Model;

import java.util.List;

/**
 * 维修手册目录树
 */
public class TreeObject {
    private String id;
    private String name;
    private boolean leaf;
    private String suffix;
    private List<TreeObject> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean getLeaf() {
        return leaf;
    }

    public String getSuffix() {
        return suffix;
    }

    public List<TreeObject> getChildren() {
        return children;
    }

    public void setChildren(List<TreeObject> children) {
        this.children = children;
    }
}
