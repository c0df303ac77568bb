package com.selrorex.iosdev.yunlin.NetData;

/**
 * This class has getters only. All three fields stay null until they are filled reflectively.
 */
public class carModel {
    private String name;
    private String id;
    private String brandId;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getBrandId() {
        return brandId;
    }
}
