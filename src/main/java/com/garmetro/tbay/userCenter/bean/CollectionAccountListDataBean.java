/*
 * Holds one reply as a three-level tree: the outer object wraps a DataBean, which wraps a list of
 * ListBean rows, one per account. Each accessor only stores or returns its field with no checks,
 * so data, list and any text field read null until set. The one boolean, check, starts false on
 * each new ListBean and changes only through setCheck.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 806550: the user's receiving accounts. */
public class CollectionAccountListDataBean {
    /**
     * Null until setData runs, so a reader walks data, then list, then each row, checking for null
     * at each step.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Stores the list reference passed in, not a copy, so later changes made through that list
         * also show through getList.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * A primitive int, so a row that was never given an id reads 0 rather than null.
             */
            private int id;
            private String paymentCode;
            private String paymentNameEn;
            private String paymentIcon;
            private String accountNumber;
            private String realName;
            /**
             * defaultSet and type are kept as text; nothing here parses them or limits them to a
             * set of values.
             */
            private String defaultSet;
            private String type;
            private String receiveQr;
            /**
             * Starts false on every new row, so an unset flag and a false flag read the same.
             */
            private boolean check;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPaymentCode() {
                return paymentCode;
            }

            public void setPaymentCode(String paymentCode) {
                this.paymentCode = paymentCode;
            }

            public String getPaymentNameEn() {
                return paymentNameEn;
            }

            public void setPaymentNameEn(String paymentNameEn) {
                this.paymentNameEn = paymentNameEn;
            }

            public String getPaymentIcon() {
                return paymentIcon;
            }

            public void setPaymentIcon(String paymentIcon) {
                this.paymentIcon = paymentIcon;
            }

            public String getAccountNumber() {
                return accountNumber;
            }

            public void setAccountNumber(String accountNumber) {
                this.accountNumber = accountNumber;
            }

            public String getRealName() {
                return realName;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public String getDefaultSet() {
                return defaultSet;
            }

            public void setDefaultSet(String defaultSet) {
                this.defaultSet = defaultSet;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getReceiveQr() {
                return receiveQr;
            }

            public void setReceiveQr(String receiveQr) {
                this.receiveQr = receiveQr;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
