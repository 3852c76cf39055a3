/*
 * Holds a list of navigation entries, each pairing numeric id and action values with icon, tag,
 * link and name strings, behind accessors that only store and return values.
 */
package com.garmetro.tbay.home.bean;

import java.util.List;

/** Answer of 809055: the home quick-navigation entries. */
public class NavManagerDataBean {
    /**
     * Null until set, and returned as the same list instance that was stored.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * id and action are ints, so an entry built without them reads 0 for both rather than
         * null.
         */
        private int id;
        private int action;
        private String icon;
        private String tag;
        /**
         * isNotice and isHot are strings rather than booleans; checks on them compare text and
         * must allow null.
         */
        private String isNotice;
        private String isHot;
        private String url;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getIsNotice() {
            return isNotice;
        }

        public void setIsNotice(String isNotice) {
            this.isNotice = isNotice;
        }

        public String getIsHot() {
            return isHot;
        }

        public void setIsHot(String isHot) {
            this.isHot = isHot;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
