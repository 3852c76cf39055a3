/*
 * Holds one chat message. It joins routing (sender, target), ids, time, send status, type and
 * display data with a MsgBody whose subclass carries the content. It is a plain holder; no field
 * is derived from another.
 */
package com.garmetro.tbay.message.bean;

/**
 * One chat row: who sent it, when, its type and its body.
 */
public class Message {

    private String uuid; // local row id, for updating a sent row
    private String msgId; // IM message id
    private String senderId;
    private String targetId;
    private long sentTime; // seconds from IM; milliseconds until a local row is sent
    private MsgSendStatus sentStatus;
    private MsgType msgType;
    private String userIconUrl;
    private String userNameStr;
    /**
     * The parsed cloud custom data; null when the message has none.
     */
    private CloudCustomData cloudCustomData;
    /**
     * A stored flag, not worked out from senderId, so whoever builds the row must keep the two
     * consistent.
     */
    private boolean sendBySelf;
    /**
     * Typed as the base MsgBody, so check the subclass before reading content fields. msgType here
     * and the body's localMsgType are separate fields that nothing keeps equal.
     */
    private MsgBody body;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public long getSentTime() {
        return sentTime;
    }

    /**
     * Because the unit changes once a local row is sent, convert before comparing: 1,000 seconds
     * is 1,000,000 milliseconds.
     */
    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public MsgSendStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(MsgSendStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public String getUserNameStr() {
        return userNameStr;
    }

    public void setUserNameStr(String userNameStr) {
        this.userNameStr = userNameStr;
    }

    public CloudCustomData getCloudCustomData() {
        return cloudCustomData;
    }

    public void setCloudCustomData(CloudCustomData cloudCustomData) {
        this.cloudCustomData = cloudCustomData;
    }

    public boolean isSendBySelf() {
        return sendBySelf;
    }

    public void setSendBySelf(boolean sendBySelf) {
        this.sendBySelf = sendBySelf;
    }

    public MsgBody getBody() {
        return body;
    }

    public void setBody(MsgBody body) {
        this.body = body;
    }
}
