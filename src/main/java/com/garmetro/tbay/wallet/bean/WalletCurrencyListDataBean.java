/*
 * Unlike the paged beans, data is a bare list of DataBean with no totalPage; each entry carries
 * country, currency and pic as strings, null when absent.
 */
package com.garmetro.tbay.wallet.bean;

import java.util.List;

/** Answer of 806513 (isManual): the currencies bought through support. */
public class WalletCurrencyListDataBean {
    /**
     * Null, not empty, when the answer lacks data, so check it before looping.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String country;
        private String currency;
        private String pic;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
