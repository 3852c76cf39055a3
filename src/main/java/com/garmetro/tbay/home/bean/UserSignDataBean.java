/*
 * Wraps one object holding a single sign string; both the wrapper's data and the sign stay null
 * until set, and nothing validates them.
 */
package com.garmetro.tbay.home.bean;

/** Answer of 805087: the IM user signature. */
public class UserSignDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String sign;

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
