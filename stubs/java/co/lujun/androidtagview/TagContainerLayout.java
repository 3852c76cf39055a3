// Stand-in for the co.lujun androidtagview library (not served by any registry): only the members this app calls.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** Shows each tag as a small rounded text, left to right, wrapping onto new rows. */
public class TagContainerLayout extends ViewGroup {
    /**
     * Spacing comes only from the screen density, 4 dp between tags and rows, because the attrs
     * are handed to ViewGroup and no tag attribute is read from XML, whereas the library takes its
     * spacing and colours from its own XML attributes.
     */
    private final int mGap;
    private int mTagBackgroundColor = Color.TRANSPARENT;
    private int mTagBorderColor = Color.GRAY;
    private int mTagTextColor = Color.DKGRAY;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    /** The colours below apply to the tags set after them. */
    public void setTagBackgroundColor(int color) {
        mTagBackgroundColor = color;
    }

    public void setTagBorderColor(int color) {
        mTagBorderColor = color;
    }

    public void setTagTextColor(int color) {
        mTagTextColor = color;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (String tag : tags) {
            // Each tag here is a plain single-line TextView at a fixed 11 sp, while the library
            // draws its own tag views with a text size that can be configured.
            TextView view = new TextView(getContext());
            view.setText(tag);
            view.setTextSize(11);
            view.setSingleLine();
            view.setTextColor(mTagTextColor);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(3 * density);
            background.setColor(mTagBackgroundColor);
            background.setStroke(Math.max(1, (int) density), mTagBorderColor);
            view.setBackground(background);
            view.setPadding(mGap * 2, mGap / 2, mGap * 2, mGap / 2);
            addView(view);
        }
    }

    public void removeAllTags() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + mGap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + mGap;
            usedWidth = Math.max(usedWidth, x - mGap);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + mGap;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mGap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
