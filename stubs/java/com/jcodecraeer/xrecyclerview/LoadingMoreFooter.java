// Stand-in for XRecyclerView's footer (library not served by any registry): only the members this app calls.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/** The last row of an XRecyclerView: "Loading...", the no-more hint, or hidden. */
public class LoadingMoreFooter extends TextView {

    static final int STATE_LOADING = 0;
    static final int STATE_COMPLETE = 1;
    static final int STATE_NOMORE = 2;

    private String noMoreHint = "No more";

    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(STATE_COMPLETE);
    }

    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
    }

    void setState(int state) {
        setVisibility(state == STATE_COMPLETE ? GONE : VISIBLE);
        setText(state == STATE_NOMORE ? noMoreHint : "Loading...");
    }
}
