package com.garmetro.tbay.home.bean;

import java.util.List;

/** Answer of 808386: the words masked in chat. */
public class ChatMsgHiddenDataBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
