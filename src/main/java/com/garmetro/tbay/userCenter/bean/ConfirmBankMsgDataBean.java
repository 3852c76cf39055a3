/*
 * Carries four strings for a bank-detail confirmation: an entered name, a real name, a bank and an
 * account. There is no validation and no default beyond null, so each getter returns null until
 * its setter runs. The two names are stored separately and never compared here.
 */
package com.garmetro.tbay.userCenter.bean;

public class ConfirmBankMsgDataBean {

    private String inputNameStr;
    private String realNameStr;
    private String bankStr;
    private String accountStr;

    public String getInputNameStr() {
        return inputNameStr;
    }

    public void setInputNameStr(String inputNameStr) {
        this.inputNameStr = inputNameStr;
    }

    public String getRealNameStr() {
        return realNameStr;
    }

    public void setRealNameStr(String realNameStr) {
        this.realNameStr = realNameStr;
    }

    public String getBankStr() {
        return bankStr;
    }

    public void setBankStr(String bankStr) {
        this.bankStr = bankStr;
    }

    public String getAccountStr() {
        return accountStr;
    }

    public void setAccountStr(String accountStr) {
        this.accountStr = accountStr;
    }
}
