package com.selrorex.iosdev.yunlin.Model;

public class ProblemObject {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
