package com.garmetro.tbay.message.bean;

/**
 * Each constant pairs, in order, with one line of the list below, so reordering one without the
 * other breaks the pairing.
 */
public enum MsgType {
    /**
     * 普通文本消息；
     * 系统状态通知消息；
     * 系统离线消息；
     * 系统转单消息；
     * 图片消息；
     * 文件消息；
     * 交易争议卡片
     * 支付通知消息；
     * 呼叫消息；
     * 出售GiftCard广告；
     * 好评信；
     * 自助交易卡片；
     * 自动回复列表；
     * 用户操作提醒
     */
    TEXT,
    SYSTEM,
    SYSTEMOFFLINE,
    TRANSFER,
    IMAGE,
    FILE,
    DISPUTECARD,
    PAYMSG,
    CALL,
    OFFERCARD,
    EVALUATIONCARD,
    SELFTRADECARD,
    AUTOCHATCARD,
    DROPTOMYACTIVITY
}
