package com.selrorex.iosdev.yunlin.NetData;

/**
 * All fields are read-only. displacement is kept as text.
 */
public class UpKeepContent {
    private String id;
    private String brandName;
    private String modelName;
    private String engineModel;
    private String gearBoxModel;
    private String displacement;
    private String type;
    private String title;
    private String content;
    /**
     * yearStart and yearEnd are ints, so a missing year reads as 0 rather than null. Check for 0
     * before treating a year as real.
     */
    private int yearStart;
    private int yearEnd;

    public String getId() {
        return id;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getEngineModel() {
        return engineModel;
    }

    public String getGearBoxModel() {
        return gearBoxModel;
    }

    public String getDisplacement() {
        return displacement;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getYearStart() {
        return yearStart;
    }

    public int getYearEnd() {
        return yearEnd;
    }
}
