package com.selrorex.iosdev.yunlin.NetData;

public class fields {
    private String key;
    private String name;
    /**
     * max_length is an int, so an absent value reads as 0.
     */
    private int max_length;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getMax_length() {
        return max_length;
    }
}
