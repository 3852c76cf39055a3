/*
 * A two-level answer holder: data wraps a DataBean with a code, a message and a data string. The
 * data string is kept as raw text, to be read a second time into a bean such as
 * SelfTradeLineupDataBean or SelfTradeStreamDataBean.
 */
package com.garmetro.tbay.self_trade.bean;

/** Answer of 808421/808423: a code (200 = done), a message and a JSON text. */
public class DataFromOutsideBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int code;
        /**
         * A String, so it is parsed separately from the outer answer.
         */
        private String data;
        private String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
