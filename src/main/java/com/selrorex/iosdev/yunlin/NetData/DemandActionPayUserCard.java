package com.selrorex.iosdev.yunlin.NetData;

public class DemandActionPayUserCard {
    private String realName;
    private String nickname;
    private String cellphone;
    private String companyName;
    private int scoreLow;
    private int scoreMiddle;
    private int scoreHigh;

    public String getRealName() {
        return realName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getScoreLow() {
        return scoreLow;
    }

    public int getScoreMiddle() {
        return scoreMiddle;
    }

    public int getScoreHigh() {
        return scoreHigh;
    }
}
