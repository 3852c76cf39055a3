/*
 * Holds a parsed check-in detail response: an error code and message plus a DataBean carrying
 * sign-in progress, trade reward progress, browse tasks, point and coin balances and a push
 * setting. All nested types are plain getter/setter holders with no logic, so every rule about
 * their values lives in the code that fills and reads them. Getters hand back the stored objects
 * and lists themselves, so changing a returned list changes this bean. Unset int fields read as 0
 * and unset object fields as null.
 */
package com.garmetro.tbay.userCenter.bean;

import java.math.BigDecimal;
import java.util.List;

public class CheckInDetailDataBean {

    /**
     * A String, so a code check needs equals rather than ==.
     */
    private String errorCode;
    private String errorInfo;
    /**
     * Stays null until setData is called, so readers must check it before reaching into the nested
     * beans.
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

    /**
     * Payload of the response; every field is independent and none is derived from another here.
     */
    public static class DataBean {

        private SignDataBean signData;
        /**
         * An int, so a balance with a fractional part cannot be held, and an absent value reads as
         * 0.
         */
        private int coinsBalance;
        private TradeDataBean tradeData;
        /**
         * BigDecimal keeps the amount exact. Its equals also compares scale, so 1.0 and 1.00
         * differ, and compareTo is the way to test numeric equality.
         */
        private BigDecimal exchangePointsAmount;
        /**
         * Stored as raw text, with no parsing or checking in this class.
         */
        private String pushSetting;
        /**
         * Null until set, so an empty list and a missing list are different states here.
         */
        private List<BrowseTasksBean> browseTasks;
        /**
         * These three fields are public and have no accessors, so code reads and writes them
         * directly. The price is a BigDecimal, like the points amount.
         */
        public BigDecimal exchangePersonaPrice;
        public String exchangePersonaInfo;
        public String exchangePersonaCurrency;


        public SignDataBean getSignData() {
            return signData;
        }

        public void setSignData(SignDataBean signData) {
            this.signData = signData;
        }

        public int getCoinsBalance() {
            return coinsBalance;
        }

        public void setCoinsBalance(int coinsBalance) {
            this.coinsBalance = coinsBalance;
        }

        public TradeDataBean getTradeData() {
            return tradeData;
        }

        public void setTradeData(TradeDataBean tradeData) {
            this.tradeData = tradeData;
        }

        public BigDecimal  getExchangePointsAmount() {
            return exchangePointsAmount;
        }

        public void setExchangePointsAmount(BigDecimal  exchangePointsAmount) {
            this.exchangePointsAmount = exchangePointsAmount;
        }

        public String getPushSetting() {
            return pushSetting;
        }

        public void setPushSetting(String pushSetting) {
            this.pushSetting = pushSetting;
        }

        public List<BrowseTasksBean> getBrowseTasks() {
            return browseTasks;
        }

        public void setBrowseTasks(List<BrowseTasksBean> browseTasks) {
            this.browseTasks = browseTasks;
        }

        /**
         * Sign-in progress: two day counters, a status text for today and the list of reward
         * rules.
         */
        public static class SignDataBean {

            /**
             * signDays and roundDays are separate counters; nothing here ties one to the other or
             * bounds either.
             */
            private int signDays;
            /**
             * Kept as a string rather than a boolean, so any check of it is a string comparison.
             */
            private String todaySignStatus;
            private int roundDays;
            /**
             * Each rule pairs a day count with a reward count. The list keeps whatever order it
             * was set in, since nothing here sorts it.
             */
            private List<SignRewardRuleBean> signRewardRule;

            public int getSignDays() {
                return signDays;
            }

            public void setSignDays(int signDays) {
                this.signDays = signDays;
            }

            public String getTodaySignStatus() {
                return todaySignStatus;
            }

            public void setTodaySignStatus(String todaySignStatus) {
                this.todaySignStatus = todaySignStatus;
            }

            public int getRoundDays() {
                return roundDays;
            }

            public void setRoundDays(int roundDays) {
                this.roundDays = roundDays;
            }

            public List<SignRewardRuleBean> getSignRewardRule() {
                return signRewardRule;
            }

            public void setSignRewardRule(List<SignRewardRuleBean> signRewardRule) {
                this.signRewardRule = signRewardRule;
            }

            public static class SignRewardRuleBean {

                private int days;
                private int rewardCount;
                /**
                 * A string rather than a boolean, so any test of it is a string comparison.
                 */
                private String isCheck;

