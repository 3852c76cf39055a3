/*
 * Holds the ads as a list of DataBean directly under data, unlike the wrapper replies beside it
 * that put one DataBean there. Each DataBean is a flat record of strings plus one long, with
 * getters and setters and no logic.
 */
package com.garmetro.tbay.home.bean;

import java.util.List;

/** Answer of 630511: the ads of one location. */
public class HomeBannerDataBean {
    /**
     * Null rather than empty when the reply has no data list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String pic;
        /**
         * Paired fields: pic and name sit beside enPic and enName, and nothing here picks between
         * them.
         */
        private String enPic;
        private String name;
        private String url;
        private String action;
        private String enName;
        private String code;
        /**
         * showTime is text while remainTime is a number, so only remainTime can be used in
         * arithmetic without parsing.
         */
        private String showTime;
        /**
         * A long, so a missing value reads as 0.
         */
        private long remainTime;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getEnPic() {
            return enPic;
        }

        public void setEnPic(String enPic) {
            this.enPic = enPic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getEnName() {
            return enName;
        }

        public void setEnName(String enName) {
            this.enName = enName;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getShowTime() {
            return showTime;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }

        public long getRemainTime() {
            return remainTime;
        }

        public void setRemainTime(long remainTime) {
            this.remainTime = remainTime;
        }
    }
}
