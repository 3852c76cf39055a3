package com.garmetro.tbay.self_trade.bean;

import com.garmetro.tbay.home.bean.SelfTradeOfferRatesDataBean;
import java.util.List;

/** One face value of the self-trade rate table with the rates offered for it. */
public class SelfTradeRightItemDataBean {
    private int faceValue;
    private List<SelfTradeOfferRatesDataBean.DataBean.RateListBean> rateList;

    public int getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(int faceValue) {
        this.faceValue = faceValue;
    }

    public List<SelfTradeOfferRatesDataBean.DataBean.RateListBean> getRateList() {
        return rateList;
    }

    public void setRateList(List<SelfTradeOfferRatesDataBean.DataBean.RateListBean> rateList) {
        this.rateList = rateList;
    }
}
