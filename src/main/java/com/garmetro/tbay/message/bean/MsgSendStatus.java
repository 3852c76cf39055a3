package com.garmetro.tbay.message.bean;

/**
 * Constants follow the order of the list below; DEFAULT means not yet sent.
 */
public enum MsgSendStatus {
    /**
     * 尚未发送；
     * 发送中；
     * 发送失败；
     * 发送成功；
     */
    DEFAULT,
    SENDING,
    FAILED,
    SENT;
}
