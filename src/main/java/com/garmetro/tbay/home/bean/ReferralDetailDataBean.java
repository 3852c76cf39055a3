/*
 * Wraps one object holding only an id string; getData returns null when nothing was set, so
 * callers must check it before reading the id.
 */
package com.garmetro.tbay.home.bean;

/** Answer of 808808: the current referral activity, or no data. */
public class ReferralDetailDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
