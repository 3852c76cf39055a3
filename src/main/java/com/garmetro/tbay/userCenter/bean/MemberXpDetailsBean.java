/*
 * Carries one page of a history as data, then a DataBean with a page count and rows, then ListBean
 * rows of three text fields. No field is parsed, checked or derived here; each accessor returns or
 * replaces one value.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 808015: the growth history, paged. */
public class MemberXpDetailsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int that reads 0 when never set, which looks the same as a reply reporting zero
         * pages.
         */
        private int totalPage;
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
            private String nameEn;
            /**
             * Held as text, so any sum or comparison needs the caller to parse it and to handle
             * null or non-numeric text first.
             */
            private String growth;
            private String createDatetime;

            public String getNameEn() {
                return nameEn;
            }

            public void setNameEn(String nameEn) {
                this.nameEn = nameEn;
            }

            public String getGrowth() {
                return growth;
            }

            public void setGrowth(String growth) {
                this.growth = growth;
            }

            public String getCreateDatetime() {
                return createDatetime;
            }

            public void setCreateDatetime(String createDatetime) {
                this.createDatetime = createDatetime;
            }
        }
    }
}
