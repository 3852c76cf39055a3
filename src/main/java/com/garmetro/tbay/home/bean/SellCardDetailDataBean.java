/*
 * Wraps one detailed card offer: the outer bean holds a single DataBean, which carries the offer's
 * identity, terms, counts, explanation, tags and a nested UserBean for the offering user. Most
 * fields are private with paired getters and setters, while tradeMode and isFirstPlaceOrder are
 * public fields with no accessors and are read or written directly. No method computes or checks
 * anything, so every value comes back exactly as it was stored.
 */
package com.garmetro.tbay.home.bean;

import java.util.List;

/** Answer of 806207: one card offer. */
public class SellCardDetailDataBean {
    /**
     * Null until set; reading any offer detail goes through getData first, so that call needs a
     * null check.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String userId;
        private String giftcardType;
        private String giftcardAttribute;
        private String tradeCurrency;
        private String code;
        private String paymentName;
        private String paymentIcon;
        /**
         * turnover, haopingNum and tradeTimes are strings, so any numeric comparison between
         * offers needs parsing first.
         */
        private String turnover;
        private String haopingNum;
        private String tradeTimes;
        private String defaultCurrencySymbol;
        /**
         * A market rate kept as text; multiplying it with discount or vipPremiumPrice requires
         * parsing it to a number first.
         */
        private String defaultCurrencyMarketRate;
        /**
         * showExplain is an int held beside this text, but this class does not tie the two, so
         * callers must read both.
         */
        private String explain;
        /**
         * fixTrade is a string here, unlike minTrade and maxTrade, which are ints.
         */
        private String fixTrade;
        /**
         * Null until set, so getUser().getNickname() needs a check on the user first.
         */
        private UserBean user;
        /**
         * discount and vipPremiumPrice are doubles that read 0.0 when unset.
         */
        private double discount;
        private double vipPremiumPrice;
        /**
         * Here the trade limits are ints, while the OTC offer beans keep theirs as doubles;
         * nothing ensures minTrade does not exceed maxTrade.
         */
        private int minTrade;
        private int maxTrade;
        private int showExplain;
        /**
         * Null when unset, not an empty list; the getter returns the stored list itself, so
         * changes through it affect this bean.
         */
        private List<String> tagList;
        /**
         * Public with no getter or setter: code reads and writes it directly, and it stays null
         * until assigned.
         */
        public String tradeMode;
        /**
         * Also public and accessor-free; as an int it reads 0 when never assigned.
         */
        public int isFirstPlaceOrder;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getGiftcardType() {
            return giftcardType;
        }

        public void setGiftcardType(String giftcardType) {
            this.giftcardType = giftcardType;
        }

        public String getGiftcardAttribute() {
            return giftcardAttribute;
        }

        public void setGiftcardAttribute(String giftcardAttribute) {
            this.giftcardAttribute = giftcardAttribute;
        }

        public String getTradeCurrency() {
            return tradeCurrency;
        }

        public void setTradeCurrency(String tradeCurrency) {
            this.tradeCurrency = tradeCurrency;
        }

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

        public String getTurnover() {
            return turnover;
        }

        public void setTurnover(String turnover) {
            this.turnover = turnover;
        }

        public String getHaopingNum() {
            return haopingNum;
        }

        public void setHaopingNum(String haopingNum) {
            this.haopingNum = haopingNum;
        }

        public String getTradeTimes() {
            return tradeTimes;
        }

        public void setTradeTimes(String tradeTimes) {
            this.tradeTimes = tradeTimes;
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

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public String getFixTrade() {
            return fixTrade;
        }

        public void setFixTrade(String fixTrade) {
            this.fixTrade = fixTrade;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public double getVipPremiumPrice() {
            return vipPremiumPrice;
        }

        public void setVipPremiumPrice(double vipPremiumPrice) {
            this.vipPremiumPrice = vipPremiumPrice;
        }

        public int getMinTrade() {
            return minTrade;
        }

        public void setMinTrade(int minTrade) {
            this.minTrade = minTrade;
        }

        public int getMaxTrade() {
            return maxTrade;
        }

        public void setMaxTrade(int maxTrade) {
            this.maxTrade = maxTrade;
        }

        public int getShowExplain() {
            return showExplain;
        }

        public void setShowExplain(int showExplain) {
            this.showExplain = showExplain;
        }

        public List<String> getTagList() {
            return tagList;
        }

        public void setTagList(List<String> tagList) {
            this.tagList = tagList;
        }

        public static class UserBean {
            private String nickname;
            private String photo;
            /**
             * A primitive boolean, so it reads false when unset; isServerFlag follows the
             * is-prefix getter form for booleans.
             */
            private boolean serverFlag;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public boolean isServerFlag() {
                return serverFlag;
            }

            public void setServerFlag(boolean serverFlag) {
                this.serverFlag = serverFlag;
            }
        }
    }
}
