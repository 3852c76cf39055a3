/*
 * Holds a list of followed card type rows, each with names, an icon, a face value range, a
 * currency symbol and a rate, all as strings behind plain getters and setters with no logic.
 */
package com.garmetro.tbay.home.bean;

import java.util.List;

/** Answer of 808960: today's rate of each followed card type. */
public class MyFollowCardTypeDataBean {
    /**
     * Null until setData runs; callers should test it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String simpleName;
        private String giftcardIcon;
        private String giftcardName;
        /**
         * minFaceValue and maxFaceValue are strings, so comparing or ordering them needs numeric
         * parsing: as text, "100" sorts before "25".
         */
        private String minFaceValue;
        private String maxFaceValue;
        private String currencySymbol;
        /**
         * The rate is text too; no format is enforced here, so parsing code must handle null or
         * non-numeric values.
         */
        private String rate;

        public String getSimpleName() {
            return simpleName;
        }

        public void setSimpleName(String simpleName) {
            this.simpleName = simpleName;
        }

        public String getGiftcardIcon() {
            return giftcardIcon;
        }

        public void setGiftcardIcon(String giftcardIcon) {
            this.giftcardIcon = giftcardIcon;
        }

        public String getGiftcardName() {
            return giftcardName;
        }

        public void setGiftcardName(String giftcardName) {
            this.giftcardName = giftcardName;
        }

        public String getMinFaceValue() {
            return minFaceValue;
        }

        public void setMinFaceValue(String minFaceValue) {
            this.minFaceValue = minFaceValue;
        }

        public String getMaxFaceValue() {
            return maxFaceValue;
        }

        public void setMaxFaceValue(String maxFaceValue) {
            this.maxFaceValue = maxFaceValue;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }

        public void setCurrencySymbol(String currencySymbol) {
            this.currencySymbol = currencySymbol;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }
    }
}
