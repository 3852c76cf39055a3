/*
 * A single flat object of three strings with getters and setters and no nested data field.
 */
package com.garmetro.tbay.userCenter.bean;

/** One step of an order's timeline (built by the app). */
public class TimeLineListDataBean {
    private String timeStr;
    private String descStr;
    /**
     * A string, not a boolean, so marking the final step depends on whatever text the caller
     * stores and compares.
     */
    private String lastOne;

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getDescStr() {
        return descStr;
    }

    public void setDescStr(String descStr) {
        this.descStr = descStr;
    }

    public String getLastOne() {
        return lastOne;
    }

    public void setLastOne(String lastOne) {
        this.lastOne = lastOne;
    }
}
