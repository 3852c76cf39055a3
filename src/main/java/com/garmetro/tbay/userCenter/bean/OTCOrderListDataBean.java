/*
 * Holds one page of rows: data, then a DataBean with totalPage and list, then ListBean rows of
 * text fields and two doubles. Every ListBean field but one is private with a getter and setter;
 * source is public and has neither, so code reads and writes it only as row.source. No value is
 * derived or checked here.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 806722: OTC orders, paged. */
public class OTCOrderListDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Reads 0 when unset.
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
            /**
             * Public, with no accessor; starts null and changes only by direct assignment.
             */
            public String source;
            private String code;
            private String oppositeNickName;
            private String coinIcon;
            private String tradeCoin;
            private String tradeCurrency;
            /**
             * Text; no set of values is enforced here.
             */
            private String status;
            /**
             * The four date-time strings are independent; nothing orders them or checks that
             * createDatetime comes before payDatetime.
             */
            private String createDatetime;
            private String payDatetime;
            private String arbitrateCreateDatetime;
            private String orderDatetime;
            /**
             * Binary doubles, so 0.1 * 3 gives 0.30000000000000004 and shown amounts need
             * rounding.
             */
            private double tradeAmount;
            private double tradeCount;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getOppositeNickName() {
                return oppositeNickName;
            }

            public void setOppositeNickName(String oppositeNickName) {
                this.oppositeNickName = oppositeNickName;
            }

            public String getCoinIcon() {
                return coinIcon;
            }

            public void setCoinIcon(String coinIcon) {
                this.coinIcon = coinIcon;
            }

            public String getTradeCoin() {
                return tradeCoin;
            }

            public void setTradeCoin(String tradeCoin) {
                this.tradeCoin = tradeCoin;
            }

            public String getTradeCurrency() {
                return tradeCurrency;
            }

            public void setTradeCurrency(String tradeCurrency) {
                this.tradeCurrency = tradeCurrency;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getCreateDatetime() {
                return createDatetime;
            }

            public void setCreateDatetime(String createDatetime) {
                this.createDatetime = createDatetime;
            }

            public String getPayDatetime() {
                return payDatetime;
            }

            public void setPayDatetime(String payDatetime) {
                this.payDatetime = payDatetime;
            }

            public String getArbitrateCreateDatetime() {
                return arbitrateCreateDatetime;
            }

            public void setArbitrateCreateDatetime(String arbitrateCreateDatetime) {
                this.arbitrateCreateDatetime = arbitrateCreateDatetime;
            }

            public String getOrderDatetime() {
                return orderDatetime;
            }

            public void setOrderDatetime(String orderDatetime) {
                this.orderDatetime = orderDatetime;
            }

            public double getTradeAmount() {
                return tradeAmount;
            }

            public void setTradeAmount(double tradeAmount) {
                this.tradeAmount = tradeAmount;
            }

            public double getTradeCount() {
                return tradeCount;
            }

            public void setTradeCount(double tradeCount) {
                this.tradeCount = tradeCount;
            }
        }
    }
}
