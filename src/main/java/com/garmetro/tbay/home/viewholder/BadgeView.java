/*
 * Draws a coloured count bubble over a corner of another view. The constructor styles the text,
 * then moves the target into a new FrameLayout at the target's old slot and adds itself on top.
 * applyPosition sets the corner as FrameLayout gravity, and show rebuilds the rounded background
 * from the stored colour.
 */
package com.garmetro.tbay.home.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count bubble on a corner of another view (the messages tab button). The target is wrapped in a
 * FrameLayout, in its place in its parent, and the bubble is drawn on top of it.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeColor = Color.RED;
    private boolean shown;

    public BadgeView(Context context, View target) {
        super(context);
        // Sizes are given in dp and scaled by screen density: at density 2.0 the side padding is
        // 10 px and the minimum width 36 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (5 * density);
        setPadding(padding, 0, padding, 0);
        setMinWidth((int) (18 * density));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setVisibility(GONE);
        applyTo(target);
    }

    private void applyTo(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        // With no parent the badge is attached nowhere, and later setBadgePosition calls do
        // nothing since applyPosition finds no FrameLayout params.
        if (parent == null) {
            return;
        }
        // Index and params are read before removeView so the container takes exactly the target's
        // old slot and sizing rules.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyPosition();
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        applyPosition();
    }

    public void setBadgeBackgroundColor(int color) {
        badgeColor = color;
        // While hidden the colour is only stored; show applies it, since show always rebuilds the
        // background.
        if (shown) {
            applyBackground();
        }
    }

    public void show() {
        applyBackground();
        setVisibility(VISIBLE);
        shown = true;
    }

    public void hide() {
        setVisibility(GONE);
        shown = false;
    }

    /**
     * Decides from the shown flag, which only show and hide change, not from the current
     * visibility.
     */
    public void toggle() {
        if (shown) {
            hide();
        } else {
            show();
        }
    }

    private void applyBackground() {
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(badgeColor);
        // A 100 dp radius is far more than half the badge height, which gives fully rounded ends.
        bubble.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackground(bubble);
    }

    private void applyPosition() {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                params.gravity = Gravity.TOP | Gravity.START;
                break;
            case POSITION_BOTTOM_LEFT:
                params.gravity = Gravity.BOTTOM | Gravity.START;
                break;
            case POSITION_BOTTOM_RIGHT:
                params.gravity = Gravity.BOTTOM | Gravity.END;
                break;
            case POSITION_CENTER:
                params.gravity = Gravity.CENTER;
                break;
            // POSITION_TOP_RIGHT and any value outside 1 to 5 land here, giving top and end.
            default:
                params.gravity = Gravity.TOP | Gravity.END;
        }
        setLayoutParams(params);
    }
}
