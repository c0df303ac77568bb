package com.selrorex.iosdev.yunlin.NetData;

public class PinMenu {
    private String name;
    private String initial;
    private int logoIndex;
    private int type;
    private boolean mobileHide;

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
}
