/*
 * Connects ChooseCardTypesActivity's bound fields and its onViewClicked handler to views found
 * under a root view, and undoes that on unbind. The one-argument constructor uses the window's
 * decor view as the root. Both labels send clicks to onViewClicked through
 * DebouncingOnClickListener. unbind nulls the fields and detaches the listeners, and fails if it
 * is called a second time.
 */
package com.garmetro.tbay.app;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garmetro.tbay.R;

public class ChooseCardTypesActivity_ViewBinding implements Unbinder {
  private ChooseCardTypesActivity target;

  /**
   * Label views are kept here so unbind can remove their click listeners.
   */
  private View feedBackLabelView;

  private View nextStepLabelView;

  public ChooseCardTypesActivity_ViewBinding(ChooseCardTypesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseCardTypesActivity_ViewBinding(final ChooseCardTypesActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequired helpers throw if the id is absent from the layout, naming the
    // field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.feed_back_label, "field 'feedBackLabel' and method 'onViewClicked'");
    target.feedBackLabel = Utils.castView(view, R.id.feed_back_label, "field 'feedBackLabel'", TextView.class);
    feedBackLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_step_label, "field 'nextStepLabel' and method 'onViewClicked'");
    target.nextStepLabel = Utils.castView(view, R.id.next_step_label, "field 'nextStepLabel'", TextView.class);
    nextStepLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseCardTypesActivity target = this.target;
    // Clearing target first makes a second unbind fail with IllegalStateException instead of
    // nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.feedBackLabel = null;
    target.nextStepLabel = null;

    feedBackLabelView.setOnClickListener(null);
    feedBackLabelView = null;
    nextStepLabelView.setOnClickListener(null);
    nextStepLabelView = null;
  }
}
