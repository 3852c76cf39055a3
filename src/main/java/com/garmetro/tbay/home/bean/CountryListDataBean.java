/*
 * Mirrors a paged country list: data carries the page count and a list of ListBean entries, each
 * made of three strings held as given.
 */
package com.garmetro.tbay.home.bean;

import java.util.List;

/** Answer of 625311: the countries, paged. */
public class CountryListDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int, so a missing totalPage reads as 0.
         */
        private int totalPage;
        /**
         * Null rather than empty when the reply has no list.
         */
        private List<ListBean> list;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * No field is trimmed or validated; each getter returns exactly what was set, or null.
             */
            private String interCode;
            private String code;
            private String interName;

            public String getInterCode() {
                return interCode;
            }

            public void setInterCode(String interCode) {
                this.interCode = interCode;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getInterName() {
                return interName;
            }

            public void setInterName(String interName) {
                this.interName = interName;
            }
        }
    }
}
