/*
 * Wraps one summary object with card type, turnover, comments, currency symbol, rate and speed,
 * all strings behind accessors that store and return values as given.
 */
package com.garmetro.tbay.home.bean;

/** Answer of 808442: the self-trade summary of a card type. */
public class SelfTradeDataBean {
    /**
     * Null until set; each getter on the nested object also returns null for any field never
     * filled.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String giftcardType;
        /**
         * Turnover, rate and speed are strings, so numeric use means parsing them first, and
         * nothing here checks their format.
         */
        private String turnover;
        private String goodsComments;
        private String defaultCurrencySymbol;
        /**
         * As text, "9.5" and "9.50" are different strings, so rates should be compared as parsed
         * numbers.
         */
        private String rate;
        private String speed;

        public String getGiftcardType() {
            return giftcardType;
        }

        public void setGiftcardType(String giftcardType) {
            this.giftcardType = giftcardType;
        }

        public String getTurnover() {
            return turnover;
        }

        public void setTurnover(String turnover) {
            this.turnover = turnover;
        }

        public String getGoodsComments() {
            return goodsComments;
        }

        public void setGoodsComments(String goodsComments) {
            this.goodsComments = goodsComments;
        }

        public String getDefaultCurrencySymbol() {
            return defaultCurrencySymbol;
        }

        public void setDefaultCurrencySymbol(String defaultCurrencySymbol) {
            this.defaultCurrencySymbol = defaultCurrencySymbol;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }
    }
}
