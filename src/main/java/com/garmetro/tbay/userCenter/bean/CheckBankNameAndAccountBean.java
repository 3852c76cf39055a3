/*
 * Wraps one DataBean holding a single realName string for a bank account holder.
 */
package com.garmetro.tbay.userCenter.bean;

/** Answer of 806553: the holder name of a bank account. */
public class CheckBankNameAndAccountBean {
    /**
     * Null until setData runs, so check it before calling getRealName.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String realName;

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }
    }
}
