// Stand-in for the preview library's load target (com.previewlibrary, not served by any registry): only the members this app calls.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {
    /** The picture is ready: the page hides its progress spinner. */
    void onResourceReady();

    /** The picture could not be loaded: the page hides its progress spinner too. */
    void onLoadFailed(Drawable errorDrawable);
}
