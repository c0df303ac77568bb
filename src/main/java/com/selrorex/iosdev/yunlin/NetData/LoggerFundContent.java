package com.selrorex.iosdev.yunlin.NetData;

public class LoggerFundContent {
    private String action;
    private String curr;
    private String remarks;
    private String obj;
    private String flow;
    private String channel;
    private String sub;
    private long time;
    private int amount;
    private int balance;

    public String getAction() {
        return action;
    }

    public String getCurr() {
        return curr;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getObj() {
        return obj;
    }

    public String getFlow() {
        return flow;
    }

    public String getChannel() {
        return channel;
    }

    public String getSub() {
        return sub;
    }

    public long getTime() {
        return time;
    }

    public int getAmount() {
        return amount;
    }

    public int getBalance() {
        return balance;
    }
}
