/*
 * Holds one card order as plain data. The wrapper keeps a single DataBean, which carries the
 * order's strings, amounts and remaining times, plus three nested bean types: arbitration entries,
 * order detail entries and one comment. No method computes anything: each getter returns its field
 * as stored and each setter replaces it, so a reader sees whatever was last set, including null
 * references and zeroed numbers. Reading a value goes through getData(), then a DataBean getter,
 * then an element getter for lists, and any link in that chain can be null if it was never set.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 806145: one card order. */
public class CardOrderDetailBean {
    /**
     * The single payload is null until setData is called, so callers must check it before reaching
     * any order field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole payload reference. The previous DataBean and its nested lists are no
     * longer reachable from this wrapper; nothing is merged.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All order values live here. String fields default to null and numeric fields to zero when
     * never set, so through the getters a missing value and a stored zero look the same.
     */
    public static class DataBean {
        /**
         * Text identifier of the order. The nested detail entries carry their own orderCode
         * strings, and this class never checks that they match this one.
         */
        private String code;
        /**
         * Kept as raw text with no constant or enum limiting its values, so comparisons must match
         * the exact string.
         */
        private String status;
        /**
         * tradeCoin and tradeCurrency are both held as given, and no code here keeps them
         * consistent with each other.
         */
        private String tradeCoin;
        private String tradeCurrency;
        /**
         * The four opposite* fields are plain strings, including oppositeTurnover and
         * oppositeHaopingNum. Any arithmetic on them needs parsing first, and a non-numeric value
         * would fail at that parse, not here.
         */
        private String oppositePhoto;
        private String oppositeNickName;
        private String oppositeTurnover;
        private String oppositeHaopingNum;
        /**
         * A count-like value stored as text, so it must be parsed before it is compared
         * numerically.
         */
        private String tradeTimes;
        private String paymentName;
        /**
         * paymentIcon is only a string; this class neither fetches nor checks it.
         */
        private String paymentIcon;
        private String country;
        private String buyUser;
        /**
         * Stored as a string, not a boolean, so any flag it carries has to be read by text
         * comparison. It is null when unset.
         */
        private String dismissChatGroup;
        private String giftcardAttribute;
        private String explain;
        /**
         * The nine *Datetime fields from here down are unparsed strings. This class neither parses
         * nor orders them, and any of them may be null.
         */
        private String createDatetime;
        private String viewDatetime;
        private String applyArbitrationDatetime;
        private String inArbitrationDatetime;
        private String arbitrationHandDatetime;
        private String cancelDatetime;
        private String releaseDatetime;
        private String redeemSuccessDatetime;
        private String imageUploadDatetime;
        /**
         * Unlike every other field this one is public and has no getter or setter, so code reads
         * and writes it directly on the DataBean instance.
         */
        public String tradeMode;
        /**
         * The ten doubles from here down hold amounts and rates. 0.0 is both the default and a
         * possible real value, and binary fractions mean a value such as 0.1 is not held exactly.
         */
        private double amount;
        private double discount;
        /**
         * calculateTotalPrice and realTotalPrice are stored side by side with no code relating
         * them. Neither is derived from amount, from discount or from the other.
         */
        private double calculateTotalPrice;
        private double realTotalPrice;
        /**
         * No formula links raiseTicketRate to raiseTicketPoints; setting a rate of 0.05 computes
         * no points value here.
         */
        private double raiseTicketRate;
        private double raiseTicketPoints;
        /**
         * A stored number only; no conversion is performed by this class.
         */
        private double coinsToPoints;
        private double vipPremiumRate;
        private double orderOriginAmount;
        /**
         * vipPremiumAmount is stored, not computed from vipPremiumRate and orderOriginAmount, so
         * changing one through its setter leaves the others as they were.
         */
        private double vipPremiumAmount;
        /**
         * The three remaining-time values are longs that default to 0. Nothing here counts them
         * down, so each holds exactly the value it had when it was set.
         */
        private long arbitrationTimeRemaining;
        private long cancelTimeRemaining;
        private long releaseTimeRemaining;
        /**
         * Lists are held by reference. The getter hands back the same list object the setter
         * stored, so changes made through it show up in this bean, and a list that was never set
         * is null rather than empty.
         */
        private List<String> tagNameList;
        private List<GiftcardArbitrationListBean> giftcardArbitrationList;
        private List<GiftcardOrderDetailsListBean> giftcardOrderDetailsList;
        /**
         * One comment object, null when unset.
         */
        private OrderCommentBean orderComment;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTradeCoin() {
            return tradeCoin;
        }

        public void setTradeCoin(String tradeCoin) {
            this.tradeCoin = tradeCoin;
        }

        public String getTradeCurrency() {
            return tradeCurrency;
        }

        public void setTradeCurrency(String tradeCurrency) {
            this.tradeCurrency = tradeCurrency;
        }

        public String getOppositePhoto() {
            return oppositePhoto;
        }

        public void setOppositePhoto(String oppositePhoto) {
            this.oppositePhoto = oppositePhoto;
        }

