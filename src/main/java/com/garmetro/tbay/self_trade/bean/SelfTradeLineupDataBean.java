package com.garmetro.tbay.self_trade.bean;

/** The JSON text inside the 808421 answer: the user's place in the self-trade queue. */
public class SelfTradeLineupDataBean {
    private int status;
    private int position;
    private int queueNum;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getQueueNum() {
        return queueNum;
    }

    public void setQueueNum(int queueNum) {
        this.queueNum = queueNum;
    }
}
