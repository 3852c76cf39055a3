/*
 * Holds the charity records for one map point as a list of flat DataBean entries. Each entry has
 * text fields and an int helper count, and the getters return exactly what the setters stored.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 808838: the charity records at one map point. */
public class CharityDetailListDataBean {
    /**
     * The list itself is the payload. A null here means no data was set, while an empty list means
     * data was set but had no entries.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        private String content;
        private String charityStartTime;
        private String jumpLink;
        /**
         * Only a string; nothing here loads or checks it.
         */
        private String pic;
        /**
         * Defaults to 0 when unset, which cannot be told apart from a real count of zero.
         */
        private int helpPeople;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCharityStartTime() {
            return charityStartTime;
        }

        public void setCharityStartTime(String charityStartTime) {
            this.charityStartTime = charityStartTime;
        }

        public String getJumpLink() {
            return jumpLink;
        }

        public void setJumpLink(String jumpLink) {
            this.jumpLink = jumpLink;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getHelpPeople() {
            return helpPeople;
        }

        public void setHelpPeople(int helpPeople) {
            this.helpPeople = helpPeople;
        }
    }
}
