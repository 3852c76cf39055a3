// Stand-in for the lwkandroid NineGridView library (not served by any registry): only the members this app calls.
package com.lwkandroid.widget.ninegridview;

import android.content.Context;
import android.widget.ImageView;

/** The app's way of loading a picture into a grid cell. */
public interface INineGridImageLoader {
    void displayNineGridImage(Context context, String url, ImageView imageView);

    void displayNineGridImage(Context context, String url, ImageView imageView, int width, int height);
}
