// Stand-in for the lwkandroid NineGridView library (not served by any registry): only the members this app calls.
package com.lwkandroid.widget.ninegridview;

/** One picture of the grid, by its URL or local path. */
public class NineGridBean {
    private final String url;

    public NineGridBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
