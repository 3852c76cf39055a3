/*
 * Extends MsgBody with nine String fields about a disputed order, each stored and returned by
 * plain accessors; nothing is parsed, checked or linked across fields, and every field reads null
 * until its setter runs.
 */
package com.garmetro.tbay.message.bean;

public class DisputeCardMsgBody extends MsgBody {

    private String disputeId;
    private String orderId;
    /**
     * cardName and buyerName are free text with no length or empty check.
     */
    private String cardName;
    private String buyerName;
    /**
     * The four money values (face, feedback, settled, dispute) are kept as text, so no number
     * format or arithmetic applies here and callers must parse them.
     */
    private String faceValue;
    private String feedbackValue;
    private String settledAmount;
    private String disputeAmount;
    /**
     * The field and both accessors share the spelling orderStatue; renaming one without the others
     * breaks the pairing.
     */
    private String orderStatue;

    public String getDisputeId() {
        return disputeId;
    }

    public void setDisputeId(String disputeId) {
        this.disputeId = disputeId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(String faceValue) {
        this.faceValue = faceValue;
    }

    public String getFeedbackValue() {
        return feedbackValue;
    }

    public void setFeedbackValue(String feedbackValue) {
        this.feedbackValue = feedbackValue;
    }

    public String getSettledAmount() {
        return settledAmount;
    }

    public void setSettledAmount(String settledAmount) {
        this.settledAmount = settledAmount;
    }

    public String getDisputeAmount() {
        return disputeAmount;
    }

    public void setDisputeAmount(String disputeAmount) {
        this.disputeAmount = disputeAmount;
    }

    public String getOrderStatue() {
        return orderStatue;
    }

    public void setOrderStatue(String orderStatue) {
        this.orderStatue = orderStatue;
    }

}
