package com.garmetro.tbay.message.bean;

/**
 * A picture row. Not a FileMsgBody: ChatAdapter tells the two apart by class.
 */
public class ImageMsgBody extends MsgBody {

    private String thumbUrl; // remote picture, or a local file path
    private String thumbPath; // local file shown first when it exists
    private int width;
    private int height;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
