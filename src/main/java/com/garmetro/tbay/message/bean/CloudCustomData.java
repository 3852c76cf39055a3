package com.garmetro.tbay.message.bean;

/**
 * An IM message's cloud custom data, {"data":{"id":...}}: the id of the news it answers.
 */
public class CloudCustomData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
