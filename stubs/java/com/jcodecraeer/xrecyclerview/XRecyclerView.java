// Stand-in for XRecyclerView (com.jcodecraeer, not served by any registry): only the members this app calls.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows a refresh row (empty until pulled; first while pull-refresh is on) and header views above the
 * adapter's rows, and a load-more footer below them.
 * Pulling down at the top calls onRefresh; scrolling to the end calls onLoadMore.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_FOOTER = -10000;
    private static final int TYPE_HEADER_BASE = -20000;
    private static final int TYPE_REFRESH = -30000;

    private final List<View> headers = new ArrayList<>();
    /** One view type per header, so a new header never reuses an old header's holder. */
    private final List<Integer> headerTypes = new ArrayList<>();
    private int headerSerial;
    private final LoadingMoreFooter footer;
    private WrapAdapter wrap = new WrapAdapter();
    private Adapter inner;
    private LoadingListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private float downY;
    private boolean downAtTop;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrap.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new LoadingMoreFooter(context);
    }

    public LoadingMoreFooter getDefaultFootView() {
        return footer;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        wrap.notifyDataSetChanged();
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        wrap.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (inner != null) inner.unregisterAdapterDataObserver(observer);
        inner = adapter;
        if (inner != null) inner.registerAdapterDataObserver(observer);
        // A new wrapper each time, so the rows the old adapter made (and their listeners) are not reused.
        wrap = new WrapAdapter();
        super.setAdapter(wrap);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        headerTypes.add(TYPE_HEADER_BASE - headerSerial++);
        wrap.notifyDataSetChanged();
    }

    public void removeAllHeaderView() {
        headers.clear();
        headerTypes.clear();
        wrap.notifyDataSetChanged();
    }

    public void refreshComplete() {
        refreshing = false;
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        footer.setState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadMoreComplete();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            downAtTop = !canScrollVertically(-1);
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && downAtTop && pullRefreshEnabled
                && listener != null && !refreshing && !loadingMore
                && e.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
            // This stub starts a refresh only on release, after a drag of more than 60dp that
            // began at the top; XRecyclerView instead stretches its refresh header during the drag
            // and refreshes on release once the header is pulled past its height.
            refreshing = true;
            listener.onRefresh();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Here only a LinearLayoutManager, or a subclass such as GridLayoutManager, can trigger
        // load-more; XRecyclerView also triggers it for a StaggeredGridLayoutManager.
        if (state != SCROLL_STATE_IDLE || listener == null || !loadingMoreEnabled || loadingMore || noMore || refreshing
                || inner == null || inner.getItemCount() == 0 || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        if (((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= wrap.getItemCount() - 2) {
            loadingMore = true;
            footer.setState(LoadingMoreFooter.STATE_LOADING);
            listener.onLoadMore();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private int innerCount() {
            return inner == null ? 0 : inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return top() + headers.size() + innerCount() + (loadingMoreEnabled ? 1 : 0);
        }

        private int top() {
            return pullRefreshEnabled ? 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < top()) return TYPE_REFRESH;
            position -= top();
            if (position < headers.size()) return headerTypes.get(position);
            position -= headers.size();
            return position < innerCount() ? inner.getItemViewType(position) : TYPE_FOOTER;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The refresh row is an empty view in this stub, whereas XRecyclerView's refresh
            // header shows an arrow, a status text and a progress indicator while it is pulled and
            // while refreshing.
            if (viewType == TYPE_REFRESH) return new ViewHolder(new View(parent.getContext())) {
            };
            int header = headerTypes.indexOf(viewType);
            if (header < 0 && viewType != TYPE_FOOTER) return inner.onCreateViewHolder(parent, viewType);
            View view = header >= 0 ? headers.get(header) : footer;
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            position -= top() + headers.size();
            if (position >= 0 && position < innerCount()) inner.onBindViewHolder(holder, position);
        }
    }
}
