/*
 * Holds the support agent list, each agent with a user id, nickname, string online and assigned
 * flags, a read flag and an unread count. Plain holder; SelectKFAdp reads these fields to draw
 * each row.
 */
package com.garmetro.tbay.message.bean;

import java.util.List;

/** Answer of 810000/810001: the support agents and their online status. */
public class SelectKfDataBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String userId;
        private String nickname;
        /**
         * Both are strings, and SelectKFAdp treats only "1" as online or assigned; null or
         * anything else counts as not.
         */
        private String onlineStatus;
        private String isAssign;
        /**
         * In SelectKFAdp a true readFlag overrides the count: readFlag true with unReadNum 5 shows
         * no badge.
         */
        private boolean readFlag;
        private int unReadNum;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getOnlineStatus() {
            return onlineStatus;
        }

        public void setOnlineStatus(String onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        public String getIsAssign() {
            return isAssign;
        }

        public void setIsAssign(String isAssign) {
            this.isAssign = isAssign;
        }

        public boolean isReadFlag() {
            return readFlag;
        }

        public void setReadFlag(boolean readFlag) {
            this.readFlag = readFlag;
        }

        public int getUnReadNum() {
            return unReadNum;
        }

        public void setUnReadNum(int unReadNum) {
            this.unReadNum = unReadNum;
        }
    }
}
