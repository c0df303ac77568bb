package com.selrorex.iosdev.yunlin.NetData;

import java.util.List;

public class LoggerFund {
    private List<LoggerFundContent> content;
    private LoggerFundPageable pageable;
    private LoggerFundSort sort;
    private int size;
    private int number;
    private int numberOfElements;
    private int totalPages;
    private int totalElements;
    private boolean first;
    private boolean last;

    public List<LoggerFundContent> getContent() {
        return content;
    }

    public LoggerFundPageable getPageable() {
        return pageable;
    }

    public LoggerFundSort getSort() {
        return sort;
    }

    public int getSize() {
        return size;
    }

    public int getNumber() {
        return number;
    }

    public int getNumberOfElements() {
        return numberOfElements;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }
}
