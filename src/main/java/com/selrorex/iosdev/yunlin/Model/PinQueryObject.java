package com.selrorex.iosdev.yunlin.Model;

public class PinQueryObject {
    private String fieldName;
    private int maxLength;

    public String getFieldName() {
        return fieldName;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
