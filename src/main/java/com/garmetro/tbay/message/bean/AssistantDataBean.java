/*
 * Holds one page of assistant messages: a wrapper whose data carries the page count and the rows.
 * The classes are plain holders with no logic, and any field left unset reads as null, 0 or false.
 */
package com.garmetro.tbay.message.bean;

import java.util.List;

/** Answer of 809059: the assistant (promos) messages, paged. */
public class AssistantDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Reads 0 when the field is absent, so a page count of 0 and a missing value look the
         * same.
         */
        private int totalPage;
        /**
         * Null until set, so check it before iterating or reading its size.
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
            private String id;
            private String type;
            private String tag;
            private String content;
            /**
             * Kept as the raw string; nothing here parses it into a time.
             */
            private String createTime;
            /**
             * The only non-text field of a row. It starts false, and its setter lets the value
             * change after the row has been loaded.
             */
            private boolean clickMore;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public boolean isClickMore() {
                return clickMore;
            }

            public void setClickMore(boolean clickMore) {
                this.clickMore = clickMore;
            }
        }
    }
}
