/*
 * Holds a payment row's body: the payment order id, the amount and the transfer name, all strings.
 * It inherits localMsgType from MsgBody.
 */
package com.garmetro.tbay.message.bean;

public class PayMsgBody extends MsgBody {

    private String payOrderId;
    /**
     * As a string, "5.00" keeps its trailing zeros; parse it before any arithmetic.
     */
    private String amount;
    private String transferName;

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }
}
