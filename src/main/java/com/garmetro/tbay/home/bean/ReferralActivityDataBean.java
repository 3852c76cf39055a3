/*
 * Wraps one campaign object holding banner, id and award price strings, read and written through
 * bare accessors with no logic.
 */
package com.garmetro.tbay.home.bean;

/** Answer of 808804: the referral campaign. */
public class ReferralActivityDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String banner;
        private String id;
        /**
         * The award price is a string, so any arithmetic on it needs parsing, and null must be
         * handled when the field was not set.
         */
        private String inviteAwardPrice;

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInviteAwardPrice() {
            return inviteAwardPrice;
        }

        public void setInviteAwardPrice(String inviteAwardPrice) {
            this.inviteAwardPrice = inviteAwardPrice;
        }
    }
}
