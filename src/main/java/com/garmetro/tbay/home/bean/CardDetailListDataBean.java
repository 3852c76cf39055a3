/*
 * Mirrors a paged reply: data holds the page count and a list of ListBean offers, and each offer
 * nests an optional UserBean and an optional RaisePointTicket. The classes only store values
 * through getters and setters, plus a few public fields that have no accessors at all; nothing
 * converts the many numeric-looking strings, so callers parse them themselves.
 */
package com.garmetro.tbay.home.bean;

import java.util.List;

/** Answer of 806206: the card offers, paged. */
public class CardDetailListDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int, so a reply without totalPage reads as 0.
         */
        private int totalPage;
        /**
         * Null, not empty, when the reply lacks a list.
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
            private String paymentName;
            private String paymentIcon;
            /**
             * These flags arrive as text, not booleans, so a check has to compare the string value
             * itself.
             */
            private String isPromoted;
            private String isNewServer;
            /**
             * These counts and limits are strings; parse them before arithmetic, since comparing
             * the text puts "100" before "99".
             */
            private String monthAvgTradeTimes;
            private String turnover;
            private String haopingNum;
            private String minTrade;
            private String maxTrade;
            private String defaultCurrencySymbol;
            /**
             * Also text; Double.parseDouble would throw on a null or non-numeric value here.
             */
            private String defaultCurrencyMarketRate;
            private String tradeCurrency;
            private String currencyIcon;
            /**
             * A second currency symbol beside defaultCurrencySymbol; each has its own setter and
             * nothing keeps the two in step.
             */
            private String currencySymbol;
            /**
             * tagList goes through accessors while modeTagList below is a bare public field;
             * either may be null.
             */
            private List<String> tagList;
            /**
             * No getter or setter exists, so code uses the field directly.
             */
            public List<String> modeTagList;
            /**
             * Null when the offer carries no user object, so dereferencing getUser() needs a
             * check.
             */
            private UserBean user;
            /**
             * A double that reads as 0.0 when absent, so a missing premium looks the same as a
             * zero premium.
             */
            private double vipPremiumPrice;
            /**
             * Null when the offer has no ticket.
             */
            private RaisePointTicket raisePointTicket;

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

            public String getIsPromoted() {
                return isPromoted;
            }

            public void setIsPromoted(String isPromoted) {
                this.isPromoted = isPromoted;
            }

            public String getIsNewServer() {
                return isNewServer;
            }

            public void setIsNewServer(String isNewServer) {
                this.isNewServer = isNewServer;
            }

            public String getMonthAvgTradeTimes() {
                return monthAvgTradeTimes;
            }

            public void setMonthAvgTradeTimes(String monthAvgTradeTimes) {
                this.monthAvgTradeTimes = monthAvgTradeTimes;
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

            public String getMinTrade() {
                return minTrade;
            }

            public void setMinTrade(String minTrade) {
                this.minTrade = minTrade;
            }

            public String getMaxTrade() {
                return maxTrade;
            }

            public void setMaxTrade(String maxTrade) {
                this.maxTrade = maxTrade;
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

            public String getTradeCurrency() {
                return tradeCurrency;
            }

            public void setTradeCurrency(String tradeCurrency) {
                this.tradeCurrency = tradeCurrency;
            }

            public String getCurrencyIcon() {
                return currencyIcon;
            }

            public void setCurrencyIcon(String currencyIcon) {
                this.currencyIcon = currencyIcon;
            }

            public String getCurrencySymbol() {
                return currencySymbol;
            }

            public void setCurrencySymbol(String currencySymbol) {
                this.currencySymbol = currencySymbol;
            }

            public List<String> getTagList() {
                return tagList;
            }

            public void setTagList(List<String> tagList) {
                this.tagList = tagList;
            }

            public UserBean getUser() {
                return user;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            public double getVipPremiumPrice() {
                return vipPremiumPrice;
            }

            public void setVipPremiumPrice(double vipPremiumPrice) {
                this.vipPremiumPrice = vipPremiumPrice;
            }

            public RaisePointTicket getRaisePointTicket() {
                return raisePointTicket;
            }

            public void setRaisePointTicket(RaisePointTicket raisePointTicket) {
                this.raisePointTicket = raisePointTicket;
            }

            /**
             * Minimal profile attached to each offer: display name, photo reference and one flag.
             */
            public static class UserBean {
                private String nickname;
                private String photo;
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

                /**
                 * Uses the JavaBean is-prefix for booleans; a missing value reads as false.
                 */
                public boolean isServerFlag() {
                    return serverFlag;
                }

                public void setServerFlag(boolean serverFlag) {
                    this.serverFlag = serverFlag;
                }
            }

            /**
             * Optional ticket on an offer; type and amount are public with no accessors, while the
             * other fields go through getters and setters.
             */
            public static class RaisePointTicket {
                private String indexDesc;
                public String type;
                /**
                 * Declared as Number, so it can hold whichever numeric type is stored and may be
                 * null; read it with intValue, longValue or doubleValue after a null check.
                 */
                public Number amount;
                private double rate;
                /**
                 * A boxed Integer, so null (absent) stays distinct from 0; unboxing a null here
                 * throws NullPointerException.
                 */
                private Integer remainTime;

                public String getIndexDesc() {
                    return indexDesc;
                }

                public void setIndexDesc(String indexDesc) {
                    this.indexDesc = indexDesc;
                }

                public double getRate() {
                    return rate;
                }

                public void setRate(double rate) {
                    this.rate = rate;
                }

                /**
                 * Returns the boxed value, null included.
                 */
                public Integer getRemainTime() {
                    return remainTime;
                }

                public void setRemainTime(Integer remainTime) {
                    this.remainTime = remainTime;
                }
            }
        }
    }
}
