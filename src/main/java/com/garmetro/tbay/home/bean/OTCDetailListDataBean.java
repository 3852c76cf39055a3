/*
 * Holds one page of OTC offers: the outer bean wraps a single DataBean, which carries the page
 * count and a list of offer rows. Reading an offer goes through getData, then getList, then an
 * index, and each step can be null until set, so each needs a check. None of the classes compute
 * or validate anything.
 */
package com.garmetro.tbay.home.bean;

import java.util.List;

/** Answer of 806611: the OTC buy offers, paged. */
public class OTCDetailListDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Reads 0 when unset, so code that compares a page number against it sees no pages at all
         * in that case.
         */
        private int totalPage;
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
            private String userId;
            private String tradeCurrency;
            /**
             * minTrade, maxTrade and price are doubles here; nothing ensures minTrade is not above
             * maxTrade.
             */
            private double minTrade;
            private double maxTrade;
            private double price;
            /**
             * An int status that reads 0 when unset; this class defines no meaning for its values.
             */
            private int chooseOfferStatus;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getTradeCurrency() {
                return tradeCurrency;
            }

            public void setTradeCurrency(String tradeCurrency) {
                this.tradeCurrency = tradeCurrency;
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

            public int getChooseOfferStatus() {
                return chooseOfferStatus;
            }

            public void setChooseOfferStatus(int chooseOfferStatus) {
                this.chooseOfferStatus = chooseOfferStatus;
            }
        }
    }
}
