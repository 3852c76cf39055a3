/*
 * Holds a list of DataBean ads, each with an id, title, pic, action and param kept as strings
 * exactly as received; nothing here orders, filters or interprets them.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 808254: the pop-up ads not seen yet. */
public class AlertViewDataBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String pic;
        /**
         * action and param are opaque text here; whoever reads this bean decides what they
         * trigger.
         */
        private String action;
        private String param;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }
    }
}
