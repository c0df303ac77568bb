/*
 * Builds a two-field JSON text from action and makegold and URL-encodes it; the inherited
 * JSONObject contents are ignored.
 */
package com.obreria.wuji.ziruroom.ziru.Entity;

import java.net.URLEncoder;

import org.json.JSONObject;

public class serialObject extends JSONObject{
    private String action;
    private String makegold;

    @Override
    public String toString() {
        // makegold is inserted unquoted, so it appears as a raw JSON value.
        String str = "{\n" +
                "  \"action\" : \""+action+"\",\n" +
                "  \"makegold\" : "+makegold+"\n" +
                "}";
        try {
            // URLEncoder leaves * as is, so it is replaced by %2A; an encoding failure returns an
            // empty string.
            return URLEncoder.encode(str,"utf-8").replace("*","%2A");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMakegold() {
        return makegold;
    }

    public void setMakegold(String makegold) {
        this.makegold = makegold;
    }
}
