package com.selrorex.iosdev.yunlin.NetData;

import java.util.List;

public class netCategory {
    private String name;
    private String initial;
    private String id;
    private int logoIndex;
    /**
     * carModels stays null when absent, so check it before iterating.
     */
    private List<carModel> carModels;

    public String getName() {
        return name;
    }

    public String getInitial() {
        return initial;
    }

    public String getId() {
        return id;
    }

    public int getLogoIndex() {
        return logoIndex;
    }

    /**
     * Returns the held list itself, not a copy. A change made through the result changes this
     * object.
     */
    public List<carModel> getCarModels() {
        return carModels;
    }
}
