package com.selrorex.iosdev.yunlin.Model;

public class FeeObject {
    private String amount;
    private String message;

    public String getAmount() {
        return amount;
    }

    public String getMessage() {
        return message;
    }
}
