package com.selrorex.iosdev.yunlin.NetData;

/**
 * 登陆返回的 token 信息
 */
public class UserLogin {
    private String access_token;
    /**
     * expires_in is held as a String, so a caller must parse it before doing arithmetic with it.
     */
    private String expires_in;
    private String id;

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getId() {
        return id;
    }
}
