/*
 * Wraps a title and content pair in a DataBean under data; either getter returns null when the
 * reply lacks that field, and getData returns null when data itself is missing.
 */
package com.garmetro.tbay.home.bean;

/** Answer of 808764: the notice of a payment method or currency. */
public class BankCashMsgDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
