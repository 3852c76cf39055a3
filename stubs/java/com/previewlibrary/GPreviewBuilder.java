// Stand-in for the preview library's GPreviewBuilder (com.previewlibrary, not served by any registry): only the members this app calls.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

/** Collects the pictures and options, then opens GPreviewActivity on them. */
public class GPreviewBuilder {

    public enum IndicatorType {
        /** "2/5" under the picture. */
        Number
    }

    private final Activity activity;
    private final Intent intent;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, GPreviewActivity.class);
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> data) {
        ArrayList<String> urls = new ArrayList<>();
        for (T info : data) urls.add(info.getUrl());
        intent.putStringArrayListExtra(GPreviewActivity.EXTRA_URLS, urls);
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int index) {
        intent.putExtra(GPreviewActivity.EXTRA_POSITION, index);
        return this;
    }

    /** Drag-to-close is not offered: every caller turns it off. */
    public GPreviewBuilder isDisableDrag(boolean disable, float scale) {
        return this;
    }

    /** With singleFling a tap on the picture closes the preview. */
    public GPreviewBuilder setSingleFling(boolean singleFling) {
        intent.putExtra(GPreviewActivity.EXTRA_SINGLE_FLING, singleFling);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra(GPreviewActivity.EXTRA_TYPE, type.name());
        return this;
    }

    public void start() {
        activity.startActivity(intent);
    }
}
