package com.garmetro.tbay.show_big_images;

import android.graphics.Rect;

import com.previewlibrary.enitity.IThumbViewInfo;

/** One picture for the big-image preview: its URL or local path and the on-screen bounds of its thumbnail. */
public class ImageDataInfo implements IThumbViewInfo {
    private String url;
    private Rect bounds;

    public ImageDataInfo(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
