/*
 * Holds one page of card order summaries. The wrapper keeps a DataBean with a page count and a
 * list of ListBean rows, and each row is a flat set of strings and doubles. Nothing here fetches
 * further pages or checks the list size against totalPage; the getters return exactly what the
 * setters stored. The row type repeats a subset of the single-order fields and adds chargeType and
 * orderDatetime, which the detail bean lacks. It shares no code with CardOrderDetailBean, so each
 * class is changed separately.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 806156: card orders, paged. */
public class CardOrderListDataBean {
    /**
     * Null until setData runs, so check it before reading totalPage or list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int that defaults to 0 when never set, which a paging loop would read as no pages.
         * Nothing here ties it to list.size(): a totalPage of 3 stored with a 10-row list is kept
         * as it is.
         */
        private int totalPage;
        /**
         * The rows of the current page, held by reference and null rather than empty if never set.
         */
        private List<ListBean> list;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * Returns the stored list itself, so edits made through it change this bean's rows.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One summary row: twelve strings and five doubles, each with null or 0.0 as its unset
         * value.
         */
        public static class ListBean {
            private String code;
            /**
             * Raw text; no set of allowed values is enforced here.
             */
            private String chargeType;
            private String oppositeNickName;
            private String paymentIcon;
            private String paymentName;
            private String tradeCurrency;
            private String tradeCoin;
            private String status;
            /**
             * The four *Datetime fields are unparsed strings. Sorting rows by them compares text,
             * not time, unless the values are parsed first.
             */
            private String createDatetime;
            private String applyArbitrationDatetime;
            private String inArbitrationDatetime;
            private String orderDatetime;
            /**
             * calculateTotalPrice and realTotalPrice are stored separately, and no method derives
             * either of them from amount.
             */
            private double calculateTotalPrice;
            private double coinsToPoints;
            /**
             * raiseTicketPoints and coinsToPoints are plain stored doubles, with no conversion
             * between them.
             */
            private double raiseTicketPoints;
            private double realTotalPrice;
            private double amount;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getChargeType() {
                return chargeType;
            }

            public void setChargeType(String chargeType) {
                this.chargeType = chargeType;
            }

            public String getOppositeNickName() {
                return oppositeNickName;
            }

            public void setOppositeNickName(String oppositeNickName) {
                this.oppositeNickName = oppositeNickName;
            }

            public String getPaymentIcon() {
                return paymentIcon;
            }

            public void setPaymentIcon(String paymentIcon) {
                this.paymentIcon = paymentIcon;
            }

            public String getPaymentName() {
                return paymentName;
            }

            public void setPaymentName(String paymentName) {
                this.paymentName = paymentName;
            }

            public String getTradeCurrency() {
                return tradeCurrency;
            }

            public void setTradeCurrency(String tradeCurrency) {
                this.tradeCurrency = tradeCurrency;
            }

            public String getTradeCoin() {
                return tradeCoin;
            }

            public void setTradeCoin(String tradeCoin) {
                this.tradeCoin = tradeCoin;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getCreateDatetime() {
                return createDatetime;
            }

            public void setCreateDatetime(String createDatetime) {
                this.createDatetime = createDatetime;
            }

            public String getApplyArbitrationDatetime() {
                return applyArbitrationDatetime;
            }

            public void setApplyArbitrationDatetime(String applyArbitrationDatetime) {
                this.applyArbitrationDatetime = applyArbitrationDatetime;
            }

            public String getInArbitrationDatetime() {
                return inArbitrationDatetime;
            }

            public void setInArbitrationDatetime(String inArbitrationDatetime) {
                this.inArbitrationDatetime = inArbitrationDatetime;
            }

            public String getOrderDatetime() {
                return orderDatetime;
            }

            public void setOrderDatetime(String orderDatetime) {
                this.orderDatetime = orderDatetime;
            }

            public double getCalculateTotalPrice() {
                return calculateTotalPrice;
            }

            public void setCalculateTotalPrice(double calculateTotalPrice) {
                this.calculateTotalPrice = calculateTotalPrice;
            }

            public double getCoinsToPoints() {
                return coinsToPoints;
            }

            public void setCoinsToPoints(double coinsToPoints) {
                this.coinsToPoints = coinsToPoints;
            }

            public double getRaiseTicketPoints() {
                return raiseTicketPoints;
            }

            public void setRaiseTicketPoints(double raiseTicketPoints) {
                this.raiseTicketPoints = raiseTicketPoints;
            }

            public double getRealTotalPrice() {
                return realTotalPrice;
            }

            public void setRealTotalPrice(double realTotalPrice) {
                this.realTotalPrice = realTotalPrice;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }
        }
    }
}
