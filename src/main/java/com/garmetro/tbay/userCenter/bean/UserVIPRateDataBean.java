/*
 * Holds the growth answer: an outer holder for a DataBean with growth points and a rate, both only
 * stored and returned.
 */
package com.garmetro.tbay.userCenter.bean;

/** Answer of 808009: the user's growth and its share of the next level. */
public class UserVIPRateDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A double, while growth is an int; both read 0 when absent.
         */
        private double growthRate;
        private int growth;

        public double getGrowthRate() {
            return growthRate;
        }

        public void setGrowthRate(double growthRate) {
            this.growthRate = growthRate;
        }

        public int getGrowth() {
            return growth;
        }

        public void setGrowth(int growth) {
            this.growth = growth;
        }
    }
}
