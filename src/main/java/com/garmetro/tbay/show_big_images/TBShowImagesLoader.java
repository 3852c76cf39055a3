package com.garmetro.tbay.show_big_images;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

/**
 * Adapter that lets the image preview library load still and GIF images through Glide.
 */
public class TBShowImagesLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(Fragment context, String url, ImageView imageView, final MySimpleTarget simpleTarget) {

        // The preview target is told the resource is ready before Glide starts loading, not when
        // the image arrives.
        simpleTarget.onResourceReady();

        Glide.with(context)
                .load(url)
                .fitCenter()
                .into(imageView);

    }


    /**
     * 加载gif图片
     */
    @Override
    public void displayGifImage(Fragment context, String url, ImageView imageView, final MySimpleTarget simpleTarget) {

        // The target is never notified on this path.
        Glide.with(context)
                .load(url)
                .fitCenter()
                .into(imageView);

    }

    @Override
    public void onStop(Fragment context) {
        Glide.with(context).onStop();
    }

    @Override
    public void clearMemory(Context c) {
        // Glide only allows clearMemory on the main thread.
        Glide.get(c).clearMemory();
    }

}
