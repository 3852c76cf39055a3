/*
 * Holds the reward-box answer: an outer holder for one DataBean with the activity's fields and a
 * list of RewardListBean boxes, each a status and a numeric id. Nothing is computed; fields are
 * stored and returned as set, absent text and lists stay null, and absent numbers stay 0.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 808140: the new-user reward boxes; also a home activity banner. */
public class UserRewardsDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String activeType;
        private String activeHomeImage;
        /**
         * The activity id is text while each box's id is a long, so matching the two needs a
         * conversion.
         */
        private String id;
        private String inviteAwardPrice;
        private String activeStatus;
        /**
         * A long that stays 0 when the answer has no end time; no unit is fixed by this class.
         */
        private long endTime;
        /**
         * Null, not empty, when the answer has no boxes.
         */
        private List<RewardListBean> rewardList;

        public String getActiveType() {
            return activeType;
        }

        public void setActiveType(String activeType) {
            this.activeType = activeType;
        }

        public String getActiveHomeImage() {
            return activeHomeImage;
        }

        public void setActiveHomeImage(String activeHomeImage) {
            this.activeHomeImage = activeHomeImage;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInviteAwardPrice() {
            return inviteAwardPrice;
        }

        public void setInviteAwardPrice(String inviteAwardPrice) {
            this.inviteAwardPrice = inviteAwardPrice;
        }

        public String getActiveStatus() {
            return activeStatus;
        }

        public void setActiveStatus(String activeStatus) {
            this.activeStatus = activeStatus;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public List<RewardListBean> getRewardList() {
            return rewardList;
        }

        public void setRewardList(List<RewardListBean> rewardList) {
            this.rewardList = rewardList;
        }

        public static class RewardListBean {
            /**
             * Kept as text, so status checks must compare strings with equals, not with == or as
             * numbers.
             */
            private String status;
            private long id;

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }
        }
    }
}
