/*
 * Parsed paged ledger: data holds totalPage and one page of ListBean entries, each with an amount,
 * a bizType, a currency, an enBizNote and a createDatetime.
 */
package com.garmetro.tbay.wallet.bean;

import java.util.List;

/** Answer of 802322: the ledger of one account, paged. */
public class WalletDetailListDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * totalPage reads 0 when missing; list stays null rather than empty.
         */
        private int totalPage;
        private List<ListBean> list;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * Despite the name, transAmountString holds a double, not text, so a reader gets a
             * number, and 0.0 when absent.
             */
            private double transAmountString;
            /**
             * bizType is text, compared with equals; its values are whatever the server sends.
             */
            private String bizType;
            private String currency;
            /**
             * enBizNote is a plain string, null when missing.
             */
            private String enBizNote;
            /**
             * createDatetime is kept as text and never parsed here.
             */
            private String createDatetime;

            public double getTransAmountString() {
                return transAmountString;
            }

            public void setTransAmountString(double transAmountString) {
                this.transAmountString = transAmountString;
            }

            public String getBizType() {
                return bizType;
            }

            public void setBizType(String bizType) {
                this.bizType = bizType;
            }

            public String getCurrency() {
                return currency;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public String getEnBizNote() {
                return enBizNote;
            }

            public void setEnBizNote(String enBizNote) {
                this.enBizNote = enBizNote;
            }

            public String getCreateDatetime() {
                return createDatetime;
            }

            public void setCreateDatetime(String createDatetime) {
                this.createDatetime = createDatetime;
            }
        }
    }
}
