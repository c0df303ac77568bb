package com.selrorex.iosdev.yunlin.NetData;

/**
 * 目录树的叶子（文件）节点
 */
public class TreeFile extends TreeDir {

    /**
     * Adds nothing to TreeDir. The class itself is the only thing that marks a node as a file.
     */
    public TreeFile(String name, String id) {
        super(name, id);
    }
}
