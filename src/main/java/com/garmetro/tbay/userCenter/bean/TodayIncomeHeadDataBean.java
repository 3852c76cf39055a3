/*
 * One class serves both replies: data wraps a DataBean of two double totals and two int counts,
 * and nothing here records which reply filled it. Unset numbers read 0 and 0.0.
 */
package com.garmetro.tbay.userCenter.bean;

/** Answer of 806152/806725: the income figures of card or OTC trades. */
public class TodayIncomeHeadDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Binary doubles, so 0.1 + 0.2 gives 0.30000000000000004 and shown sums need rounding.
         */
        private double todayBenefit;
        private double totalBenefit;
        /**
         * Counts are ints, capped at 2,147,483,647; nothing checks that today's count is no larger
         * than the total.
         */
        private int todayTraderCount;
        private int totalTraderCount;

        public double getTodayBenefit() {
            return todayBenefit;
        }

        public void setTodayBenefit(double todayBenefit) {
            this.todayBenefit = todayBenefit;
        }

        public double getTotalBenefit() {
            return totalBenefit;
        }

        public void setTotalBenefit(double totalBenefit) {
            this.totalBenefit = totalBenefit;
        }

        public int getTodayTraderCount() {
            return todayTraderCount;
        }

        public void setTodayTraderCount(int todayTraderCount) {
            this.todayTraderCount = todayTraderCount;
        }

        public int getTotalTraderCount() {
            return totalTraderCount;
        }

        public void setTotalTraderCount(int totalTraderCount) {
            this.totalTraderCount = totalTraderCount;
        }
    }
}
