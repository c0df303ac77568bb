/*
 * Holds a list of UpKeepContent that starts empty, but setContent can replace it with null.
 */
package com.selrorex.iosdev.yunlin.NetData;

import java.util.ArrayList;

public class UpKeep {

    private ArrayList<UpKeepContent> content = new ArrayList<>();

    public ArrayList<UpKeepContent> getContent() {
        return content;
    }

    public void setContent(ArrayList<UpKeepContent> content) {
        this.content = content;
    }
}
