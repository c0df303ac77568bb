package com.selrorex.iosdev.yunlin.NetData;

public class PinField {
    private String name;
    private int max_length;

    public String getName() {
        return name;
    }

    public int getMax_length() {
        return max_length;
    }
}
