/*
 * Holds the card orders for a chat as a flat list. Each entry carries the order code and status,
 * the other party's name and photo, the payment method's icon and name, the traded coin and
 * currency, three money figures and three countdown values. There is no logic: numbers read 0 and
 * strings null until set.
 */
package com.garmetro.tbay.message.bean;

import java.util.List;

/** Answer of 806168: the card orders in progress shown in a chat. */
public class ChatCardOrderListDataBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Code and status are free strings; no enum or check here limits their values, so compare
         * them exactly as they arrive.
         */
        private String code;
        private String status;
        /**
         * A string rather than a boolean, holding whatever value was set.
         */
        private String buyUser;
        private String oppositeNickName;
        private String oppositePhoto;
        private String paymentIcon;
        private String paymentName;
        private String tradeCurrency;
        private String tradeCoin;
        /**
         * amount, calculateTotalPrice and discount are binary doubles, so for example 0.1 + 0.2
         * gives 0.30000000000000004. Round when showing values and use a tolerance when comparing
         * them.
         */
        private double amount;
        private double calculateTotalPrice;
        private double discount;
        /**
         * Each stage has its own countdown, and the class does not fix their unit. An unset field
         * also reads 0, so 0 cannot tell an expired countdown from a missing one.
         */
        private long arbitrationTimeRemaining;
        private long cancelTimeRemaining;
        private long releaseTimeRemaining;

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

        public String getPaymentIcon() {
            return paymentIcon;
        }

        public void setPaymentIcon(String paymentIcon) {
            this.paymentIcon = paymentIcon;
        }

        public String getPaymentName() {
            return paymentName;
        }

        public void setPaymentName(String paymentName) {
            this.paymentName = paymentName;
        }

        public String getTradeCurrency() {
            return tradeCurrency;
        }

        public void setTradeCurrency(String tradeCurrency) {
            this.tradeCurrency = tradeCurrency;
        }

        public String getTradeCoin() {
            return tradeCoin;
        }

        public void setTradeCoin(String tradeCoin) {
            this.tradeCoin = tradeCoin;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getCalculateTotalPrice() {
            return calculateTotalPrice;
        }

        public void setCalculateTotalPrice(double calculateTotalPrice) {
            this.calculateTotalPrice = calculateTotalPrice;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public long getArbitrationTimeRemaining() {
            return arbitrationTimeRemaining;
        }

        public void setArbitrationTimeRemaining(long arbitrationTimeRemaining) {
            this.arbitrationTimeRemaining = arbitrationTimeRemaining;
        }

        public long getCancelTimeRemaining() {
            return cancelTimeRemaining;
        }

        public void setCancelTimeRemaining(long cancelTimeRemaining) {
            this.cancelTimeRemaining = cancelTimeRemaining;
        }

        public long getReleaseTimeRemaining() {
            return releaseTimeRemaining;
        }

        public void setReleaseTimeRemaining(long releaseTimeRemaining) {
            this.releaseTimeRemaining = releaseTimeRemaining;
        }
    }
}
