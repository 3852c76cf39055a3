/*
 * Holds one page of a user's card offers as plain data holders: the outer object wraps a DataBean,
 * which carries the page count and the item list, and each ListBean is one offer. Nothing here
 * computes; every member only stores what was set and hands it back, so a reader goes getData(),
 * then getList(), then each item's getters. A field the answer lacks leaves an int or double at 0
 * and a String, List or object at null, so getData() and getList() need null checks before
 * iterating.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 806206 for a user page: the user's card offers, paged. */
public class UserCardOffersListDataBean {
    /**
     * Null until setData runs, so an answer without a data member leaves getData() returning null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int that stays 0 when the answer omits it, so only whole page counts are kept.
         */
        private int totalPage;
        /**
         * Null, not empty, when the answer has no list; getList() returns the same list object
         * that was set, so changes made through it change this bean.
         */
        private List<ListBean> list;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String code;
            private String paymentName;
            private String paymentIcon;
            /**
             * minTrade and maxTrade are text here, unlike the double amounts below, so any range
             * check on them needs a parse first, e.g. "100" to 100.0.
             */
            private String minTrade;
            private String maxTrade;
            private String defaultCurrencySymbol;
            /**
             * Also text, so any conversion using it must parse it to a number first.
             */
            private String defaultCurrencyMarketRate;
            private String tradeCurrency;
            private String createDatetime;
            /**
             * Doubles hold amounts in binary, so sums can drift: 0.1 + 0.2 gives
             * 0.30000000000000004; round or format before showing them.
             */
            private double totalBuyAmount;
            private double tradeAmount;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getPaymentName() {
                return paymentName;
            }

            public void setPaymentName(String paymentName) {
                this.paymentName = paymentName;
            }

            public String getPaymentIcon() {
                return paymentIcon;
            }

            public void setPaymentIcon(String paymentIcon) {
                this.paymentIcon = paymentIcon;
            }

            public String getMinTrade() {
                return minTrade;
            }

            public void setMinTrade(String minTrade) {
                this.minTrade = minTrade;
            }

            public String getMaxTrade() {
                return maxTrade;
            }

            public void setMaxTrade(String maxTrade) {
                this.maxTrade = maxTrade;
            }

            public String getDefaultCurrencySymbol() {
                return defaultCurrencySymbol;
            }

            public void setDefaultCurrencySymbol(String defaultCurrencySymbol) {
                this.defaultCurrencySymbol = defaultCurrencySymbol;
            }

            public String getDefaultCurrencyMarketRate() {
                return defaultCurrencyMarketRate;
            }

            public void setDefaultCurrencyMarketRate(String defaultCurrencyMarketRate) {
                this.defaultCurrencyMarketRate = defaultCurrencyMarketRate;
            }

            public String getTradeCurrency() {
                return tradeCurrency;
            }

            public void setTradeCurrency(String tradeCurrency) {
                this.tradeCurrency = tradeCurrency;
            }

            public String getCreateDatetime() {
                return createDatetime;
            }

            public void setCreateDatetime(String createDatetime) {
                this.createDatetime = createDatetime;
            }

            public double getTotalBuyAmount() {
                return totalBuyAmount;
            }

            public void setTotalBuyAmount(double totalBuyAmount) {
                this.totalBuyAmount = totalBuyAmount;
            }

            public double getTradeAmount() {
                return tradeAmount;
            }

            public void setTradeAmount(double tradeAmount) {
                this.tradeAmount = tradeAmount;
            }
        }
    }
}
