/*
 * Parsed paged answer: data holds totalPage and one page of ListBean rows, each a withdrawal whose
 * card number, time, status and currency stay text while amount and fee are doubles.
 */
package com.garmetro.tbay.wallet.bean;

import java.util.List;

/** Answer of 802355: the withdrawal records, paged. */
public class ExtractRecordsDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Primitive int, so a missing value reads 0, the same as an answer that reports no pages.
         */
        private int totalPage;
        /**
         * Stays null, not empty, when the answer carries no list, so a reader must check it before
         * iterating.
         */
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
            private String payCardNo;
            /**
             * applyDatetime is kept in whatever text form the server sends; nothing here parses
             * it.
             */
            private String applyDatetime;
            /**
             * status is kept as text, so comparing it needs equals, not ==.
             */
            private String status;
            private String currency;
            /**
             * amount and fee arrive as separate doubles; nothing here adds or subtracts the fee,
             * and both read 0.0 when absent.
             */
            private double amount;
            private double fee;

            public String getPayCardNo() {
                return payCardNo;
            }

            public void setPayCardNo(String payCardNo) {
                this.payCardNo = payCardNo;
            }

            public String getApplyDatetime() {
                return applyDatetime;
            }

            public void setApplyDatetime(String applyDatetime) {
                this.applyDatetime = applyDatetime;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getCurrency() {
                return currency;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public double getFee() {
                return fee;
            }

            public void setFee(double fee) {
                this.fee = fee;
            }
        }
    }
}
