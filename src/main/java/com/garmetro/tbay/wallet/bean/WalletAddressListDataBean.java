/*
 * Parsed paged answer for the address book: data gives totalPage and one page of ListBean entries,
 * each with a currency symbol, a label, an address, an update time and a numeric id.
 */
package com.garmetro.tbay.wallet.bean;

import java.util.List;

/** Answer of 802015: the crypto address book, paged. */
public class WalletAddressListDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Reads 0 when absent.
         */
        private int totalPage;
        /**
         * Null when the answer has no list, so a reader checks before iterating.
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
            private String symbol;
            private String label;
            /**
             * address is stored exactly as text; nothing here checks its form against the symbol.
             */
            private String address;
            /**
             * updateDatetime stays the server's text, unparsed.
             */
            private String updateDatetime;
            /**
             * A long, so ids past the int range survive parsing whole; a missing id reads 0.
             */
            private long id;

            public String getSymbol() {
                return symbol;
            }

            public void setSymbol(String symbol) {
                this.symbol = symbol;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getUpdateDatetime() {
                return updateDatetime;
            }

            public void setUpdateDatetime(String updateDatetime) {
                this.updateDatetime = updateDatetime;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }
        }
    }
}
