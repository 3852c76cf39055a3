/*
 * Parsed answer with one DataBean under data, holding the two currency symbols of a flash exchange
 * as text and its two rates as doubles.
 */
package com.garmetro.tbay.wallet.bean;

/** Answer of 802914: the flash exchange fee and market rates (percent). */
public class ExchangeDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Both symbols stay null when the answer omits them, unlike the rates.
         */
        private String symbolOut;
        private String symbolIn;
        /**
         * feeRate and inMarketControlRate are primitives, so a field missing from the answer reads
         * 0.0 and can't be told apart from a real zero.
         */
        private double feeRate;
        private double inMarketControlRate;

        public String getSymbolOut() {
            return symbolOut;
        }

        public void setSymbolOut(String symbolOut) {
            this.symbolOut = symbolOut;
        }

        public String getSymbolIn() {
            return symbolIn;
        }

        public void setSymbolIn(String symbolIn) {
            this.symbolIn = symbolIn;
        }

        public double getFeeRate() {
            return feeRate;
        }

        public void setFeeRate(double feeRate) {
            this.feeRate = feeRate;
        }

        public double getInMarketControlRate() {
            return inMarketControlRate;
        }

        public void setInMarketControlRate(double inMarketControlRate) {
            this.inMarketControlRate = inMarketControlRate;
        }
    }
}
