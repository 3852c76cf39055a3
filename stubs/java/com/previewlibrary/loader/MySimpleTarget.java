// Stand-in for the preview library's load target (com.previewlibrary, not served by any registry): only the members this app calls.
package com.previewlibrary.loader;

public interface MySimpleTarget {
    /** The picture is ready: the page hides its progress spinner. */
    void onResourceReady();
}
