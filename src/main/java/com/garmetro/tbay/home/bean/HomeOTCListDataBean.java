/*
 * Wraps a list of per-coin rows for the home OTC list, with plain accessors and no logic; the list
 * and every string field stay null until set.
 */
package com.garmetro.tbay.home.bean;

import java.util.List;

/** The home OTC list: one row per coin. */
public class HomeOTCListDataBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String icon;
        private String symbol;
        /**
         * referencePrice is a string while maxPremiumRate is a double, so the two cannot be
         * combined without parsing the price first.
         */
        private String referencePrice;
        /**
         * These primitive fields read 0 rather than null when no value was set, so a zero offer
         * count cannot be told apart from a missing one.
         */
        private double maxPremiumRate;
        private int totalOfferCount;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getReferencePrice() {
            return referencePrice;
        }

        public void setReferencePrice(String referencePrice) {
            this.referencePrice = referencePrice;
        }

        public double getMaxPremiumRate() {
            return maxPremiumRate;
        }

        public void setMaxPremiumRate(double maxPremiumRate) {
            this.maxPremiumRate = maxPremiumRate;
        }

        public int getTotalOfferCount() {
            return totalOfferCount;
        }

        public void setTotalOfferCount(int totalOfferCount) {
            this.totalOfferCount = totalOfferCount;
        }
    }
}
