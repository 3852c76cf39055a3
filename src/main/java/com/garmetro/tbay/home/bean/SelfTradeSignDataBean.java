/*
 * Wraps one object holding a signature string and a timestamp string; both stay null until set and
 * are returned unchanged.
 */
package com.garmetro.tbay.home.bean;

/** Answer of 808420: the signature for the self-trade websocket. */
public class SelfTradeSignDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String signature;
        /**
         * The timestamp is kept as text, so it must be parsed before any time arithmetic.
         */
        private String timestamp;

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}
