package com.selrorex.iosdev.yunlin.fragments;

/**
 * 首页底部的一个标签：图标、文字与对应的 Fragment
 */
public class Tab {
    private int iconResId;
    private int textResId;
    private Class<?> tab_fragment;

    /**
     * Holds the fragment class, not an instance. The values cannot change after construction.
     */
    public Tab(int iconResId, int textResId, Class<?> tab_fragment) {
        this.iconResId = iconResId;
        this.textResId = textResId;
        this.tab_fragment = tab_fragment;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public Class<?> getTab_fragment() {
        return tab_fragment;
    }
}
