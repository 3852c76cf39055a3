/*
 * The outer class holds no fields; the usable type is ResultBean, one section with a title and a
 * list of ListBean entries, each made of a message string and a code string.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** A bank section of the bank picker: a title and its banks. */
public class BankGroupEntity {

    public static class ResultBean {
        private String title;
        private List<ListBean> list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Both fields are strings, so a code keeps any leading zeros as received.
         */
        public static class ListBean {
            private String message;
            private String code;

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }
    }
}
