/*
 * Holds one page of order notices: data carries the page count and the rows. Each row has an id
 * and a nested smsInfo with type, reference number and title. Plain holders; unset fields read as
 * null or 0.
 */
package com.garmetro.tbay.message.bean;

import java.util.List;

/** Answer of 805315: the order notices, paged. */
public class OrderMessageListDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Reads 0 when the field is absent.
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
            private String id;
            /**
             * Null until set, so any chained call through it needs it to be present.
             */
            private SmsInfoBean smsInfo;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public SmsInfoBean getSmsInfo() {
                return smsInfo;
            }

            public void setSmsInfo(SmsInfoBean smsInfo) {
                this.smsInfo = smsInfo;
            }

            public static class SmsInfoBean {
                private String type;
                /**
                 * As a String it can be null or empty, and display code should treat the two
                 * alike.
                 */
                private String refNo;
                private String enTitle;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getRefNo() {
                    return refNo;
                }

                public void setRefNo(String refNo) {
                    this.refNo = refNo;
                }

                public String getEnTitle() {
                    return enTitle;
                }

                public void setEnTitle(String enTitle) {
                    this.enTitle = enTitle;
                }
            }
        }
    }
}
