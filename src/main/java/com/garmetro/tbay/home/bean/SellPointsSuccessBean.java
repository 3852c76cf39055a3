package com.garmetro.tbay.home.bean;

/** Answer of 806700 (sell points): the buyer of the new OTC order. */
public class SellPointsSuccessBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String buyer;

        public String getBuyer() {
            return buyer;
        }

        public void setBuyer(String buyer) {
            this.buyer = buyer;
        }
    }
}
