/*
 * Adds to MsgBody one AutoChatListDataBean reference, kept and returned exactly as passed; it is
 * null until set.
 */
package com.garmetro.tbay.message.bean;

public class AutoChatMsgBody extends MsgBody {

    private AutoChatListDataBean autoChatListDataBean;

    public AutoChatListDataBean getAutoChatListDataBean() {
        return autoChatListDataBean;
    }

    public void setAutoChatListDataBean(AutoChatListDataBean autoChatListDataBean) {
        this.autoChatListDataBean = autoChatListDataBean;
    }
}
