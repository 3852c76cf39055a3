package com.garmetro.tbay.userCenter.bean;

/** Answer of 808721: the unread count shown on the Mine badge. */
public class AddPriceUnreadDataBeen {
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
