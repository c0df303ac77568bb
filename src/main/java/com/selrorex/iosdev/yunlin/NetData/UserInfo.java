/*
 * Holds one user's personal profile: names, avatar, gender, credential data and photos,
 * verification flags and time, contact details, and three score buckets. AccountObject exposes it
 * through getUserInfo, and RecordObject repeats many of the same fields. The only logic is
 * getStatusStr, which turns the filing-status integer into a Chinese label, and toString, which
 * prints a subset of fields. Fields are mutable and unchecked: strings read null, numbers 0 and
 * flags false until set.
 */
package com.selrorex.iosdev.yunlin.NetData;

public class UserInfo {

    /**
     * Held as a String and null until set.
     */
    private String id; //真实id
    private String realName; //真实姓名
    private String nickname; //昵称
    private String avatar; //头像
    /**
     * gender and credentialType are raw ints with no value meanings defined in this class.
     */
    private int gender; //性别
    private int credentialType;//证件类型
    private int verifyStatus; // 备案状态 0:未备案 1:已填基本信息 2:已上传图片 3:已填写企业信息 4:等待审核 其他:备案成功

    /**
     * Both verification flags are independent of verifyStatus; nothing here keeps them consistent.
     */
    private boolean emailVerified; // 邮箱验证
    private boolean cellphoneVerified;// 手机验证

    /**
     * Kept as a String, so letters and leading zeros in the number are preserved.
     */
    private String credentialNumber; //证件号码
    private String credentialFrontImage; //证件正面照片
    private String credentialBackImage; //证件反面照片
    private String credentialTakeImage; //证件手持照片
    /**
     * No unit is fixed here, and it reads 0 until set, so 0 is indistinguishable from a stored
     * zero.
     */
    private long verifyTime;

    private String telephone; //座机
    private String address; //居住地址
    /**
     * Held as a String, so a number of any length fits without overflow.
     */
    private String qq; //QQ号

    /**
     * The three scores are independent ints; nothing relates them to one another or to a total.
     */
    private int scoreLow; //低分
    private int scoreMiddle; //中分
    private int scoreHigh; //高分

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getCredentialType() {
        return credentialType;
    }

    public void setCredentialType(int credentialType) {
        this.credentialType = credentialType;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public boolean isCellphoneVerified() {
        return cellphoneVerified;
    }

    public void setCellphoneVerified(boolean cellphoneVerified) {
        this.cellphoneVerified = cellphoneVerified;
    }

    public String getCredentialNumber() {
        return credentialNumber;
    }

    public void setCredentialNumber(String credentialNumber) {
        this.credentialNumber = credentialNumber;
    }

    public String getCredentialFrontImage() {
        return credentialFrontImage;
    }

    public void setCredentialFrontImage(String credentialFrontImage) {
        this.credentialFrontImage = credentialFrontImage;
    }

    public String getCredentialBackImage() {
        return credentialBackImage;
    }

    public void setCredentialBackImage(String credentialBackImage) {
        this.credentialBackImage = credentialBackImage;
    }

    public String getCredentialTakeImage() {
        return credentialTakeImage;
    }

    public void setCredentialTakeImage(String credentialTakeImage) {
        this.credentialTakeImage = credentialTakeImage;
    }

    public long getVerifyTime() {
        return verifyTime;
    }

    public void setVerifyTime(long verifyTime) {
        this.verifyTime = verifyTime;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getScoreLow() {
        return scoreLow;
    }

    public void setScoreLow(int scoreLow) {
        this.scoreLow = scoreLow;
    }

    public int getScoreMiddle() {
        return scoreMiddle;
    }

    public void setScoreMiddle(int scoreMiddle) {
        this.scoreMiddle = scoreMiddle;
    }

    public int getScoreHigh() {
        return scoreHigh;
    }

    public void setScoreHigh(int scoreHigh) {
        this.scoreHigh = scoreHigh;
    }

    /**
     * Resolves the label with a nested conditional that tests 0 through 4 in order. Any other
     * value, including negatives, falls through to the success label, so 7 and -1 both return
     * 备案成功.
     */
    public String getStatusStr()
    {
        // A freshly built object has status 0 and so returns 未备案. The getter is called again for
        // each test, so a subclass override is used throughout.
        return getVerifyStatus() == 0 ? "未备案"
                : getVerifyStatus() == 1? "已填基本信息"
                : getVerifyStatus() == 2? "已上传图片"
                : getVerifyStatus() == 3? "已填写企业信息"
                : getVerifyStatus() == 4? "等待审核": "备案成功";
    }

    /**
     * Stops at cellphoneVerified, leaving out the credential number and photos, verifyTime, the
     * contact fields and the scores.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "id='" + id + '\'' +
                ", realName='" + realName + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", gender=" + gender +
                ", credentialType=" + credentialType +
                ", verifyStatus=" + verifyStatus +
                ", emailVerified=" + emailVerified +
                ", cellphoneVerified=" + cellphoneVerified +
                '}';
    }
}
