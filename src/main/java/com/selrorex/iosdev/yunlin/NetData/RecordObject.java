/*
 * Holds one user's filing record: name, nickname, credential number with three credential photo
 * references, avatar, business-licence photo, company name and code, plus gender, credential type,
 * verification flags and filing status. Many fields repeat UserInfo. This class adds the company
 * and licence fields and lacks UserInfo's contact, score and verifyTime fields, as well as its
 * status-label helper. Every String reads null, every int 0 and every flag false until set.
 */
package com.selrorex.iosdev.yunlin.NetData;

public class RecordObject {

    private String id;
    private String realName;
    private String nickname;
    /**
     * Kept as a String, so letters and leading zeros in the number are preserved.
     */
    private String credentialNumber;
    /**
     * The image fields are plain strings; this class does not fix whether they hold URLs, paths or
     * other references.
     */
    private String credentialFrontImage;
    private String credentialBackImage;
    private String credentialTakeImage;
    private String avatar;
    /**
     * Like the company fields below, this stays null unless set.
     */
    private String businessLicenseImage;
    private String companyName;
    private String companyCode;

    /**
     * Raw int with no value meanings defined in this class.
     */
    private int gender; //性别
    /**
     * Raw int with no constants here; 0 until set.
     */
    private int credentialType; //证件类型
    /**
     * Both verification flags read false until set.
     */
    private boolean emailVerified; //是否邮箱验证
    private boolean cellphoneVerified; //是否手机验证
    /**
     * Same integer as UserInfo.verifyStatus, but the labels for values 0 through 4 exist only in
     * UserInfo.getStatusStr, not here.
     */
    private int verifyStatus; // 备案状态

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBusinessLicenseImage() {
        return businessLicenseImage;
    }

    public void setBusinessLicenseImage(String businessLicenseImage) {
        this.businessLicenseImage = businessLicenseImage;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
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

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }
}
