package com.selrorex.iosdev.yunlin.NetData;

import java.util.List;

public class DemandPage {
    private List<DemandPageContent> content;
    private int size;
    private int number;
    private int numberOfElements;
    private int totalElements;
    private int totalPages;

    public List<DemandPageContent> getContent() {
        return content;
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

    public int getTotalElements() {
        return totalElements;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
