/*
 * Holds a list of gift card type entries, each a set of string fields read and written through
 * plain getters and setters. Nothing is computed, validated or copied, so callers get back exactly
 * the objects that were stored.
 */
package com.garmetro.tbay.home.bean;

import java.util.List;

/** Answer of 806204: the gift card types. */
public class HomeCardListDataBean {
    /**
     * Null until setData is called; getData then returns that same list instance, so edits made
     * through it change this bean.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String code;
        private String name;
        private String nameSimple;
        private String nameEn;
        private String icon;
        /**
         * isDefault and isMyFollow are kept as strings, not booleans, so any check on them must
         * compare text and cope with null.
         */
        private String isDefault;
        private String isMyFollow;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNameSimple() {
            return nameSimple;
        }

        public void setNameSimple(String nameSimple) {
            this.nameSimple = nameSimple;
        }

        public String getNameEn() {
            return nameEn;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public String getIsMyFollow() {
            return isMyFollow;
        }

        public void setIsMyFollow(String isMyFollow) {
            this.isMyFollow = isMyFollow;
        }
    }
}
