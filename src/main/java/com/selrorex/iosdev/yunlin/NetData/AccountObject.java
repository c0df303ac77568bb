/*
 * Holds one account's state as mutable fields: identity, timestamps, U-key and mobile-payment
 * flags and versions, account status, and two nested objects for assets and personal info. Nothing
 * is validated or derived except the U-key edition label, which getUKeyVersionStr maps from the
 * integer version. Reference fields stay null, and numbers and flags stay at 0 or false, until
 * their setters run, so callers must null-check userAsset and userInfo before chaining into them.
 */
package com.selrorex.iosdev.yunlin.NetData;

public class AccountObject {

    private String id; //账户id
    private String username; //用户名
    private String cellphone; //电话
    /**
     * Stored exactly as set; this class fixes no unit and does no conversion.
     */
    private long created; //账号创建的时间戳
    /**
     * Stays null unless setUserAsset is called, so a chained call such as getUserAsset().getCash()
     * throws a NullPointerException on a fresh object.
     */
    private UserAsset userAsset; //用户资产
    /**
     * Same as userAsset: null until set, so chained calls need a null check first.
     */
    private UserInfo userInfo; //用户信息

    private String ukeyNumber; // UKEY 序列号
    /**
     * Defaults to 0 until set; nothing here ties it to ukeyActivated being true.
     */
    private long ukeyActivateTime; //u-key激活时间
    private int ukeyVersion; //u-key版本号 1：定制版 2:标准版 3:高级版
    /**
     * Independent of ukeyNumber and ukeyActivateTime; no method keeps these three consistent.
     */
    private boolean ukeyActivated;//是否已激活ukey

    /**
     * mobileActivated and mobileEnabled are separate flags, and the class enforces no link between
     * them.
     */
    private boolean mobileActivated; //是否已激活 移动支付
    private boolean mobileEnabled; //是否允许移动支付
    private int mobileVersion; //移动支付版本

    private int status; //账号状态
    private long lastSignTime; //上次登录时间
    private int userType; //用户类型
    private boolean enabled; //是否可用 true：是 false：否
    private boolean accountNonLocked; //账户是否锁定 true：未锁定  false 已锁定

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public UserAsset getUserAsset() {
        return userAsset;
    }

    public void setUserAsset(UserAsset userAsset) {
        this.userAsset = userAsset;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getUkeyNumber() {
        return ukeyNumber;
    }

    public void setUkeyNumber(String ukeyNumber) {
        this.ukeyNumber = ukeyNumber;
    }

    public long getUkeyActivateTime() {
        return ukeyActivateTime;
    }

    public void setUkeyActivateTime(long ukeyActivateTime) {
        this.ukeyActivateTime = ukeyActivateTime;
    }

    public int getUkeyVersion() {
        return ukeyVersion;
    }

    public void setUkeyVersion(int ukeyVersion) {
        this.ukeyVersion = ukeyVersion;
    }

    public boolean isUkeyActivated() {
        return ukeyActivated;
    }

    public void setUkeyActivated(boolean ukeyActivated) {
        this.ukeyActivated = ukeyActivated;
    }

    public boolean isMobileActivated() {
        return mobileActivated;
    }

    public void setMobileActivated(boolean mobileActivated) {
        this.mobileActivated = mobileActivated;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLastSignTime() {
        return lastSignTime;
    }

    public void setLastSignTime(long lastSignTime) {
        this.lastSignTime = lastSignTime;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAccountNonLocked() {
        return accountNonLocked;
    }

    public void setAccountNonLocked(boolean accountNonLocked) {
        this.accountNonLocked = accountNonLocked;
    }

    public int getMobileVersion() {
        return mobileVersion;
    }

    public void setMobileVersion(int mobileVersion) {
        this.mobileVersion = mobileVersion;
    }

    public boolean isMobileEnabled() {
        return mobileEnabled;
    }

    public void setMobileEnabled(boolean mobileEnabled) {
        this.mobileEnabled = mobileEnabled;
    }

    /**
     * Maps the U-key version number to its Chinese edition label through an if-else chain; for
     * example, version 3 returns 高级版.
     */
    public String getUKeyVersionStr()
    {
        // Starts empty, so any version other than 1, 2 or 3, including the unset default 0, yields
        // an empty string rather than null.
        String versionStr = "";
        // Reads the value through the getter instead of the field, so a subclass that overrides
        // getUkeyVersion also changes the label.
        if (getUkeyVersion() == 1)
            versionStr = "定制版";
        else if (getUkeyVersion() == 2)
            versionStr = "标准版";
        else if (getUkeyVersion() == 3)
            versionStr = "高级版";
        return versionStr;
    }

}
