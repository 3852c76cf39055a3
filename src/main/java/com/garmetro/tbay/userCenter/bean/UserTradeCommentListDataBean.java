/*
 * Holds one page of trade comments as nested data holders: the outer object wraps a DataBean with
 * the page count and list, each ListBean is one comment with its rating, text and traded item, and
 * a FromUserInfoBean inside each comment carries the writer's nickname and photo. Every member
 * only stores and returns what was set, so a reader goes getData(), getList(), then
 * getFromUserInfo() per item. Absent objects and text stay null and absent numbers stay 0.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 806810 for a user page: the comments with the traded item, paged. */
public class UserTradeCommentListDataBean {
    /**
     * Null until setData runs.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int totalPage;
        /**
         * Null, not empty, when the answer has no comments.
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
             * Null for an item whose answer has no writer block, so
             * getFromUserInfo().getNickname() needs a null check first.
             */
            private FromUserInfoBean fromUserInfo;
            /**
             * The rating is text, so a star count for display needs parsing, e.g. "4" to 4.
             */
            private String starLevel;
            private String content;
            private String objectIcon;
            private String objectName;
            private String objectCoinSymbol;
            private String createDatetime;
            /**
             * A double that reads 0.0 both when the amount is zero and when it is absent, so the
             * two cases cannot be told apart here.
             */
            private double objectCoinCount;

            public FromUserInfoBean getFromUserInfo() {
                return fromUserInfo;
            }

            public void setFromUserInfo(FromUserInfoBean fromUserInfo) {
                this.fromUserInfo = fromUserInfo;
            }

            public String getStarLevel() {
                return starLevel;
            }

            public void setStarLevel(String starLevel) {
                this.starLevel = starLevel;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getObjectIcon() {
                return objectIcon;
            }

            public void setObjectIcon(String objectIcon) {
                this.objectIcon = objectIcon;
            }

            public String getObjectName() {
                return objectName;
            }

            public void setObjectName(String objectName) {
                this.objectName = objectName;
            }

            public String getObjectCoinSymbol() {
                return objectCoinSymbol;
            }

            public void setObjectCoinSymbol(String objectCoinSymbol) {
                this.objectCoinSymbol = objectCoinSymbol;
            }

            public String getCreateDatetime() {
                return createDatetime;
            }

            public void setCreateDatetime(String createDatetime) {
                this.createDatetime = createDatetime;
            }

            public double getObjectCoinCount() {
                return objectCoinCount;
            }

            public void setObjectCoinCount(double objectCoinCount) {
                this.objectCoinCount = objectCoinCount;
            }

            public static class FromUserInfoBean {
                /**
                 * Both writer fields are text and stay null when absent.
                 */
                private String nickname;
                private String photo;

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public String getPhoto() {
                    return photo;
                }

                public void setPhoto(String photo) {
                    this.photo = photo;
                }
            }
        }
    }
}
