/*
 * Holds the OTC orders for a chat as a flat list. Each entry carries code and status, the other
 * party's name and photo, the coin icon, coin and currency, the count, amount and price, and a
 * single cancel countdown. There is no logic; unset fields read as null or 0.
 */
package com.garmetro.tbay.message.bean;

import java.util.List;

/** Answer of 806729: the OTC orders in progress shown in a chat. */
public class ChatOTCOrderListDataBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String code;
        private String status;
        private String buyUser;
        private String oppositeNickName;
        private String oppositePhoto;
        /**
         * A coin icon here, where the card order bean has a payment icon and name instead.
         */
        private String coinIcon;
        private String tradeCoin;
        private String tradeCurrency;
        /**
         * Count, amount and price are stored separately, and nothing here checks that amount
         * equals count times price. With doubles, 3 * 0.1 gives 0.30000000000000004, so compare
         * with a tolerance.
         */
        private double tradeCount;
        private double tradeAmount;
        private double tradePrice;
        /**
         * The only countdown on an OTC order; 0 is also the value when it is unset.
         */
        private long cancelTimeRemaining;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getBuyUser() {
            return buyUser;
        }

        public void setBuyUser(String buyUser) {
            this.buyUser = buyUser;
        }

        public String getOppositeNickName() {
            return oppositeNickName;
        }

        public void setOppositeNickName(String oppositeNickName) {
            this.oppositeNickName = oppositeNickName;
        }

        public String getOppositePhoto() {
            return oppositePhoto;
        }

        public void setOppositePhoto(String oppositePhoto) {
            this.oppositePhoto = oppositePhoto;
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

        public double getTradeCount() {
            return tradeCount;
        }

        public void setTradeCount(double tradeCount) {
            this.tradeCount = tradeCount;
        }

        public double getTradeAmount() {
            return tradeAmount;
        }

        public void setTradeAmount(double tradeAmount) {
            this.tradeAmount = tradeAmount;
        }

        public double getTradePrice() {
            return tradePrice;
        }

        public void setTradePrice(double tradePrice) {
            this.tradePrice = tradePrice;
        }

        public long getCancelTimeRemaining() {
            return cancelTimeRemaining;
        }

        public void setCancelTimeRemaining(long cancelTimeRemaining) {
            this.cancelTimeRemaining = cancelTimeRemaining;
        }
    }
}
