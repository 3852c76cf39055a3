/*
 * Holds a parsed user statistics response: an error code and message plus a DataBean of per-user
 * order counters. Sell counters and otcSell counters are kept as separate groups, and nothing here
 * sums or cross-checks them. Every counter is a primitive int, so an unset one reads as 0 and
 * cannot be told apart from a real zero.
 */
package com.garmetro.tbay.userCenter.bean;

public class UserStatisticalDataBean {

    /**
     * A String, so matching a code needs equals rather than ==.
     */
    private String errorCode;
    private String errorInfo;
    /**
     * Null until setData runs, so readers must check it before calling its getters.
     */
    private DataBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A plain string with no format enforced.
         */
        private String userId;
        /**
         * Four counters for sell orders in the states their names give; each is set on its own,
         * and no total is stored.
         */
        private int sellTradingOrderNum;
        private int sellDisputeOrderNum;
        private int sellInDisputeOrderNum;
        private int sellCompleteOrderNum;
        /**
         * A second group with its own to-pay, to-release, dispute and complete counts, again held
         * as independent values.
         */
        private int otcSellToPayOrderNum;
        private int otcSellToReleaseOrderNum;
        private int otcSellDisputeOrderNum;
        private int otcSellCompleteOrderNum;
        /**
         * Held apart from both order groups and never combined with them here.
         */
        private int haopingNum;
        /**
         * Kept as the raw date-time string; any parsing or formatting is left to the caller.
         */
        private String createDatetime;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getSellTradingOrderNum() {
            return sellTradingOrderNum;
        }

        public void setSellTradingOrderNum(int sellTradingOrderNum) {
            this.sellTradingOrderNum = sellTradingOrderNum;
        }

        public int getSellDisputeOrderNum() {
            return sellDisputeOrderNum;
        }

        public void setSellDisputeOrderNum(int sellDisputeOrderNum) {
            this.sellDisputeOrderNum = sellDisputeOrderNum;
        }

        public int getSellInDisputeOrderNum() {
            return sellInDisputeOrderNum;
        }

        public void setSellInDisputeOrderNum(int sellInDisputeOrderNum) {
            this.sellInDisputeOrderNum = sellInDisputeOrderNum;
        }

        public int getSellCompleteOrderNum() {
            return sellCompleteOrderNum;
        }

        public void setSellCompleteOrderNum(int sellCompleteOrderNum) {
            this.sellCompleteOrderNum = sellCompleteOrderNum;
        }

        public int getOtcSellToPayOrderNum() {
            return otcSellToPayOrderNum;
        }

        public void setOtcSellToPayOrderNum(int otcSellToPayOrderNum) {
            this.otcSellToPayOrderNum = otcSellToPayOrderNum;
        }

        public int getOtcSellToReleaseOrderNum() {
            return otcSellToReleaseOrderNum;
        }

        public void setOtcSellToReleaseOrderNum(int otcSellToReleaseOrderNum) {
            this.otcSellToReleaseOrderNum = otcSellToReleaseOrderNum;
        }

        public int getOtcSellDisputeOrderNum() {
            return otcSellDisputeOrderNum;
        }

        public void setOtcSellDisputeOrderNum(int otcSellDisputeOrderNum) {
            this.otcSellDisputeOrderNum = otcSellDisputeOrderNum;
        }

        public int getOtcSellCompleteOrderNum() {
            return otcSellCompleteOrderNum;
        }

        public void setOtcSellCompleteOrderNum(int otcSellCompleteOrderNum) {
            this.otcSellCompleteOrderNum = otcSellCompleteOrderNum;
        }

        public int getHaopingNum() {
            return haopingNum;
        }

        public void setHaopingNum(int haopingNum) {
            this.haopingNum = haopingNum;
        }

        public String getCreateDatetime() {
            return createDatetime;
        }

        public void setCreateDatetime(String createDatetime) {
            this.createDatetime = createDatetime;
        }
    }
}
