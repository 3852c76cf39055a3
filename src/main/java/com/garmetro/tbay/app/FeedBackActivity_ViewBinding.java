/*
 * Connects FeedBackActivity to its layout for ButterKnife. The constructor finds each required
 * view by id, stores it in the activity's fields and routes clicks on the submit label through a
 * debouncing listener to onViewClicked. unbind reverses this by nulling those fields and removing
 * the listener, and a second call throws.
 */
package com.garmetro.tbay.app;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garmetro.tbay.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  private View submitLabelClickView;

  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    target.topTitleLabel = Utils.findRequiredViewAsType(source, R.id.top_title_label, "field 'topTitleLabel'", TextView.class);
    target.topInputView = Utils.findRequiredViewAsType(source, R.id.top_input_view, "field 'topInputView'", EditText.class);
    target.bottomTitleLabel = Utils.findRequiredViewAsType(source, R.id.bottom_title_label, "field 'bottomTitleLabel'", TextView.class);
    target.bottomInputView = Utils.findRequiredViewAsType(source, R.id.bottom_input_view, "field 'bottomInputView'", EditText.class);
    // The message names the field and the method, so a missing view id is reported with both.
    view = Utils.findRequiredView(source, R.id.submit_label, "field 'submitLabel' and method 'onViewClicked'");
    target.submitLabel = Utils.castView(view, R.id.submit_label, "field 'submitLabel'", TextView.class);
    // Kept so unbind can remove the listener later.
    submitLabelClickView = view;
    // The debouncing listener drops repeated taps that come in quick succession before calling
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FeedBackActivity target = this.target;
    // Clearing the target first makes the second unbind fail rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTitleLabel = null;
    target.topInputView = null;
    target.bottomTitleLabel = null;
    target.bottomInputView = null;
    target.submitLabel = null;

    submitLabelClickView.setOnClickListener(null);
    submitLabelClickView = null;
  }
}
