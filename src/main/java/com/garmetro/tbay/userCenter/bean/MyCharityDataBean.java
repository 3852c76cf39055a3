/*
 * Wraps one DataBean of four text fields in a single data field, with plain getters and setters
 * and no conversion of any value.
 */
package com.garmetro.tbay.userCenter.bean;

/** Answer of 808835: the user's charity figures. */
public class MyCharityDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The figures are strings, so they come back in whatever text form was set; adding or
         * comparing them needs a parse first, and "10" sorts before "9" as text.
         */
        private String tradeCount;
        private String helpPeople;
        private String helpSite;
        /**
         * Held as a plain string; nothing here checks its form.
         */
        private String charityShareImg;

        public String getTradeCount() {
            return tradeCount;
        }

        public void setTradeCount(String tradeCount) {
            this.tradeCount = tradeCount;
        }

        public String getHelpPeople() {
            return helpPeople;
        }

        public void setHelpPeople(String helpPeople) {
            this.helpPeople = helpPeople;
        }

        public String getHelpSite() {
            return helpSite;
        }

        public void setHelpSite(String helpSite) {
            this.helpSite = helpSite;
        }

        public String getCharityShareImg() {
            return charityShareImg;
        }

        public void setCharityShareImg(String charityShareImg) {
            this.charityShareImg = charityShareImg;
        }
    }
}
