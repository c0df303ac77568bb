package com.selrorex.iosdev.yunlin.NetData;

import java.util.List;

public class PinMenu {
    private String id;
    private List<fields> fields;
    private String name;
    private String initial;
    private int logoIndex;
    private int type;
    private boolean mobileHide;
    private List<carModel> carModels;

    public String getName() {
        return name;
    }

    public String getInitial() {
        return initial;
    }

    public int getLogoIndex() {
        return logoIndex;
    }

    public int getType() {
        return type;
    }

    public boolean getMobileHide() {
        return mobileHide;
    }

    public String getId() {
        return id;
    }

    /** PIN码计算需要填写的项 */
    public List<fields> getFields() {
        return fields;
    }

    /** PIN码查询（类型 2）时可选的车型 */
    public List<carModel> getCarModels() {
        return carModels;
    }
}
