/*
 * Binds the activity's indicator and next-step button fields from a view tree and routes clicks on
 * the button to onViewClicked through a debouncing listener. unbind clears those fields and the
 * listener, and a second unbind throws because the target is already null.
 */
package com.garmetro.tbay.app;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garmetro.tbay.R;
import com.zhpan.indicator.IndicatorView;

public class NewUserBootActivity_ViewBinding implements Unbinder {
  private NewUserBootActivity target;

  private View nextStepClickedView;

  public NewUserBootActivity_ViewBinding(NewUserBootActivity target) {
    // Binds against the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  public NewUserBootActivity_ViewBinding(final NewUserBootActivity target, View source) {
    this.target = target;

    View view;
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.indicator_view, "field 'indicatorView'", IndicatorView.class);
    view = Utils.findRequiredView(source, R.id.next_step_view, "field 'nextStepView' and method 'onViewClicked'");
    target.nextStepView = Utils.castView(view, R.id.next_step_view, "field 'nextStepView'", Button.class);
    // Kept so unbind can remove the click listener from the same view.
    nextStepClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    NewUserBootActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicatorView = null;
    target.nextStepView = null;

    nextStepClickedView.setOnClickListener(null);
    nextStepClickedView = null;
  }
}
