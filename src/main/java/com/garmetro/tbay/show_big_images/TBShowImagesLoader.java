/*
 * Connects the image-preview library to Glide, so that preview screens load pictures through the
 * app's usual image loader. Both display methods build the same fit-center request into the given
 * ImageView. Each attaches the listener from notifying(), which reports success or failure back to
 * the preview's MySimpleTarget. onStop pauses the fragment's Glide requests, and clearMemory
 * empties Glide's memory cache.
 */
package com.garmetro.tbay.show_big_images;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class TBShowImagesLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(Fragment context, String url, ImageView imageView, final MySimpleTarget simpleTarget) {

        // The preview target is told when the image arrives or fails to load.
        Glide.with(context)
                .load(url)
                .fitCenter()
                .listener(notifying(simpleTarget))
                .into(imageView);

    }


    /**
     * 加载gif图片
     */
    @Override
    public void displayGifImage(Fragment context, String url, ImageView imageView, final MySimpleTarget simpleTarget) {

        // The target is notified when the image arrives or fails to load.
        Glide.with(context)
                .load(url)
                .fitCenter()
                .listener(notifying(simpleTarget))
                .into(imageView);

    }

    /**
     * Both callbacks return false, so Glide still puts the image or error drawable into the
     * ImageView itself; the listener only reports the outcome. On failure, null is passed instead
     * of the GlideException.
     */
    private static RequestListener<Drawable> notifying(final MySimpleTarget simpleTarget) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                simpleTarget.onLoadFailed(null);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                simpleTarget.onResourceReady();
                return false;
            }
        };
    }

    @Override
    public void onStop(Fragment context) {
        // Pauses in-flight requests of the request manager bound to this fragment.
        Glide.with(context).onStop();
    }

    @Override
    public void clearMemory(Context c) {
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(c).clearMemory();
    }

}
