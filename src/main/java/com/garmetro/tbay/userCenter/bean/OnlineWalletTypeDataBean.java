/*
 * Holds a list of DataBean entries under data, each with nameEn and code accessors plus a
 * recommended flag that is read and written directly.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 625353: the banks and wallets of a currency. */
public class OnlineWalletTypeDataBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String nameEn;
        private String code;
        /**
         * Has no getter or setter; starts false on every new entry, so an entry reads as not
         * recommended until set.
         */
        public boolean recommended;

        public String getNameEn() {
            return nameEn;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