                public int getRewardCount() {
                    return rewardCount;
                }

                public void setRewardCount(int rewardCount) {
                    this.rewardCount = rewardCount;
                }

                public int getDays() {
                    return days;
                }

                public void setDays(int days) {
                    this.days = days;
                }

                public String getIsCheck() {
                    return isCheck;
                }

                public void setIsCheck(String isCheck) {
                    this.isCheck = isCheck;
                }
            }
        }

        /**
         * Trade reward progress. The same five fields are repeated field for field at the start of
         * BrowseTasksBean, but the two types share no parent, so code written for one cannot
         * accept the other.
         */
        public static class TradeDataBean {

            private int receiveTimes;
            private String cardSimpleName;
            private int singleRewardCount;
            private int totalTradeTimes;
            /**
             * Null until set; the getter returns this same list, not a copy.
             */
            private List<TradeRewardBean> toReceiveRewardList;

            public int getReceiveTimes() {
                return receiveTimes;
            }

            public void setReceiveTimes(int receiveTimes) {
                this.receiveTimes = receiveTimes;
            }

            public String getCardSimpleName() {
                return cardSimpleName;
            }

            public void setCardSimpleName(String cardSimpleName) {
                this.cardSimpleName = cardSimpleName;
            }

            public int getSingleRewardCount() {
                return singleRewardCount;
            }

            public void setSingleRewardCount(int singleRewardCount) {
                this.singleRewardCount = singleRewardCount;
            }

            public int getTotalTradeTimes() {
                return totalTradeTimes;
            }

            public void setTotalTradeTimes(int totalTradeTimes) {
                this.totalTradeTimes = totalTradeTimes;
            }

            public List<TradeRewardBean> getToReceiveRewardList() {
                return toReceiveRewardList;
            }

            public void setToReceiveRewardList(List<TradeRewardBean> toReceiveRewardList) {
                this.toReceiveRewardList = toReceiveRewardList;
            }
        }

        /**
         * Shared element type of both toReceiveRewardList fields; it holds nothing but an id
         * string.
         */
        public static class TradeRewardBean {
            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }

        /**
         * A task entry in browseTasks; the fields after toReceiveRewardList are its own additions
         * to the repeated trade fields.
         */
        public static class BrowseTasksBean {

            private int receiveTimes;
            private String cardSimpleName;
            private int singleRewardCount;
            private int totalTradeTimes;
            private List<TradeRewardBean> toReceiveRewardList;
            /**
             * Separate from singleRewardCount above; both are kept and neither is computed from
             * the other.
             */
            private int rewardCount;
            private String param;
            private String name;
            /**
             * receiveStatus, type and rewardId are all free strings; no values are checked or
             * mapped in this class.
             */
            private String receiveStatus;
            private String type;
            private String rewardId;

            public int getReceiveTimes() {
                return receiveTimes;
            }

            public void setReceiveTimes(int receiveTimes) {
                this.receiveTimes = receiveTimes;
            }

            public String getCardSimpleName() {
                return cardSimpleName;
            }

            public void setCardSimpleName(String cardSimpleName) {
                this.cardSimpleName = cardSimpleName;
            }

            public int getSingleRewardCount() {
                return singleRewardCount;
            }

            public void setSingleRewardCount(int singleRewardCount) {
                this.singleRewardCount = singleRewardCount;
            }

            public int getTotalTradeTimes() {
                return totalTradeTimes;
            }

            public void setTotalTradeTimes(int totalTradeTimes) {
                this.totalTradeTimes = totalTradeTimes;
            }

            public List<TradeRewardBean> getToReceiveRewardList() {
                return toReceiveRewardList;
            }

            public void setToReceiveRewardList(List<TradeRewardBean> toReceiveRewardList) {
                this.toReceiveRewardList = toReceiveRewardList;
            }

            public int getRewardCount() {
                return rewardCount;
            }

            public void setRewardCount(int rewardCount) {
                this.rewardCount = rewardCount;
            }

            public String getParam() {
                return param;
            }

            public void setParam(String param) {
                this.param = param;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getReceiveStatus() {
                return receiveStatus;
            }

            public void setReceiveStatus(String receiveStatus) {
                this.receiveStatus = receiveStatus;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getRewardId() {
                return rewardId;
            }

            public void setRewardId(String rewardId) {
                this.rewardId = rewardId;
            }
        }
    }
}
