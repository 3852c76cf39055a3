/*
 * Nests four levels below data: DataBean holds the page count and rows, each ListBean pairs a
 * toUser string with a ToUserInfoBean, and that holds profile fields plus a
 * UserGiftcardStatisticsBean of three counts. Each level is its own object that may be null on its
 * own, so reading a count such as haopingNum needs a null check at data, list, row, toUserInfo and
 * userGiftcardStatistics in turn. Setters store the references they are given, so one nested
 * object shared by two rows shares its changes too.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 805155: trusted or blocked trading partners, paged. */
public class MyPartnerListDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Reads 0 when unset.
         */
        private int totalPage;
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
            /**
             * Held apart from toUserInfo; nothing here ties the two together or checks that they
             * describe the same user.
             */
            private String toUser;
            private ToUserInfoBean toUserInfo;

            public String getToUser() {
                return toUser;
            }

            public void setToUser(String toUser) {
                this.toUser = toUser;
            }

            public ToUserInfoBean getToUserInfo() {
                return toUserInfo;
            }

            public void setToUserInfo(ToUserInfoBean toUserInfo) {
                this.toUserInfo = toUserInfo;
            }

            public static class ToUserInfoBean {
                private String photo;
                private String nickname;
                /**
                 * Starts false on a new ToUserInfoBean, so an unset flag and a false flag look
                 * alike.
                 */
                private boolean serverFlag;
                /**
                 * Null until set, even when the rest of ToUserInfoBean is filled.
                 */
                private UserGiftcardStatisticsBean userGiftcardStatistics;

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

                public UserGiftcardStatisticsBean getUserGiftcardStatistics() {
                    return userGiftcardStatistics;
                }

                public void setUserGiftcardStatistics(UserGiftcardStatisticsBean userGiftcardStatistics) {
                    this.userGiftcardStatistics = userGiftcardStatistics;
                }

                public static class UserGiftcardStatisticsBean {
                    /**
                     * The three counts are strings, not numbers; adding or sorting them needs a
                     * parse, since in text order "10" comes before "9".
                     */
                    private String toTrustNum;
                    private String completeOrderNum;
                    private String haopingNum;

                    public String getToTrustNum() {
                        return toTrustNum;
                    }

                    public void setToTrustNum(String toTrustNum) {
                        this.toTrustNum = toTrustNum;
                    }

                    public String getCompleteOrderNum() {
                        return completeOrderNum;
                    }

                    public void setCompleteOrderNum(String completeOrderNum) {
                        this.completeOrderNum = completeOrderNum;
                    }

                    public String getHaopingNum() {
                        return haopingNum;
                    }

                    public void setHaopingNum(String haopingNum) {
                        this.haopingNum = haopingNum;
                    }
                }
            }
        }
    }
}
