/*
 * Holds a file row's body: where to download the file, the name to show and its size. It inherits
 * localMsgType from MsgBody.
 */
package com.garmetro.tbay.message.bean;

public class FileMsgBody extends MsgBody {

    private String remoteUrl;
    private String displayName;
    /**
     * A long, so sizes above 2,147,483,647 bytes (the int limit, about 2 GiB) still fit.
     */
    private long size; // bytes

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
