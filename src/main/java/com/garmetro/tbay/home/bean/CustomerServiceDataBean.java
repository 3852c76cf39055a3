/*
 * Wraps a single text value, cvalue, in a DataBean under data; getCvalue returns null when the
 * reply omits it, and getData returns null when data is missing.
 */
package com.garmetro.tbay.home.bean;

/** Answer of 630047: the value of one config key. */
public class CustomerServiceDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String cvalue;

        public String getCvalue() {
            return cvalue;
        }

        public void setCvalue(String cvalue) {
            this.cvalue = cvalue;
        }
    }
}
