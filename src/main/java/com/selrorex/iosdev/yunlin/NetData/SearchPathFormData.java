/*
 * Wraps two strings and a list of SearchPathForm items with plain accessors; all three stay null
 * until set.
 */
package com.selrorex.iosdev.yunlin.NetData;

import java.util.List;

public class SearchPathFormData {
    // field names match the keys of the server's JSON
    private String H;
    private String M;
    private List<SearchPathForm> A;


    public String getH() {
        return H;
    }

    public void setH(String h) {
        this.H = h;
    }

    public String getM() {
        return M;
    }

    public void setM(String m) {
        this.M = m;
    }

    public List<SearchPathForm> getA() {
        return A;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getA.
     */
    public void setA(List<SearchPathForm> forms) {
        this.A = forms;
    }
}
