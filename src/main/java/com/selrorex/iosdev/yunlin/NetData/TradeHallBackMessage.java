package com.selrorex.iosdev.yunlin.NetData;

/**
 * This class has getters only. id and status stay 0 unless filled reflectively, so 0 cannot be
 * told apart from an absent value.
 */
public class TradeHallBackMessage {
    private int id;
    private int status;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }
}
