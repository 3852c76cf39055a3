/*
 * Wraps one DataBean of text fields plus an offer count under data, with plain getters and setters
 * and no logic; an absent data leaves getData null.
 */
package com.garmetro.tbay.home.bean;

/** Answer of 806205: the header of one card type. */
public class CardDetailDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String icon;
        /**
         * Only the English name and description are carried.
         */
        private String nameEn;
        private String descriptionEn;
        /**
         * The gift-card bounds are text, so a caller must parse them before comparing; compared as
         * strings, "100" sorts before "20".
         */
        private String giftcardMinAmount;
        private String giftcardMaxAmount;
        /**
         * An int, so a missing count reads as 0 rather than null.
         */
        private int totalOfferCount;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getNameEn() {
            return nameEn;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public String getDescriptionEn() {
            return descriptionEn;
        }

        public void setDescriptionEn(String descriptionEn) {
            this.descriptionEn = descriptionEn;
        }

        public String getGiftcardMinAmount() {
            return giftcardMinAmount;
        }

        public void setGiftcardMinAmount(String giftcardMinAmount) {
            this.giftcardMinAmount = giftcardMinAmount;
        }

        public String getGiftcardMaxAmount() {
            return giftcardMaxAmount;
        }

        public void setGiftcardMaxAmount(String giftcardMaxAmount) {
            this.giftcardMaxAmount = giftcardMaxAmount;
        }

        public int getTotalOfferCount() {
            return totalOfferCount;
        }

        public void setTotalOfferCount(int totalOfferCount) {
            this.totalOfferCount = totalOfferCount;
        }
    }
}