        public String getOppositeNickName() {
            return oppositeNickName;
        }

        public void setOppositeNickName(String oppositeNickName) {
            this.oppositeNickName = oppositeNickName;
        }

        public String getOppositeTurnover() {
            return oppositeTurnover;
        }

        public void setOppositeTurnover(String oppositeTurnover) {
            this.oppositeTurnover = oppositeTurnover;
        }

        public String getOppositeHaopingNum() {
            return oppositeHaopingNum;
        }

        public void setOppositeHaopingNum(String oppositeHaopingNum) {
            this.oppositeHaopingNum = oppositeHaopingNum;
        }

        public String getTradeTimes() {
            return tradeTimes;
        }

        public void setTradeTimes(String tradeTimes) {
            this.tradeTimes = tradeTimes;
        }

        public String getPaymentName() {
            return paymentName;
        }

        public void setPaymentName(String paymentName) {
            this.paymentName = paymentName;
        }

        public String getPaymentIcon() {
            return paymentIcon;
        }

        public void setPaymentIcon(String paymentIcon) {
            this.paymentIcon = paymentIcon;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getBuyUser() {
            return buyUser;
        }

        public void setBuyUser(String buyUser) {
            this.buyUser = buyUser;
        }

        public String getDismissChatGroup() {
            return dismissChatGroup;
        }

        public void setDismissChatGroup(String dismissChatGroup) {
            this.dismissChatGroup = dismissChatGroup;
        }

        public String getGiftcardAttribute() {
            return giftcardAttribute;
        }

        public void setGiftcardAttribute(String giftcardAttribute) {
            this.giftcardAttribute = giftcardAttribute;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public String getCreateDatetime() {
            return createDatetime;
        }

        public void setCreateDatetime(String createDatetime) {
            this.createDatetime = createDatetime;
        }

        public String getViewDatetime() {
            return viewDatetime;
        }

        public void setViewDatetime(String viewDatetime) {
            this.viewDatetime = viewDatetime;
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

        public String getArbitrationHandDatetime() {
            return arbitrationHandDatetime;
        }

        public void setArbitrationHandDatetime(String arbitrationHandDatetime) {
            this.arbitrationHandDatetime = arbitrationHandDatetime;
        }

        public String getCancelDatetime() {
            return cancelDatetime;
        }

        public void setCancelDatetime(String cancelDatetime) {
            this.cancelDatetime = cancelDatetime;
        }

        public String getReleaseDatetime() {
            return releaseDatetime;
        }

        public void setReleaseDatetime(String releaseDatetime) {
            this.releaseDatetime = releaseDatetime;
        }

        public String getRedeemSuccessDatetime() {
            return redeemSuccessDatetime;
        }

        public void setRedeemSuccessDatetime(String redeemSuccessDatetime) {
            this.redeemSuccessDatetime = redeemSuccessDatetime;
        }

        public String getImageUploadDatetime() {
            return imageUploadDatetime;
        }

        public void setImageUploadDatetime(String imageUploadDatetime) {
            this.imageUploadDatetime = imageUploadDatetime;
        }

        /**
         * Returns 0.0 when the field was never set. For example, an answer that lacks amount and
         * one whose amount is 0 give the same result here.
         */
        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public double getCalculateTotalPrice() {
            return calculateTotalPrice;
        }

        public void setCalculateTotalPrice(double calculateTotalPrice) {
            this.calculateTotalPrice = calculateTotalPrice;
        }

        public double getRealTotalPrice() {
            return realTotalPrice;
        }

        public void setRealTotalPrice(double realTotalPrice) {
            this.realTotalPrice = realTotalPrice;
        }

        public double getRaiseTicketRate() {
            return raiseTicketRate;
        }

        public void setRaiseTicketRate(double raiseTicketRate) {
            this.raiseTicketRate = raiseTicketRate;
        }

        public double getRaiseTicketPoints() {
            return raiseTicketPoints;
        }

        public void setRaiseTicketPoints(double raiseTicketPoints) {
            this.raiseTicketPoints = raiseTicketPoints;
        }

        public double getCoinsToPoints() {
            return coinsToPoints;
        }

        public void setCoinsToPoints(double coinsToPoints) {
            this.coinsToPoints = coinsToPoints;
        }

        public double getVipPremiumRate() {
            return vipPremiumRate;
        }

        public void setVipPremiumRate(double vipPremiumRate) {
            this.vipPremiumRate = vipPremiumRate;
        }

        public double getOrderOriginAmount() {
            return orderOriginAmount;
        }

        public void setOrderOriginAmount(double orderOriginAmount) {
            this.orderOriginAmount = orderOriginAmount;
        }

        public double getVipPremiumAmount() {
            return vipPremiumAmount;
        }

        public void setVipPremiumAmount(double vipPremiumAmount) {
            this.vipPremiumAmount = vipPremiumAmount;
        }

        /**
         * Returns the stored count unchanged. A value set as 90 still reads 90 later, because
         * nothing subtracts elapsed time.
         */
        public long getArbitrationTimeRemaining() {
            return arbitrationTimeRemaining;
        }

        public void setArbitrationTimeRemaining(long arbitrationTimeRemaining) {
            this.arbitrationTimeRemaining = arbitrationTimeRemaining;
        }

        public long getCancelTimeRemaining() {
            return cancelTimeRemaining;
        }

        public void setCancelTimeRemaining(long cancelTimeRemaining) {
            this.cancelTimeRemaining = cancelTimeRemaining;
        }

        public long getReleaseTimeRemaining() {
            return releaseTimeRemaining;
        }

        public void setReleaseTimeRemaining(long releaseTimeRemaining) {
            this.releaseTimeRemaining = releaseTimeRemaining;
        }

        public List<String> getTagNameList() {
            return tagNameList;
        }

        public void setTagNameList(List<String> tagNameList) {
            this.tagNameList = tagNameList;
        }

        public List<GiftcardArbitrationListBean> getGiftcardArbitrationList() {
            return giftcardArbitrationList;
        }

        /**
         * Stores the given reference as it is. Passing null clears the list, and later changes to
         * the caller's list are visible through this bean.
         */
        public void setGiftcardArbitrationList(List<GiftcardArbitrationListBean> giftcardArbitrationList) {
            this.giftcardArbitrationList = giftcardArbitrationList;
        }

        public List<GiftcardOrderDetailsListBean> getGiftcardOrderDetailsList() {
            return giftcardOrderDetailsList;
        }

        public void setGiftcardOrderDetailsList(List<GiftcardOrderDetailsListBean> giftcardOrderDetailsList) {
            this.giftcardOrderDetailsList = giftcardOrderDetailsList;
        }

        public OrderCommentBean getOrderComment() {
            return orderComment;
        }

        /**
         * Stores the reference; passing null removes the comment.
         */
        public void setOrderComment(OrderCommentBean orderComment) {
            this.orderComment = orderComment;
        }

        /**
         * One arbitration entry: seven text fields and three doubles, with the same unset defaults
         * of null and 0.0 as the outer DataBean.
         */
        public static class GiftcardArbitrationListBean {
            private String code;
            private String result;
            private String status;
            private String type;
            private String applyCoin;
            private String describe;
            /**
             * Held as one string; this class neither splits nor validates it.
             */
            private String evidence;
            /**
             * surplusArbitrationAmount is stored independently of applyPrice and applyAmount, and
             * no method here relates the three.
             */
            private double surplusArbitrationAmount;
            private double applyPrice;
            private double applyAmount;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getResult() {
                return result;
            }

            public void setResult(String result) {
                this.result = result;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getApplyCoin() {
                return applyCoin;
            }

            public void setApplyCoin(String applyCoin) {
                this.applyCoin = applyCoin;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public String getEvidence() {
                return evidence;
            }

            public void setEvidence(String evidence) {
                this.evidence = evidence;
            }

            public double getSurplusArbitrationAmount() {
                return surplusArbitrationAmount;
            }

            public void setSurplusArbitrationAmount(double surplusArbitrationAmount) {
                this.surplusArbitrationAmount = surplusArbitrationAmount;
            }

            public double getApplyPrice() {
                return applyPrice;
            }

            public void setApplyPrice(double applyPrice) {
                this.applyPrice = applyPrice;
            }

            public double getApplyAmount() {
                return applyAmount;
            }

            public void setApplyAmount(double applyAmount) {
                this.applyAmount = applyAmount;
            }
        }

        /**
         * One detail entry made of five text fields. video and snapshot are only strings, and
         * nothing here loads or checks them.
         */
        public static class GiftcardOrderDetailsListBean {
            /**
             * Kept per entry; this class does not tie it back to the parent DataBean's code.
             */
            private String orderCode;
            private String goodsCode;
            private String autoChargeMessage;
            private String video;
            private String snapshot;

            public String getOrderCode() {
                return orderCode;
            }

            public void setOrderCode(String orderCode) {
                this.orderCode = orderCode;
            }

            public String getGoodsCode() {
                return goodsCode;
            }

            public void setGoodsCode(String goodsCode) {
                this.goodsCode = goodsCode;
            }

            public String getAutoChargeMessage() {
                return autoChargeMessage;
            }

            public void setAutoChargeMessage(String autoChargeMessage) {
                this.autoChargeMessage = autoChargeMessage;
            }

            public String getVideo() {
                return video;
            }

            public void setVideo(String video) {
                this.video = video;
            }

            public String getSnapshot() {
                return snapshot;
            }

            public void setSnapshot(String snapshot) {
                this.snapshot = snapshot;
            }
        }

        /**
         * starLevel is kept as text, so a numeric rating has to be parsed by whoever reads it.
         * Like the other two fields, it is null until its setter is called.
         */
        public static class OrderCommentBean {
            private String code;
            private String content;
            private String starLevel;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getStarLevel() {
                return starLevel;
            }

            public void setStarLevel(String starLevel) {
                this.starLevel = starLevel;
            }
        }
    }
}
