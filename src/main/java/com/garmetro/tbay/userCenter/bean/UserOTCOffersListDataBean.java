/*
 * Holds one page of a user's OTC offers in the same shape as the card-offer answer: an outer
 * holder for a DataBean with the page count and item list, and each ListBean is one offer with its
 * coin, limits, price and counts. The members only store and return values. Absent numbers stay 0
 * and absent text, lists and objects stay null, so getData() and getList() need null checks before
 * use.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 806611 for a user page: the user's OTC offers, paged. */
public class UserOTCOffersListDataBean {
    /**
     * Null until setData runs.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int totalPage;
        /**
         * Returned as the same reference that was set, so changes made through getList() change
         * this bean's list; null when the answer has none.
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
            private String tradeCoin;
            private String coinIcon;
            private String tradeCurrency;
            private String updateDatetime;
            /**
             * Unlike the card-offer item, the trade limits here are doubles, so they compare
             * directly; an answer with no limits leaves both at 0.0.
             */
            private double minTrade;
            private double maxTrade;
            private double price;
            /**
             * totalCount and completeCount are doubles, so a ratio completeCount / totalCount
             * gives 0.0 / 0.0 = NaN when both are missing, and 5 / 0.0 gives Infinity rather than
             * throwing.
             */
            private double totalCount;
            private double completeCount;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getTradeCoin() {
                return tradeCoin;
            }

            public void setTradeCoin(String tradeCoin) {
                this.tradeCoin = tradeCoin;
            }

            public String getCoinIcon() {
                return coinIcon;
            }

            public void setCoinIcon(String coinIcon) {
                this.coinIcon = coinIcon;
            }

            public String getTradeCurrency() {
                return tradeCurrency;
            }

            public void setTradeCurrency(String tradeCurrency) {
                this.tradeCurrency = tradeCurrency;
            }

            public String getUpdateDatetime() {
                return updateDatetime;
            }

            public void setUpdateDatetime(String updateDatetime) {
                this.updateDatetime = updateDatetime;
            }

            public double getMinTrade() {
                return minTrade;
            }

            public void setMinTrade(double minTrade) {
                this.minTrade = minTrade;
            }

            public double getMaxTrade() {
                return maxTrade;
            }

            public void setMaxTrade(double maxTrade) {
                this.maxTrade = maxTrade;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getTotalCount() {
                return totalCount;
            }

            public void setTotalCount(double totalCount) {
                this.totalCount = totalCount;
            }

            public double getCompleteCount() {
                return completeCount;
            }

            public void setCompleteCount(double completeCount) {
                this.completeCount = completeCount;
            }
        }
    }
}
