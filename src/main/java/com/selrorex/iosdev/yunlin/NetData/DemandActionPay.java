package com.selrorex.iosdev.yunlin.NetData;

public class DemandActionPay {
    private String id;
    private long statusExpireTime;
    private int timeLimit;
    private String linkman;
    private DemandActionPayUserCard userCard;

    public String getId() {
        return id;
    }

    public long getStatusExpireTime() {
        return statusExpireTime;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public String getLinkman() {
        return linkman;
    }

    public DemandActionPayUserCard getUserCard() {
        return userCard;
    }
}
