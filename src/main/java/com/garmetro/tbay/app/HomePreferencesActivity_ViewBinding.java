/*
 * Connects HomePreferencesActivity's annotated fields and click handler to its layout. The
 * constructor looks up each required view by id, stores it in the activity and routes both labels'
 * clicks to onViewClicked; unbind undoes all of this.
 */
package com.garmetro.tbay.app;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garmetro.tbay.R;

public class HomePreferencesActivity_ViewBinding implements Unbinder {
  private HomePreferencesActivity target;

  private View feedBackLabelView;
  private View completeLabelView;

  public HomePreferencesActivity_ViewBinding(HomePreferencesActivity target) {
    // Uses the window's decor view as the root in which the ids are searched.
    this(target, target.getWindow().getDecorView());
  }

  public HomePreferencesActivity_ViewBinding(final HomePreferencesActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.feed_back_label, "field 'feedBackLabel' and method 'onViewClicked'");
    target.feedBackLabel = Utils.castView(view, R.id.feed_back_label, "field 'feedBackLabel'", TextView.class);
    feedBackLabelView = view;
    // DebouncingOnClickListener drops further clicks that arrive before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.complete_label, "field 'completeLabel' and method 'onViewClicked'");
    target.completeLabel = Utils.castView(view, R.id.complete_label, "field 'completeLabel'", TextView.class);
    completeLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    HomePreferencesActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.feedBackLabel = null;
    target.completeLabel = null;

    // Removing the listeners means the views no longer reach the activity through these callbacks.
    feedBackLabelView.setOnClickListener(null);
    feedBackLabelView = null;
    completeLabelView.setOnClickListener(null);
    completeLabelView = null;
  }
}
