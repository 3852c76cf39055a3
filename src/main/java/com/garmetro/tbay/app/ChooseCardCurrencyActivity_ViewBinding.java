/*
 * Looks up the activity's list and its two labels in a root view, stores them in its fields, and
 * sends clicks on both labels to onViewClicked through ButterKnife's DebouncingOnClickListener.
 * unbind reverses this by clearing the fields and detaching the listeners.
 */
package com.garmetro.tbay.app;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garmetro.tbay.R;

public class ChooseCardCurrencyActivity_ViewBinding implements Unbinder {
    private ChooseCardCurrencyActivity target;

    /**
     * The clicked views are kept so that unbind can remove their listeners.
     */
    private View view2131231389;

    private View view2131231954;

    @UiThread
    public ChooseCardCurrencyActivity_ViewBinding(ChooseCardCurrencyActivity target) {
        // Uses the window's decor view as the root when searching for the views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseCardCurrencyActivity_ViewBinding(final ChooseCardCurrencyActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // findRequiredView throws if the id is missing, and the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.feed_back_label, "field 'feedBackLabel' and method 'onViewClicked'");
        target.feedBackLabel = Utils.castView(view, R.id.feed_back_label, "field 'feedBackLabel'", TextView.class);
        view2131231389 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.next_step_label, "field 'nextStepLabel' and method 'onViewClicked'");
        target.nextStepLabel = Utils.castView(view, R.id.next_step_label, "field 'nextStepLabel'", TextView.class);
        view2131231954 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChooseCardCurrencyActivity target = this.target;
        // Clearing target first makes a second unbind fail fast instead of repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.feedBackLabel = null;
        target.nextStepLabel = null;

        // Removing the listeners stops the views from holding a reference to the activity through
        // the click callbacks.
        view2131231389.setOnClickListener(null);
        view2131231389 = null;
        view2131231954.setOnClickListener(null);
        view2131231954 = null;
    }
}
