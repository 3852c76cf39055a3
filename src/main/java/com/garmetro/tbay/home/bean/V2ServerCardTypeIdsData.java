package com.garmetro.tbay.home.bean;

import java.util.List;

/** Answer of 806216: the card type codes a vendor buys. */
public class V2ServerCardTypeIdsData {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
