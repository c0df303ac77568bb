package com.selrorex.iosdev.yunlin.NetData;

/**
 * SignalR 推送的消息
 */
public class SearchPathForm {
    /**
     * No setter or constructor assigns these fields, so each keeps its Java default (null, 0 or
     * false) unless it is filled reflectively.
     */
    private String id;
    private int type;
    private String target;
    private String action;
    private boolean result;
    private Content content;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public String getAction() {
        return action;
    }

    public boolean isResult() {
        return result;
    }

    public Content getContent() {
        return content;
    }

    /**
     * The payload of the pushed message. amount and minute are ints, so a value missing from the
     * message reads as 0, not null.
     */
    public static class Content {
        private String demandId;
        private String userId;
        private int amount;
        private int minute;
        private String explain;

        public String getDemandId() {
            return demandId;
        }

        public String getUserId() {
            return userId;
        }

        public int getAmount() {
            return amount;
        }

        public int getMinute() {
            return minute;
        }

        public String getExplain() {
            return explain;
        }
    }
}
