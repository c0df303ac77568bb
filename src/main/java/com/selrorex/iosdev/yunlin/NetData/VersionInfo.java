package com.selrorex.iosdev.yunlin.NetData;

public class VersionInfo {
    private String appId;
    private String name;
    private String description;
    private String downloadUrl;
    private int code;
    private int downloadCount;
    /**
     * enableTime and enabled are boxed and may be null. Unboxing isEnabled() into a boolean throws
     * NullPointerException when enabled is null.
     */
    private Double enableTime;
    private Boolean enabled;
    /**
     * forcible is primitive, so an absent value reads as false.
     */
    private boolean forcible;

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getCode() {
        return code;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public Double getEnableTime() {
        return enableTime;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public boolean isForcible() {
        return forcible;
    }
}
