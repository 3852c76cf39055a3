// Stand-in for the preview library's thumbnail-info type (com.previewlibrary, not served by any registry): only what this app needs.
package com.previewlibrary.enitity;

/** One picture to preview: its URL or local path. */
public interface IThumbViewInfo {
    String getUrl();
}
