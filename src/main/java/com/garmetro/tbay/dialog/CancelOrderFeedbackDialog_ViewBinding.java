/*
 * Connects CancelOrderFeedbackDialog to its views for ButterKnife. The constructor fills
 * topInputView and puts debouncing click listeners on the submit, cancel and background views, and
 * all three forward to onViewClicked. unbind undoes these links.
 */
package com.garmetro.tbay.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garmetro.tbay.R;

public class CancelOrderFeedbackDialog_ViewBinding implements Unbinder {
  private CancelOrderFeedbackDialog target;

  private View submitLabelView;

  private View cancelLabelView;

  private View bgView;

  public CancelOrderFeedbackDialog_ViewBinding(CancelOrderFeedbackDialog target) {
    // Uses the decor view as the search root, so the activity must already have called
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public CancelOrderFeedbackDialog_ViewBinding(final CancelOrderFeedbackDialog target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw when the id is missing, and the quoted description goes into
    // the error message.
    target.topInputView = Utils.findRequiredViewAsType(source, R.id.top_input_view, "field 'topInputView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_label, "method 'onViewClicked'");
    submitLabelView = view;
    // DebouncingOnClickListener ignores a further click that arrives before the next frame, which
    // keeps double taps from running onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_label, "method 'onViewClicked'");
    cancelLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bg_view, "method 'onViewClicked'");
    bgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CancelOrderFeedbackDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topInputView = null;

    submitLabelView.setOnClickListener(null);
    submitLabelView = null;
    cancelLabelView.setOnClickListener(null);
    cancelLabelView = null;
    bgView.setOnClickListener(null);
    bgView = null;
  }
}
