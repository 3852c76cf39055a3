/*
 * Wraps one text switch in a DataBean under data, with no parsing.
 */
package com.garmetro.tbay.home.bean;

/** Answer of 808961: the daily rate notice switch ("1" = on). */
public class DailySetSwitchDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Text, not a boolean, so test it with "1".equals(...), which also copes with null.
         */
        private String dailyRateSet;

        public String getDailyRateSet() {
            return dailyRateSet;
        }

        public void setDailyRateSet(String dailyRateSet) {
            this.dailyRateSet = dailyRateSet;
        }
    }
}
