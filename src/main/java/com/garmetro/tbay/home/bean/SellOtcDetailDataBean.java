/*
 * Wraps one detailed OTC offer: a single DataBean carries the offering user, counts, coin, item,
 * code, discount and the price with its trade limits, plus a nested UserBean for the user's
 * profile. Each class only stores and returns values through getters and setters, with no
 * computation or validation.
 */
package com.garmetro.tbay.home.bean;

/** Answer of 806613: one OTC offer. */
public class SellOtcDetailDataBean {
    /**
     * Null until set; callers reach every offer value through it, so it must be checked first.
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
         * Null until set, so reading the nickname or photo needs a check on this object first.
         */
        private UserBean user;
        private String userId;
        /**
         * turnover, haopingNum and tradeTimes are strings, the same as in the card offer bean.
         */
        private String turnover;
        private String haopingNum;
        private String tradeTimes;
        private String tradeCoin;
        private String item;
        private String code;
        /**
         * discount is a string here, while the card offer bean keeps its discount as a double, so
         * code shared between the two cannot read it the same way.
         */
        private String discount;
        /**
         * price, minTrade and maxTrade are doubles that read 0.0 when unset; nothing here keeps
         * minTrade at or below maxTrade, so a range check belongs to the caller.
         */
        private double price;
        private double minTrade;
        private double maxTrade;

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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

        public String getTradeCoin() {
            return tradeCoin;
        }

        public void setTradeCoin(String tradeCoin) {
            this.tradeCoin = tradeCoin;
        }

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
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

        public static class UserBean {
            private String photo;
            private String nickname;
            /**
             * Reads false when unset, since it is a primitive boolean.
             */
            private boolean serverFlag;

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public boolean isServerFlag() {
                return serverFlag;
            }

            public void setServerFlag(boolean serverFlag) {
                this.serverFlag = serverFlag;
            }
        }

        /**
         * Holds nameEn and code strings, both null until set, with the same plain accessors as the
         * other nested classes.
         */
        public static class PaymentListBean {
            private String nameEn;
            private String code;

            public String getNameEn() {
                return nameEn;
            }

            public void setNameEn(String nameEn) {
                this.nameEn = nameEn;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }
    }
}
