/*
 * A holder for one order's card details: data wraps a DataBean with the card number as a string
 * and cardImg, a list of picture strings.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 806127: the card code and pictures sent with an order. */
public class CardCodeImagesDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String cardNumber;
        /**
         * Any number of entries, including none.
         */
        private List<String> cardImg;

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public List<String> getCardImg() {
            return cardImg;
        }

        public void setCardImg(List<String> cardImg) {
            this.cardImg = cardImg;
        }
    }
}
