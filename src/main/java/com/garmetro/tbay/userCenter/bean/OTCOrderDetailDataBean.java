/*
 * Holds one order as data, then a DataBean of text fields, three doubles, a long, a list of tag
 * names and one nested OrderCommentBean. Every accessor only reads or replaces its field; nothing
 * derives one value from another, so tradePrice, tradeAmount and tradeCount are never checked
 * against each other. Object fields start null and numeric ones at zero, so an order with no
 * comment set has orderComment null and an unset countdown reads 0.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 806720: one OTC order. */
public class OTCOrderDetailDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * code and status are text; no set of status values is enforced.
         */
        private String code;
        private String status;
        /**
         * Held as a plain string; nothing here links it to the opposite-party fields below.
         */
        private String buyUser;
        /**
         * The opposite-party fields are all text, including oppositeTurnover and
         * oppositeHaopingNum, which need parsing before any arithmetic.
         */
        private String oppositePhoto;
        private String oppositeNickName;
        private String oppositeTurnover;
        private String oppositeHaopingNum;
        /**
         * Also text, so it needs a parse before use as a number.
         */
        private String tradeTimes;
        private String tradeCurrency;
        private String tradeCoin;
        private String coinIcon;
        /**
         * realName, paymentName and accountNumber are strings stored as given; nothing here checks
         * or reformats them.
         */
        private String realName;
        private String paymentName;
        private String accountNumber;
        /**
         * Text in whatever format was set; turning it into a time is left to the caller.
         */
        private String createDatetime;
        private String arbitrateReason;
        /**
         * A string rather than a boolean, so its values are whatever text was set.
         */
        private String dismissChatGroup;
        private String item;
        /**
         * Binary doubles: 0.1 + 0.2 gives 0.30000000000000004, so amounts built from these fields
         * need rounding before display.
         */
        private double tradePrice;
        private double tradeAmount;
        private double tradeCount;
        /**
         * Starts at 0 when unset, so 0 cannot tell no time left apart from no value given.
         */
        private long cancelTimeRemaining;
        /**
         * Null until set; an empty list and a missing one are different states.
         */
        private List<String> tagNameList;
        /**
         * Null until set, so each read must check for null before reaching content or starLevel.
         */
        private OrderCommentBean orderComment;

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

        public String getOppositePhoto() {
            return oppositePhoto;
        }

        public void setOppositePhoto(String oppositePhoto) {
            this.oppositePhoto = oppositePhoto;
        }

        public String getOppositeNickName() {
            return oppositeNickName;
        }

        public void setOppositeNickName(String oppositeNickName) {
            this.oppositeNickName = oppositeNickName;
        }

        public String getOppositeTurnover() {
            return oppositeTurnover;
        }

        public void setOppositeTurnover(String oppositeTurnover) {
            this.oppositeTurnover = oppositeTurnover;
        }

        public String getOppositeHaopingNum() {
            return oppositeHaopingNum;
        }

        public void setOppositeHaopingNum(String oppositeHaopingNum) {
            this.oppositeHaopingNum = oppositeHaopingNum;
        }

        public String getTradeTimes() {
            return tradeTimes;
        }

        public void setTradeTimes(String tradeTimes) {
            this.tradeTimes = tradeTimes;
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

        public String getCoinIcon() {
            return coinIcon;
        }

        public void setCoinIcon(String coinIcon) {
            this.coinIcon = coinIcon;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getPaymentName() {
            return paymentName;
        }

        public void setPaymentName(String paymentName) {
            this.paymentName = paymentName;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public void setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        public String getCreateDatetime() {
            return createDatetime;
        }

        public void setCreateDatetime(String createDatetime) {
            this.createDatetime = createDatetime;
        }

        public String getArbitrateReason() {
            return arbitrateReason;
        }

        public void setArbitrateReason(String arbitrateReason) {
            this.arbitrateReason = arbitrateReason;
        }

        public String getDismissChatGroup() {
            return dismissChatGroup;
        }

        public void setDismissChatGroup(String dismissChatGroup) {
            this.dismissChatGroup = dismissChatGroup;
        }

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public double getTradePrice() {
            return tradePrice;
        }

        public void setTradePrice(double tradePrice) {
            this.tradePrice = tradePrice;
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

        public long getCancelTimeRemaining() {
            return cancelTimeRemaining;
        }

        public void setCancelTimeRemaining(long cancelTimeRemaining) {
            this.cancelTimeRemaining = cancelTimeRemaining;
        }

        public List<String> getTagNameList() {
            return tagNameList;
        }

        public void setTagNameList(List<String> tagNameList) {
            this.tagNameList = tagNameList;
        }

        public OrderCommentBean getOrderComment() {
            return orderComment;
        }

        public void setOrderComment(OrderCommentBean orderComment) {
            this.orderComment = orderComment;
        }

        /**
         * Three strings; starLevel is text, so "5" must be parsed before it can be compared with a
         * number.
         */
        public static class OrderCommentBean {
            private String code;
            private String content;
            private String starLevel;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getStarLevel() {
                return starLevel;
            }

            public void setStarLevel(String starLevel) {
                this.starLevel = starLevel;
            }
        }
    }
}
