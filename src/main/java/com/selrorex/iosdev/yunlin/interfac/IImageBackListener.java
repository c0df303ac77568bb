/*
 * Callback with two position hooks: one general, one for image items.
 */
package com.selrorex.iosdev.yunlin.interfac;

public interface IImageBackListener {

    //复位标准
    void complete(int position);


    //如果是图片复位标准。
    void completeImage(int postion);

}
