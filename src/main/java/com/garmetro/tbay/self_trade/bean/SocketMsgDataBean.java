/*
 * A plain holder that follows the frame layout: ackId and event are strings, and data nests a
 * DataBean whose result flag is read through isResult and whose message is a string. No parsing or
 * checks happen here.
 */
package com.garmetro.tbay.self_trade.bean;

/** One self-trade websocket frame: {ackId, event, data:{result, message}}. */
public class SocketMsgDataBean {
    private String ackId;
    private String event;
    private DataBean data;

    public String getAckId() {
        return ackId;
    }

    public void setAckId(String ackId) {
        this.ackId = ackId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A primitive, so it reads false until set.
         */
        private boolean result;
        private String message;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
