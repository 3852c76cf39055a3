/*
 * Supplies the loader that a nine-grid view calls to draw each picture, loading the URL with Glide
 * and clipping the result to 8dp rounded corners.
 */
package com.garmetro.tbay.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lwkandroid.widget.ninegridview.INineGridImageLoader;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * Glide引擎实现方法样例
 */
public class GlideImageLoader implements INineGridImageLoader {
    @Override
    public void displayNineGridImage(Context context, String url, ImageView imageView) {
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(UIUtil.dip2px(context,8))); // 设置圆角半径为8dp
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    @Override
    public void displayNineGridImage(Context context, String url, ImageView imageView, int width, int height) {
        // This variant first sets the decoded size to the width and height the grid passes in,
        // then applies the same corner rounding, so images are decoded at cell size.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.override(width,height).transform(new RoundedCorners(UIUtil.dip2px(context,8)));
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }
}
