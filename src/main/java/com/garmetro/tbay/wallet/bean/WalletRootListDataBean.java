/*
 * Parsed answer listing wallets directly under data, with no paging; each DataBean gives a
 * currency, an account number, four balance doubles, huobihangqing and tempAmountInvalidSeconds as
 * a long.
 */
package com.garmetro.tbay.wallet.bean;

import java.util.List;

/** Answer of 802302: the user's wallets (amounts scaled by 1e8). */
public class WalletRootListDataBean {
    /**
     * Null, not empty, when the answer lacks data.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String currency;
        private String accountNumber;
        /**
         * Given the 1e8 scale, a stored amount of 150000000 stands for 1.5 of the currency, so
         * divide before showing it.
         */
        private double amount;
        /**
         * frozenAmount, tempAmount and bailAmount are separate doubles; nothing here sums them
         * with amount.
         */
        private double frozenAmount;
        private double tempAmount;
        private double bailAmount;
        /**
         * A double beside the balances; when missing it reads 0.0 like them.
         */
        private double huobihangqing;
        /**
         * A long, not an int; it reads 0 when the answer omits it.
         */
        private long tempAmountInvalidSeconds;

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public void setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getFrozenAmount() {
            return frozenAmount;
        }

        public void setFrozenAmount(double frozenAmount) {
            this.frozenAmount = frozenAmount;
        }

        public double getTempAmount() {
            return tempAmount;
        }

        public void setTempAmount(double tempAmount) {
            this.tempAmount = tempAmount;
        }

        public double getBailAmount() {
            return bailAmount;
        }

        public void setBailAmount(double bailAmount) {
            this.bailAmount = bailAmount;
        }

        public double getHuobihangqing() {
            return huobihangqing;
        }

        public void setHuobihangqing(double huobihangqing) {
            this.huobihangqing = huobihangqing;
        }

        public long getTempAmountInvalidSeconds() {
            return tempAmountInvalidSeconds;
        }

        public void setTempAmountInvalidSeconds(long tempAmountInvalidSeconds) {
            this.tempAmountInvalidSeconds = tempAmountInvalidSeconds;
        }
    }
}
