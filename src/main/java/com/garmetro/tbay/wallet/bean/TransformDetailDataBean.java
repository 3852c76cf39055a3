/*
 * Parsed answer nested three beans deep: data holds withdraw, and withdraw holds transferUserInfo
 * with one nickname, beside the withdraw's own amount, time and note.
 */
package com.garmetro.tbay.wallet.bean;

/** Answer of 802356: one points transfer. */
public class TransformDetailDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Reaching the nickname takes getData().getWithdraw().getTransferUserInfo().getNickname();
         * any step may be null when the answer leaves that object out, so each one needs a check.
         */
        private WithdrawBean withdraw;

        public WithdrawBean getWithdraw() {
            return withdraw;
        }

        public void setWithdraw(WithdrawBean withdraw) {
            this.withdraw = withdraw;
        }

        public static class WithdrawBean {
            private TransferUserInfoBean transferUserInfo;
            /**
             * A primitive double, so a missing actualAmount reads 0.0.
             */
            private double actualAmount;
            private String applyDatetime;
            /**
             * applyNote and applyDatetime are plain strings, null when absent.
             */
            private String applyNote;

            public TransferUserInfoBean getTransferUserInfo() {
                return transferUserInfo;
            }

            public void setTransferUserInfo(TransferUserInfoBean transferUserInfo) {
                this.transferUserInfo = transferUserInfo;
            }

            public double getActualAmount() {
                return actualAmount;
            }

            public void setActualAmount(double actualAmount) {
                this.actualAmount = actualAmount;
            }

            public String getApplyDatetime() {
                return applyDatetime;
            }

            public void setApplyDatetime(String applyDatetime) {
                this.applyDatetime = applyDatetime;
            }

            public String getApplyNote() {
                return applyNote;
            }

            public void setApplyNote(String applyNote) {
                this.applyNote = applyNote;
            }

            /**
             * Keeps only nickname; any other key under transferUserInfo in the answer has no field
             * here to land in.
             */
            public static class TransferUserInfoBean {
                private String nickname;

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }
            }
        }
    }
}
