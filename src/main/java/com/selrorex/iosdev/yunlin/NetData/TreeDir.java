/*
 * Represents one directory node for the RecyclerTreeView library: a name, an id and a selection
 * flag. getLayoutId makes every node use the same item_dir layout.
 */
package com.selrorex.iosdev.yunlin.NetData;

import com.selrorex.iosdev.yunlin.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class TreeDir implements LayoutItemType {

    public String dirName;
    public String id;
    public boolean isSelect;

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public TreeDir(String dir, String id) {
        this.dirName = dir;
        this.id = id;
        // New nodes always start unselected. The fields are public, so other code can change them
        // without the setters.
        isSelect = false;

    }

    /**
     * Leaves out isSelect, so two nodes that differ only in selection print the same.
     */
    @Override
    public String toString() {
        return "TreeDir{" +
                "dirName='" + dirName + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }


}
