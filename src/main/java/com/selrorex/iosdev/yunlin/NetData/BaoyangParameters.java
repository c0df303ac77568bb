package com.selrorex.iosdev.yunlin.NetData;

public class BaoyangParameters {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
