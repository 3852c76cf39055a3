/*
 * Wraps one nested DataBean holding two boolean flags and an int, each reached only through plain
 * getters and setters.
 */
package com.garmetro.tbay.message.bean;

/**
 * 客服助理信息
 */

public class AssistantMsgBean {

    /**
     * Null until setData runs, so getData can return null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Unset fields read as false and 0, which cannot be told apart from values really set to
         * false or 0.
         */
        private boolean isExistLatestMessage;
        private boolean pollingSwitch;
        private int pollingTime;

        public boolean getIsExistLatestMessage() {
            return isExistLatestMessage;
        }

        public void setIsExistLatestMessage(boolean isExistLatestMessage) {
            this.isExistLatestMessage = isExistLatestMessage;
        }

        public boolean getPollingSwitch() {
            return pollingSwitch;
        }

        public void setPollingSwitch(boolean pollingSwitch) {
            this.pollingSwitch = pollingSwitch;
        }

        public int getPollingTime() {
            return pollingTime;
        }

        public void setPollingTime(int pollingTime) {
            this.pollingTime = pollingTime;
        }
    }
}
