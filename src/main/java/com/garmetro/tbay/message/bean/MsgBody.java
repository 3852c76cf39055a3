package com.garmetro.tbay.message.bean;

/**
 * Content of a chat row; the subclasses hold each kind's fields.
 */
public class MsgBody {

    private MsgType localMsgType;

    public MsgType getLocalMsgType() {
        return localMsgType;
    }

    public void setLocalMsgType(MsgType localMsgType) {
        this.localMsgType = localMsgType;
    }
}
