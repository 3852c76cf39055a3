// Stand-in for zhpan's IndicatorView (page-indicator library, not served by any registry): only the members this app calls.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/** A row of page sliders; the current page's slider is drawn in the checked colour. */
public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int normalColor = 0xFFCCCCCC;
    private int checkedColor = 0xFF333333;
    private float sliderWidth = 20;
    private float sliderHeight = 5;
    /** 0: the checked slider jumps on selection; any other mode: it follows the scroll offset. */
    private int slideMode;
    /** 0: circles; any other style: round rects. */
    private int indicatorStyle;
    private int pageSize;
    private int current;
    private float offset;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
    }

    public void setSliderWidth(float sliderWidth) {
        this.sliderWidth = sliderWidth;
    }

    public void setSliderHeight(float sliderHeight) {
        this.sliderHeight = sliderHeight;
    }

    public void setSlideMode(int slideMode) {
        this.slideMode = slideMode;
    }

    public void setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void notifyDataChanged() {
        requestLayout();
        invalidate();
    }

    public void onPageSelected(int position) {
        current = position;
        offset = 0;
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset) {
        if (slideMode == 0) return;
        current = position;
        offset = positionOffset;
        invalidate();
    }

    public void setupWithViewPager(ViewPager2 viewPager) {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorView.this.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                IndicatorView.this.onPageSelected(position);
            }
        });
        onPageSelected(viewPager.getCurrentItem());
    }

    private float width() {
        return indicatorStyle == 0 ? sliderHeight : sliderWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) Math.ceil(pageSize * width() + Math.max(0, pageSize - 1) * sliderHeight) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(sliderHeight) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = width();
        // Gaps between sliders here are always as wide as sliderHeight, whereas the library takes
        // the gap from its own slider-gap setting.
        float step = w + sliderHeight;
        float radius = sliderHeight / 2;
        float top = getPaddingTop();
        paint.setColor(normalColor);
        for (int i = 0; i < pageSize; i++) {
            float left = getPaddingLeft() + i * step;
            rect.set(left, top, left + w, top + sliderHeight);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        if (pageSize == 0) return;
        float left = getPaddingLeft() + (current + offset) * step;
        rect.set(left, top, left + w, top + sliderHeight);
        paint.setColor(checkedColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
