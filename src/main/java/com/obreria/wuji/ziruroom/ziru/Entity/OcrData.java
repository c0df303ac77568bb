/*
 * Plain data holder for three integer values, isend, needbind and now, each zero until its setter
 * is called.
 */
package com.obreria.wuji.ziruroom.ziru.Entity;

public class OcrData {
    private int isend;
    private int needbind;
    private int now;

    public int getNeedbind() {
        return needbind;
    }

    public void setNeedbind(int needbind) {
        this.needbind = needbind;
    }

    public int getIsend() {
        return isend;
    }

    public void setIsend(int isend) {
        this.isend = isend;
    }

    public int getNow() {
        return now;
    }

    public void setNow(int now) {
        this.now = now;
    }
}
