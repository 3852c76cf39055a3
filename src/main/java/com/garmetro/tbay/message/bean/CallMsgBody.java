/*
 * Extends MsgBody with two String call fields and an int count, held by plain accessors with no
 * checks.
 */
package com.garmetro.tbay.message.bean;

/**
 * 通话消息
 */

public class CallMsgBody extends MsgBody {
    private String callType;//呼叫状态
    /**
     * An int, so it reads 0 until set, while both strings read null.
     */
    private int callTimeCount;//通话时长计算
    private String titleType;//标题类型

    public String getTitleType() {
        return titleType;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public int getCallTimeCount() {
        return callTimeCount;
    }

    public void setCallTimeCount(int callTimeCount) {
        this.callTimeCount = callTimeCount;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }
}
