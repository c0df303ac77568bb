package com.selrorex.iosdev.yunlin.viewbinder;

/**
 * 文件（叶子）行：与目录行同一布局，叶子不显示箭头
 */
public class FileNodeBinder extends DirectoryNodeBinder {
}
