package com.selrorex.iosdev.yunlin.NetData;

public class DemandPageContent {
    private String id;
    private String title;
    private String statusName;
    private String vin;
    private String groupName;
    private String carModelName;
    private String categoryName;
    private String handleResult;
    private String handleDescription;
    private String accepterId;
    private String acceptDescription;
    private String linkman;
    private int status;
    private int score;
    private int amount;
    private int timeLimit;
    private Long handleDoneTime;
    private Long statusExpireTime;
    private long created;
    private String publisherId;
    private String publisherName;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getVin() {
        return vin;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getHandleResult() {
        return handleResult;
    }

    public String getHandleDescription() {
        return handleDescription;
    }

    public String getAccepterId() {
        return accepterId;
    }

    public String getAcceptDescription() {
        return acceptDescription;
    }

    public String getLinkman() {
        return linkman;
    }

    public int getStatus() {
        return status;
    }

    public int getScore() {
        return score;
    }

    public int getAmount() {
        return amount;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public Long getHandleDoneTime() {
        return handleDoneTime;
    }

    public Long getStatusExpireTime() {
        return statusExpireTime;
    }

    public long getCreated() {
        return created;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getPublisherName() {
        return publisherName;
    }
}
