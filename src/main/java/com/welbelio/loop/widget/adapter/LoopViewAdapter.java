package com.welbelio.loop.widget.adapter;

import android.view.View;

/**
 * Adapter for a looping item view; subclasses supply views, bind data, report the item count and
 * child width, and pick which index starts centred.
 */
public abstract class LoopViewAdapter<V extends View> {
    /**
     * 创建用于显示的View
     *
     * @param isCenter 是否为中心的位置
     */
    public abstract V getView(int position, boolean isCenter);

    /**
     * 设置数据到视图
     *
     * @param view
     * @param position
     */
    public abstract void setData(V view, int position);

    /**
     * 共有多少个需要循环的项目
     */
    public abstract int getItemCount();

    /**
     * 用于设置itemView的宽
     */
    public abstract int getChildWidth();

    /**
     * 居中的item下标
     */
    public int getCenterIndex() {
        // Public read goes through the protected setCenterIndex hook, so subclasses decide the
        // centre index by overriding that method.
        return setCenterIndex();
    }

    /**
     * 返回居中的下标
     */
    protected abstract int setCenterIndex();

    /**
     * 选中某一项时回调
     */
    public abstract void onSelect(V view, int idx);
}
