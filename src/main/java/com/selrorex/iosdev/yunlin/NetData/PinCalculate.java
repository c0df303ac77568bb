package com.selrorex.iosdev.yunlin.NetData;

public class PinCalculate {
}
