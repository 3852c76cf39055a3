// Stand-in for the lwkandroid NineGridView library (not served by any registry): only the members this app calls.
package com.lwkandroid.widget.ninegridview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** One grid cell: the picture, with a delete mark in its corner in edit mode. */
public class NineGirdImageContainer extends FrameLayout {
    private final ImageView mImageView;
    final TextView mDeleteView;

    public NineGirdImageContainer(Context context) {
        super(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        mDeleteView = new TextView(context);
        mDeleteView.setText("\u00d7");
        mDeleteView.setGravity(Gravity.CENTER);
        mDeleteView.setTextColor(Color.WHITE);
        mDeleteView.setBackgroundColor(0x99000000);
        addView(mDeleteView, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    public ImageView getImageView() {
        return mImageView;
    }
}
