/*
 * Holds the auto chat question list, each entry with its question text, a showLine string and a
 * numeric id. Plain holder; data stays null until set.
 */
package com.garmetro.tbay.message.bean;

import java.util.List;

/** Answer of 808754: the FAQ questions of the auto chat. */
public class AutoChatListDataBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String question;
        private String showLine;
        /**
         * An int, unlike the string ids of the other beans here, so an unset id reads as 0.
         */
        private int id;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getShowLine() {
            return showLine;
        }

        public void setShowLine(String showLine) {
            this.showLine = showLine;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
