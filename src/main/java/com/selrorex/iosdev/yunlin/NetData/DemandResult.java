package com.selrorex.iosdev.yunlin.NetData;

public class DemandResult {
    private String id;
    private String accepterId;
    private String handleResult;
    private String handleDescription;
    private int handleStatus;
    private DemandActionPayUserCard userCard;

    public String getId() {
        return id;
    }

    public String getAccepterId() {
        return accepterId;
    }

    public String getHandleResult() {
        return handleResult;
    }

    public String getHandleDescription() {
        return handleDescription;
    }

    public int getHandleStatus() {
        return handleStatus;
    }

    public DemandActionPayUserCard getUserCard() {
        return userCard;
    }
}
