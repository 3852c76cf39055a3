/*
 * Mirrors a paged list of comments: data holds the page count and the list, and each ListBean
 * nests a FromUserInfoBean with the author's nickname and photo. Every field is stored as given;
 * none is parsed or checked.
 */
package com.garmetro.tbay.home.bean;

import java.util.List;

/** Answer of 806810: comments, paged. */
public class CommentListDataBean {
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
             * Null when a comment arrives without author info, so getFromUserInfo().getNickname()
             * needs a check first.
             */
            private FromUserInfoBean fromUserInfo;
            /**
             * The star level is text, not a number; parse it before using it as a count or index.
             */
            private String starLevel;
            private String content;
            /**
             * Kept as the raw text of the reply; no date parsing happens here.
             */
            private String createDatetime;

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

            public String getCreateDatetime() {
                return createDatetime;
            }

            public void setCreateDatetime(String createDatetime) {
                this.createDatetime = createDatetime;
            }

            /**
             * Holds only the two author fields a comment row carries.
             */
            public static class FromUserInfoBean {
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
