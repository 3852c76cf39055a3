// Stand-in for Android-PickerView's OptionsPickerView (bigkoo, not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-list picker laid over the bottom of the decor view: tapping a row selects it, the submit
 * text calls the select listener with its index, cancel or a tap on the dim area just closes it.
 */
public class OptionsPickerView<T> {

    private final PickerOptions options;
    private final List<T> items = new ArrayList<>();
    private final List<TextView> rows = new ArrayList<>();
    private OnDismissListener dismissListener;
    private FrameLayout overlay;
    private ViewGroup parent;
    private int selected;

    public OptionsPickerView(PickerOptions options) {
        this.options = options;
    }

    public void setPicker(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        selected = Math.max(0, Math.min(options.option1, items.size() - 1));
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show() {
        if (overlay != null) return;
        Context context = options.context;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout bar = new LinearLayout(context);
        bar.addView(button(options.textCancel, options.textColorCancel, v -> dismiss()), new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(button(options.textSubmit, options.textColorConfirm, v -> {
            if (options.optionsSelectListener != null && !items.isEmpty()) {
                options.optionsSelectListener.onOptionsSelect(selected, 0, 0, v);
            }
            dismiss();
        }), new LinearLayout.LayoutParams(0, -2, 1));
        ((TextView) bar.getChildAt(1)).setGravity(Gravity.END);
        bar.setPadding(pad, pad / 2, pad, pad / 2);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        rows.clear();
        // Rows here are tapped in a plain scrolling list, not turned on a wheel as in the library;
        // with the defaults of 18 sp and 1.6 at density 2, each row is (int) 57.6 = 57 px high,
        // and at most five rows show at once.
        int rowHeight = (int) (options.textSizeContent * options.lineSpacingMultiplier * density);
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(options.dividerColor);
                list.addView(divider, new LinearLayout.LayoutParams(-1, Math.max(1, (int) density)));
            }
            TextView row = new TextView(context);
            row.setText(String.valueOf(items.get(i)));
            row.setTextSize(options.textSizeContent);
            row.setGravity(Gravity.CENTER);
            final int index = i;
            row.setOnClickListener(v -> select(index));
            rows.add(row);
            list.addView(row, new LinearLayout.LayoutParams(-1, rowHeight));
        }
        select(selected);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        panel.addView(bar, new LinearLayout.LayoutParams(-1, -2));
        panel.addView(scroll, new LinearLayout.LayoutParams(-1, Math.min(5, Math.max(1, items.size())) * rowHeight));

        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(0x60000000);
        overlay.setOnClickListener(v -> dismiss());
        overlay.addView(panel, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        // Laid over the decor view when it can stack children, else over the activity's content.
        parent = options.decorView;
        if (!(parent instanceof FrameLayout || parent instanceof RelativeLayout)) {
            parent = ((Activity) context).findViewById(android.R.id.content);
        }
        parent.addView(overlay, new ViewGroup.LayoutParams(-1, -1));
    }

    public void dismiss() {
        if (overlay == null) return;
        // The overlay is removed at once with no closing animation, whereas the library animates
        // the picker out before removing it.
        parent.removeView(overlay);
        overlay = null;
        if (dismissListener != null) dismissListener.onDismiss(this);
    }

    private TextView button(String text, int color, View.OnClickListener listener) {
        TextView button = new TextView(options.context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setOnClickListener(listener);
        return button;
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).setTextColor(i == index ? options.textColorCenter : options.textColorOut);
        }
    }
}
