/*
 * Holds a list of currency entries, each with currency, symbol, country, picture and default-flag
 * strings, through bare accessors that neither copy nor validate.
 */
package com.garmetro.tbay.home.bean;

import java.util.List;

/** Answer of 806513: the currencies. */
public class MoneyUnitListDataBean {
    /**
     * Stays null until set; the getter returns the stored list itself, so changes through it show
     * in this bean.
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
        private String symbol;
        private String country;
        private String pic;
        /**
         * Kept as a string, so picking the default currency means comparing text, and an entry
         * with null here matches no text value.
         */
        private String isDefault;

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }
    }
}
