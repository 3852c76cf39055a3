// Stand-in for the preview library's image-loader interface (com.previewlibrary, not served by any registry): the members this app implements.
package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public interface IZoomMediaLoader {
    void displayImage(Fragment context, String url, ImageView imageView, MySimpleTarget simpleTarget);

    void displayGifImage(Fragment context, String url, ImageView imageView, MySimpleTarget simpleTarget);

    void onStop(Fragment context);

    void clearMemory(Context c);
}
