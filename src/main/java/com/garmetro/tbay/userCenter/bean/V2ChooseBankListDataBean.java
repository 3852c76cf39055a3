/*
 * Pairs a heading string with a list of OnlineWalletTypeDataBean.DataBean entries, one group per
 * instance. The getter returns the stored list itself, so changes made to it show up here.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

public class V2ChooseBankListDataBean {

    private String headTitle;
    private List<OnlineWalletTypeDataBean.DataBean> subList;

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public List<OnlineWalletTypeDataBean.DataBean> getSubList() {
        return subList;
    }

    public void setSubList(List<OnlineWalletTypeDataBean.DataBean> subList) {
        this.subList = subList;
    }

}
