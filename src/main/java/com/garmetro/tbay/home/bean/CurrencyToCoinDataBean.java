package com.garmetro.tbay.home.bean;

/** Answer of 650102: the value of one unit of a symbol in the refer currency. */
public class CurrencyToCoinDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private float mid;

        public float getMid() {
            return mid;
        }

        public void setMid(float mid) {
            this.mid = mid;
        }
    }
}
