/*
 * Holds two click callbacks: one for a plain click or an item position, and one that reports a
 * chosen pay amount as text.
 */
package com.selrorex.iosdev.yunlin.Tools;

public class InterfaceDefine {
    public interface DefaultClickLinster {
        void onClick();
        void clickItem(int position);
    }

    public interface PayMountClickLinster {
        void onClick(String payMount);
    }
}
