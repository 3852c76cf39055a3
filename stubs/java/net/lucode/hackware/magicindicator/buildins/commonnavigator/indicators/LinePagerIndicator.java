// Stand-in for the MagicIndicator library (not served by any registry): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * A rounded line along the bottom, under the current title and sliding to the next as the pager
 * scrolls: as wide as the title, or lineWidth wide and centred in MODE_EXACTLY.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    private static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ViewGroup mTitles;
    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
        mLineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    /**
     * Takes one colour, so the line keeps that colour as the pager scrolls; the library's
     * setColors takes several colours and blends from one to the next by the scroll offset.
     */
    public void setColors(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setTitleContainer(ViewGroup titles) {
        mTitles = titles;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitles == null || mTitles.getChildCount() == 0) {
            return;
        }
        int last = mTitles.getChildCount() - 1;
        View from = mTitles.getChildAt(Math.max(0, Math.min(mPosition, last)));
        View to = mTitles.getChildAt(Math.max(0, Math.min(mPosition + 1, last)));
        float left = edge(from, true) + (edge(to, true) - edge(from, true)) * mOffset;
        float right = edge(from, false) + (edge(to, false) - edge(from, false)) * mOffset;
        mRect.set(left, getHeight() - mLineHeight, right, getHeight());
        canvas.drawRoundRect(mRect, mRoundRadius, mRoundRadius, mPaint);
    }

    private float edge(View title, boolean leftEdge) {
        if (mMode == MODE_EXACTLY) {
            float centre = title.getLeft() + title.getWidth() / 2f;
            return leftEdge ? centre - mLineWidth / 2 : centre + mLineWidth / 2;
        }
        // Any mode other than MODE_EXACTLY follows the title's outer edges here, while the library
        // also has a wrap-content mode that follows only the text's width.
        return leftEdge ? title.getLeft() : title.getRight();
    }
}
