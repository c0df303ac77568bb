package com.selrorex.iosdev.yunlin.NetData;

public class PinCarModel {
    private String name;

    public String getName() {
        return name;
    }
}
