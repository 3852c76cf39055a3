// Stand-in for the lwkandroid NineGridView library (not served by any registry): only the members this app calls.
package com.lwkandroid.widget.ninegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Square picture cells in rows of columnCount (3 unless set), at most maxNum of them, loaded through
 * the app's image loader. In edit mode each cell can be deleted, and an add-more cell follows the
 * pictures while there is room for more.
 */
public class NineGridView extends ViewGroup {
    public interface onItemClickListener {
        /** The add-more cell was tapped; the argument is how many more pictures fit. */
        void onNineGirdAddMoreClick(int dataListSize);

        void onNineGirdItemClick(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer);

        void onNineGirdItemDeleted(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer);
    }

    private final List<NineGridBean> mDataList = new ArrayList<>();
    private INineGridImageLoader mImageLoader;
    private onItemClickListener mListener;
    private boolean mIsEditMode;
    private int mMaxNum = 9;
    private int mColumnCount = 3;
    private int mSpaceSize;
    private int mIcAddMoreResId;

    public NineGridView(Context context) {
        super(context);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLoader(INineGridImageLoader imageLoader) {
        mImageLoader = imageLoader;
        rebuild();
    }

    public void setIsEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
        rebuild();
    }

    public void setMaxNum(int maxNum) {
        mMaxNum = maxNum;
        rebuild();
    }

    public void setColumnCount(int columnCount) {
        mColumnCount = Math.max(1, columnCount);
        requestLayout();
    }

    /** Gap between cells, in dp. */
    public void setSpcaeSize(int spaceSize) {
        mSpaceSize = (int) (spaceSize * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    public void setIcAddMoreResId(int resId) {
        mIcAddMoreResId = resId;
        rebuild();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    public void setDataList(List<NineGridBean> dataList) {
        mDataList.clear();
        for (int i = 0; i < dataList.size() && i < mMaxNum; i++) {
            mDataList.add(dataList.get(i));
        }
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        Context context = getContext();
        for (NineGridBean bean : mDataList) {
            NineGirdImageContainer cell = new NineGirdImageContainer(context);
            cell.mDeleteView.setVisibility(mIsEditMode ? VISIBLE : GONE);
            if (mImageLoader != null) {
                mImageLoader.displayNineGridImage(context, bean.getUrl(), cell.getImageView());
            }
            cell.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onNineGirdItemClick(indexOfChild(cell), bean, cell);
                }
            });
            cell.mDeleteView.setOnClickListener(v -> {
                int position = indexOfChild(cell);
                mDataList.remove(position);
                rebuild();
                if (mListener != null) {
                    mListener.onNineGirdItemDeleted(position, bean, cell);
                }
            });
            addView(cell);
        }
        if (mIsEditMode && mDataList.size() < mMaxNum) {
            ImageView addMore = new ImageView(context);
            addMore.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mIcAddMoreResId != 0) {
                addMore.setImageResource(mIcAddMoreResId);
            }
            addMore.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onNineGirdAddMoreClick(mMaxNum - mDataList.size());
                }
            });
            addView(addMore);
        }
    }

    private int cellSize(int width) {
        int inner = width - getPaddingLeft() - getPaddingRight() - mSpaceSize * (mColumnCount - 1);
        return Math.max(0, inner / mColumnCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int rows = (getChildCount() + mColumnCount - 1) / mColumnCount;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mSpaceSize;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % mColumnCount) * (cell + mSpaceSize);
            int top = getPaddingTop() + (i / mColumnCount) * (cell + mSpaceSize);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
