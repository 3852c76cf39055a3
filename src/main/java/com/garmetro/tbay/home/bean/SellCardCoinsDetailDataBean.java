/*
 * Holds a coins-detail response as plain data: an error code and error text beside a payload with
 * a coins balance, a redeem-rate number and a list of redeem pairs. Each accessor stores or
 * returns its field unchanged with no validation. The nested classes are static, so each can be
 * built without an outer instance.
 */
package com.garmetro.tbay.home.bean;

import java.util.List;

public class SellCardCoinsDetailDataBean {

    private String errorCode;
    private String errorInfo;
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
         * Int fields read 0 until set, so an absent value cannot be told apart from a real zero.
         */
        private int coinsBalance;
        private int showRedeemRate;
        private List<RedeemPairsBean> redeemPairs;

        public int getCoinsBalance() {
            return coinsBalance;
        }

        public void setCoinsBalance(int coinsBalance) {
            this.coinsBalance = coinsBalance;
        }

        public int getShowRedeemRate() {
            return showRedeemRate;
        }

        public void setShowRedeemRate(int showRedeemRate) {
            this.showRedeemRate = showRedeemRate;
        }

        /**
         * Returns the stored list itself, which is null until setRedeemPairs runs, and changes a
         * caller makes to it show up here.
         */
        public List<RedeemPairsBean> getRedeemPairs() {
            return redeemPairs;
        }

        public void setRedeemPairs(List<RedeemPairsBean> redeemPairs) {
            this.redeemPairs = redeemPairs;
        }

        public static class RedeemPairsBean {

            private int coinsCount;
            private int points;
            /**
             * isDefault is kept as a string while canUse is an int, so the two flags are tested in
             * different ways.
             */
            private String isDefault;
            private int canUse;

            public int getCoinsCount() {
                return coinsCount;
            }

            public void setCoinsCount(int coinsCount) {
                this.coinsCount = coinsCount;
            }

            public int getPoints() {
                return points;
            }

            public void setPoints(int points) {

                this.points = points;
            }

            public String getIsDefault() {
                return isDefault;
            }

            public void setIsDefault(String isDefault) {
                this.isDefault = isDefault;
            }

            public int getCanUse() {
                return canUse;
            }

            public void setCanUse(int canUse) {
                this.canUse = canUse;
            }
        }
    }
}
