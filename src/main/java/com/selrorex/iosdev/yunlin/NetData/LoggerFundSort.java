package com.selrorex.iosdev.yunlin.NetData;

public class LoggerFundSort {
    private boolean sorted;
    private boolean unsorted;

    public boolean isSorted() {
        return sorted;
    }

    public boolean isUnsorted() {
        return unsorted;
    }
}
