package com.garmetro.tbay.message.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Gaps around each support agent in the horizontal picker row, in pixels. */
public class KfSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int right;

    public KfSpaceItemDecoration(int left, int right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = left;
        outRect.right = right;
    }
}
