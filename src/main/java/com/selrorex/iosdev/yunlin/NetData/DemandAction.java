package com.selrorex.iosdev.yunlin.NetData;

public class DemandAction {
    private String id;
    private int status;
    private String statusName;
    private long statusExpireTime;
    private long acceptTime;
    private long created;
    private long timestamp;
    private int amount;
    private int timeLimit;
    private String acceptDescription;
    private String vin;
    private String remarks;
    private String title;
    private String linkman;
    private String error;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public long getStatusExpireTime() {
        return statusExpireTime;
    }

    public long getAcceptTime() {
        return acceptTime;
    }

    public long getCreated() {
        return created;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getAmount() {
        return amount;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public String getAcceptDescription() {
        return acceptDescription;
    }

    public String getVin() {
        return vin;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getError() {
        return error;
    }
}
