package com.garmetro.tbay.userCenter.fragment;

import android.content.Context;
import android.util.AttributeSet;

import com.garmetro.tbay.message.widget.CircleImageView;

/** The round avatar of the profile form (V2RegisterFragment): a CircleImageView. */
public class ImageViewCriCle extends CircleImageView {

    public ImageViewCriCle(Context context) {
        super(context);
    }

    public ImageViewCriCle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
