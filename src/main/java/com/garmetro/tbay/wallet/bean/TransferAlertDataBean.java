/*
 * Plain mutable holder for four transfer-alert strings: title, rate, balance and amount. It has
 * getters and setters with no checks, so any field stays null until it is set.
 */
package com.garmetro.tbay.wallet.bean;

public class TransferAlertDataBean {

    /**
     * All four are text rather than numbers, so callers must format values before setting them.
     */
    private String titleStr;
    private String rateStr;
    private String balanceStr;
    private String amountStr;

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getRateStr() {
        return rateStr;
    }

    public void setRateStr(String rateStr) {
        this.rateStr = rateStr;
    }

    public String getBalanceStr() {
        return balanceStr;
    }

    public void setBalanceStr(String balanceStr) {
        this.balanceStr = balanceStr;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public void setAmountStr(String amountStr) {
        this.amountStr = amountStr;
    }
}
