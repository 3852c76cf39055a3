package com.garmetro.tbay.self_trade.bean;

/** The JSON text inside the 808423 answer: the allocated trade stream. */
public class SelfTradeStreamDataBean {
    private String streamId;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
}
