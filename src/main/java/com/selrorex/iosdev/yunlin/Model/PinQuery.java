package com.selrorex.iosdev.yunlin.Model;

public class PinQuery {
    private String id;
    private String pin;
    private String status;

    public String getPin() {
        return pin;
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }
}
