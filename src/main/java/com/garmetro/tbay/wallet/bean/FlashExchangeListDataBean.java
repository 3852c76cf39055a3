/*
 * Parsed paged answer for the flash exchange history: data gives totalPage and one page of
 * ListBean rows, each with the two currency symbols and createTime as text and countIn, fee and
 * huobihangqing as doubles.
 */
package com.garmetro.tbay.wallet.bean;

import java.util.List;

/** Answer of 802931: the flash exchange history, paged. */
public class FlashExchangeListDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Reads 0 when the answer omits it.
         */
        private int totalPage;
        /**
         * Null rather than an empty list when the answer has none, so readers check before
         * looping.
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
            private String symbolOut;
            private String symbolIn;
            /**
             * createTime is kept as the server sends it and never parsed here.
             */
            private String createTime;
            /**
             * countIn, fee and huobihangqing each read 0.0 when missing, so an absent value looks
             * the same as a zero one.
             */
            private double countIn;
            private double fee;
            /**
             * huobihangqing is a third double beside countIn and fee; a field of the same name
             * also sits on WalletRootListDataBean.
             */
            private double huobihangqing;

            public String getSymbolOut() {
                return symbolOut;
            }

            public void setSymbolOut(String symbolOut) {
                this.symbolOut = symbolOut;
            }

            public String getSymbolIn() {
                return symbolIn;
            }

            public void setSymbolIn(String symbolIn) {
                this.symbolIn = symbolIn;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public double getCountIn() {
                return countIn;
            }

            public void setCountIn(double countIn) {
                this.countIn = countIn;
            }

            public double getFee() {
                return fee;
            }

            public void setFee(double fee) {
                this.fee = fee;
            }

            public double getHuobihangqing() {
                return huobihangqing;
            }

            public void setHuobihangqing(double huobihangqing) {
                this.huobihangqing = huobihangqing;
            }
        }
    }
}
