/*
 * Binds the dialog's three view fields by looking them up under a root view, and sends clicks on
 * the background and the top view to onViewClicked through debouncing listeners. The one-argument
 * constructor uses the window's decor view as the root, so it needs the layout to be set first.
 * unbind clears the fields and the listeners, and a second call throws.
 */
package com.garmetro.tbay.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garmetro.tbay.R;

public class HomePreferencesDialog_ViewBinding implements Unbinder {
  private HomePreferencesDialog target;

  /**
   * Kept here so unbind can remove the listeners after the target's fields are cleared.
   */
  private View bgViewRef;
  private View topClickViewRef;

  public HomePreferencesDialog_ViewBinding(HomePreferencesDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomePreferencesDialog_ViewBinding(final HomePreferencesDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bg_view, "field 'bgView' and method 'onViewClicked'");
    target.bgView = view;
    bgViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_click_view, "field 'topClickView' and method 'onViewClicked'");
    target.topClickView = view;
    topClickViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomePreferencesDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind call hit the exception above.
    this.target = null;

    target.bgView = null;
    target.topClickView = null;
    target.recyclerView = null;

    bgViewRef.setOnClickListener(null);
    bgViewRef = null;
    topClickViewRef.setOnClickListener(null);
    topClickViewRef = null;
  }
}
