package com.selrorex.iosdev.yunlin.Model;

public class PinQueryOrder {
    private String pin;
    private String carModelName;
    private String vin;

    public String getPin() {
        return pin;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public String getVin() {
        return vin;
    }
}
