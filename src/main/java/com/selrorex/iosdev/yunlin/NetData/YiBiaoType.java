package com.selrorex.iosdev.yunlin.NetData;

/**
 * A plain id and name pair with getters only. Both stay null unless filled reflectively.
 */
public class YiBiaoType {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
