/*
 * A holder for the answer. DataBean carries errorMessageType as a String, so the check for "0" is
 * a string comparison, and realname comes with it.
 */
package com.garmetro.tbay.userCenter.bean;

/** Answer of 806545/806546: errorMessageType "0" asks to confirm the real name. */
public class AddBankMsgDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String errorMessageType;
        /**
         * A plain string with no checks here.
         */
        private String realname;

        public String getErrorMessageType() {
            return errorMessageType;
        }

        public void setErrorMessageType(String errorMessageType) {
            this.errorMessageType = errorMessageType;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }
    }
}
