/*
 * Keeps the paged shape: data, then a DataBean with totalPage and list, then ListBean rows of five
 * text fields. Nothing is computed here; each accessor returns or replaces a single field, and
 * unset object fields read null.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 808955: the coin ledger, paged. */
public class MyCoinsListDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A primitive int, so it reads 0 if never set.
         */
        private int totalPage;
        /**
         * Null until set, so callers must handle both a null list and an empty one, which are
         * different states.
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
            private String bizNote;
            /**
             * Free text; no set of allowed values is enforced.
             */
            private String type;
            /**
             * Kept as text, so any sign or decimal places come through unchanged and must be read
             * by the caller.
             */
            private String changeAmount;
            private String remark;
            private String createTime;

            public String getBizNote() {
                return bizNote;
            }

            public void setBizNote(String bizNote) {
                this.bizNote = bizNote;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getChangeAmount() {
                return changeAmount;
            }

            public void setChangeAmount(String changeAmount) {
                this.changeAmount = changeAmount;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}
