/*
 * Callback that hands a grid position back to the listener.
 */
package com.selrorex.iosdev.yunlin.interfac;

public interface IBackGridListener {

    void backPosition(int position);

}
