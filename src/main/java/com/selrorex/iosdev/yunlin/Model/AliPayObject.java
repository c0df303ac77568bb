/*
 * Holds a payment status code and a QR-code URL as two mutable strings, both null until their
 * setters run.
 */
package com.selrorex.iosdev.yunlin.Model;

//阿里支付对象
public class AliPayObject {

    private String code; //支付状态码
    private String payUrl; //支付二维码Url

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
