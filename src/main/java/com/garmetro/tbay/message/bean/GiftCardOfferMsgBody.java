/*
 * Extends MsgBody with offer fields (currency strings, payment name and icon, a rate, trade
 * limits, a symbol and tags), all stored and returned by plain accessors without checks.
 */
package com.garmetro.tbay.message.bean;

import java.util.List;

/**
 * Tbay消息模块
 */

public class GiftCardOfferMsgBody extends MsgBody {

    /**
     * 币种名称
     */
    private String code;

    /**
     * 交易币种
     */
    private String tradeCurrency;

    /**
     * 付款名称
     */
    private String paymentName;

    /**
     * 付款Icon
     */
    private String paymentIcon;

    /**
     * 价格
     */
    private String defaultCurrencyMarketRate;
    /**
     * 交易最小额度
     */
    private int minTrade;
    /**
     * 交易最大额度
     */
    private int maxTrade;

    private String defaultCurrencySymbol;

    /**
     * 广告标签
     */
    private List<String> tagList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTradeCurrency() {
        return tradeCurrency;
    }

    public void setTradeCurrency(String tradeCurrency) {
        this.tradeCurrency = tradeCurrency;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public String getPaymentIcon() {
        return paymentIcon;
    }

    public void setPaymentIcon(String paymentIcon) {
        this.paymentIcon = paymentIcon;
    }

    /**
     * The rate is stored as a String, so it keeps the exact text set and is never parsed or
     * rounded here.
     */
    public String getDefaultCurrencyMarketRate() {
        return defaultCurrencyMarketRate;
    }

    public void setDefaultCurrencyMarketRate(String defaultCurrencyMarketRate) {
        this.defaultCurrencyMarketRate = defaultCurrencyMarketRate;
    }

    /**
     * minTrade and maxTrade are ints that read 0 until set; nothing here ensures minTrade is at
     * most maxTrade.
     */
    public int getMinTrade() {
        return minTrade;
    }

    public void setMinTrade(int minTrade) {
        this.minTrade = minTrade;
    }

    public int getMaxTrade() {
        return maxTrade;
    }

    public void setMaxTrade(int maxTrade) {
        this.maxTrade = maxTrade;
    }

    public String getDefaultCurrencySymbol() {
        return defaultCurrencySymbol;
    }

    public void setDefaultCurrencySymbol(String defaultCurrencySymbol) {
        this.defaultCurrencySymbol = defaultCurrencySymbol;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this object; null
     * until setTagList runs.
     */
    public List<String> getTagList() {
        return tagList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show here too.
     */
    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }
}
