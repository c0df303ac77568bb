/*
 * Holds a single end-time string behind a plain getter and setter.
 */
package com.obreria.wuji.ziruroom.ziru.Entity;

public class EndTime {
    private String endtime;

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
}
