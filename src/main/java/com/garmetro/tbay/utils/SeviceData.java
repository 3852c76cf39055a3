/*
 * Plain bean pair for one parsed server answer: the outer object holds a single DataBean under
 * data, and DataBean keeps serverTimestamp as a String, so a reader must parse it before doing
 * arithmetic with it.
 */
package com.garmetro.tbay.utils;

/**
 * 600000: the server's settings; data.serverTimestamp is its clock in milliseconds.
 */
public class SeviceData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String serverTimestamp;

        public String getServerTimestamp() {
            return serverTimestamp;
        }

        public void setServerTimestamp(String serverTimestamp) {
            this.serverTimestamp = serverTimestamp;
        }
    }
}
