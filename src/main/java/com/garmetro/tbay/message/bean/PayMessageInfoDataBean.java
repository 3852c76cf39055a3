/*
 * Holds one payment receipt: the wrapper's data carries the amount and currency, the account name
 * and number, the bank name, a reference, a message, a session id and the creation time. All
 * values are strings and there is no logic.
 */
package com.garmetro.tbay.message.bean;

/** Answer of 807251: one payment receipt. */
public class PayMessageInfoDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A string keeps the exact text that was sent: "10.50" stays "10.50", where a double would
         * print 10.5. Parse with BigDecimal before doing arithmetic.
         */
        private String amount;
        private String currency;
        private String accountName;
        /**
         * Kept as text, so leading zeros survive: "0012" as a number would become 12.
         */
        private String accountNumber;
        private String bankName;
        private String budRef;
        private String msg;
        private String sessionId;
        /**
         * Not parsed here; it stays the raw string.
         */
        private String createDatetime;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public void setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getBudRef() {
            return budRef;
        }

        public void setBudRef(String budRef) {
            this.budRef = budRef;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getCreateDatetime() {
            return createDatetime;
        }

        public void setCreateDatetime(String createDatetime) {
            this.createDatetime = createDatetime;
        }
    }
}
