/*
 * Loads an image URL into an ImageView through Glide, with the request bound to the given context
 * and no extra options applied.
 */
package com.garmetro.tbay.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {


    public static void loadChatImage(Context mContext, String imageUrl, ImageView imageView) {
        RequestOptions options = new RequestOptions();

        Glide.with(mContext)
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }

}
