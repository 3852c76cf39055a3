/*
 * Holds one conversation row: two ids, texts for title, subtitle and last message, an avatar URL,
 * a raw custom data string, type codes, an unread count, a time and a list of IM SDK
 * conversations. It is a plain holder with no logic, so every value is whatever the code that
 * builds the row set.
 */
package com.garmetro.tbay.message.bean;

import com.tencent.imsdk.v2.V2TIMConversation;
import java.util.List;

/** One row of the conversation list; also the chat that PageChat opens. */
public class ConversationListDataBean {
    /**
     * Two separate ids, convId and visitorId, are kept; nothing here ties one to the other.
     */
    private String convId;
    private String title;
    private String avatarUrl;
    private String visitorId;
    /**
     * Kept as a raw string; nothing in this class parses it.
     */
    private String customData;
    private String subTitle;
    private String recentlyMsg;
    /**
     * convType and chatType are plain ints whose values are not defined here. Check the code that
     * sets and reads them before adding a new case.
     */
    private int convType;
    private int chatType;
    /**
     * Defaults to 0 when unset.
     */
    private int unRead;
    private boolean serverFlag;
    /**
     * A long with no unit fixed here; unset reads 0.
     */
    private long time;
    /**
     * A list of SDK conversations carried on a single row; the setter keeps the reference it is
     * given.
     */
    private List<V2TIMConversation> totalConversationList;

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getRecentlyMsg() {
        return recentlyMsg;
    }

    public void setRecentlyMsg(String recentlyMsg) {
        this.recentlyMsg = recentlyMsg;
    }

    public int getConvType() {
        return convType;
    }

    public void setConvType(int convType) {
        this.convType = convType;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public boolean isServerFlag() {
        return serverFlag;
    }

    public void setServerFlag(boolean serverFlag) {
        this.serverFlag = serverFlag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<V2TIMConversation> getTotalConversationList() {
        return totalConversationList;
    }

    public void setTotalConversationList(List<V2TIMConversation> totalConversationList) {
        this.totalConversationList = totalConversationList;
    }
}
