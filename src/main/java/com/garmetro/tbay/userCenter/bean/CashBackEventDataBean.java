/*
 * Holds the cash-back contest answer. A wrapper keeps one DataBean, which pairs a previous act id
 * and an end-seconds count with two nested beans: one carries a rule link, the other the ranked
 * award list. Data goes in only through setters and comes back out through getters; nothing
 * computes ranks, totals or remaining time. A reader goes from getData to getRushList to
 * getRushListAwardList, and any step can return null.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 808107/808106: the cash-back contest and its leaderboard. */
public class CashBackEventDataBean {
    /**
     * Null until setData runs.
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
         * Text id, null when unset.
         */
        private String previousActId;
        /**
         * A stored count that never changes by itself. A value of 3600 set now still reads 3600 an
         * hour later, so any countdown must track elapsed time outside this class.
         */
        private long endSeconds;
        private CumulativeTradeBean cumulativeTrade;
        private RushListBean rushList;

        public String getPreviousActId() {
            return previousActId;
        }

        public void setPreviousActId(String previousActId) {
            this.previousActId = previousActId;
        }

        public long getEndSeconds() {
            return endSeconds;
        }

        public void setEndSeconds(long endSeconds) {
            this.endSeconds = endSeconds;
        }

        public CumulativeTradeBean getCumulativeTrade() {
            return cumulativeTrade;
        }

        public void setCumulativeTrade(CumulativeTradeBean cumulativeTrade) {
            this.cumulativeTrade = cumulativeTrade;
        }

        public RushListBean getRushList() {
            return rushList;
        }

        public void setRushList(RushListBean rushList) {
            this.rushList = rushList;
        }

        /**
         * Carries only ruleUrl, which is stored as text and not checked here.
         */
        public static class CumulativeTradeBean {
            private String ruleUrl;

            public String getRuleUrl() {
                return ruleUrl;
            }

            public void setRuleUrl(String ruleUrl) {
                this.ruleUrl = ruleUrl;
            }
        }

        /**
         * The leaderboard block: four strings, a double total and the list of ranked entries.
         */
        public static class RushListBean {
            private String indexImage;
            private String status;
            private String startDatetime;
            private String endDatetime;
            /**
             * A double, not an int, and not summed from the entries' awardAmount values. Nothing
             * here compares the two.
             */
            private double totalAwardCount;
            /**
             * Entries are kept in the order they were stored; this class does not sort them by
             * rank.
             */
            private List<RushListAwardListBean> rushListAwardList;

            public String getIndexImage() {
                return indexImage;
            }

            public void setIndexImage(String indexImage) {
                this.indexImage = indexImage;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStartDatetime() {
                return startDatetime;
            }

            public void setStartDatetime(String startDatetime) {
                this.startDatetime = startDatetime;
            }

            public String getEndDatetime() {
                return endDatetime;
            }

            public void setEndDatetime(String endDatetime) {
                this.endDatetime = endDatetime;
            }

            public double getTotalAwardCount() {
                return totalAwardCount;
            }

            public void setTotalAwardCount(double totalAwardCount) {
                this.totalAwardCount = totalAwardCount;
            }

            public List<RushListAwardListBean> getRushListAwardList() {
                return rushListAwardList;
            }

            public void setRushListAwardList(List<RushListAwardListBean> rushListAwardList) {
                this.rushListAwardList = rushListAwardList;
            }

            public static class RushListAwardListBean {
                /**
                 * Stored as given and 0 if never set. No check keeps ranks unique or in sequence
                 * across the list.
                 */
                private int rank;
                private String userId;
                private String userNickname;
                private String userPhoto;
                /**
                 * awardAmount, points, sprintPoints and sprintAward are four independent doubles,
                 * and none of them is computed from another here.
                 */
                private double awardAmount;
                private double points;
                private double sprintPoints;
                private double sprintAward;

                public int getRank() {
                    return rank;
                }

                public void setRank(int rank) {
                    this.rank = rank;
                }

                public String getUserId() {
                    return userId;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }

                public String getUserNickname() {
                    return userNickname;
                }

                public void setUserNickname(String userNickname) {
                    this.userNickname = userNickname;
                }

                public String getUserPhoto() {
                    return userPhoto;
                }

                public void setUserPhoto(String userPhoto) {
                    this.userPhoto = userPhoto;
                }

                public double getAwardAmount() {
                    return awardAmount;
                }

                public void setAwardAmount(double awardAmount) {
                    this.awardAmount = awardAmount;
                }

                public double getPoints() {
                    return points;
                }

                public void setPoints(double points) {
                    this.points = points;
                }

                public double getSprintPoints() {
                    return sprintPoints;
                }

                public void setSprintPoints(double sprintPoints) {
                    this.sprintPoints = sprintPoints;
                }

                public double getSprintAward() {
                    return sprintAward;
                }

                public void setSprintAward(double sprintAward) {
                    this.sprintAward = sprintAward;
                }
            }
        }
    }
}
