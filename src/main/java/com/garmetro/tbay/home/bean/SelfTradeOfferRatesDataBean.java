/*
 * Holds a two-level rate table: a list of named groups, each with its own list of face value and
 * rate pairs, read through plain accessors.
 */
package com.garmetro.tbay.home.bean;

import java.util.List;

/** Answer of 808443: the self-trade rate table. */
public class SelfTradeOfferRatesDataBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        /**
         * Null until set; a loop over the table needs a null check on both this list and the outer
         * data list.
         */
        private List<RateListBean> rateList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<RateListBean> getRateList() {
            return rateList;
        }

        public void setRateList(List<RateListBean> rateList) {
            this.rateList = rateList;
        }

        public static class RateListBean {
            /**
             * faceValue is an int and rate a double, both 0 when unset, so a pair with rate 0 may
             * also be one that was never filled.
             */
            private int faceValue;
            private double rate;

            public int getFaceValue() {
                return faceValue;
            }

            public void setFaceValue(int faceValue) {
                this.faceValue = faceValue;
            }

            public double getRate() {
                return rate;
            }

            public void setRate(double rate) {
                this.rate = rate;
            }
        }
    }
}
