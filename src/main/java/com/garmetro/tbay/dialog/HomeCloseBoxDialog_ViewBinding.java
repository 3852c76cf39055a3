/*
 * Binds HomeCloseBoxDialog's views to its fields and routes clicks on the login label and
 * background to onViewClicked. The constructor looks up each required view under the given root
 * and installs debounced click listeners. unbind nulls the fields and listeners, and it may be
 * called only once.
 */
package com.garmetro.tbay.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garmetro.tbay.R;

public class HomeCloseBoxDialog_ViewBinding implements Unbinder {
  private HomeCloseBoxDialog target;

  private View loginLabelView;

  private View bgView;

  public HomeCloseBoxDialog_ViewBinding(HomeCloseBoxDialog target) {
    // With no explicit root, views are looked up under the activity window's decor view, so the
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public HomeCloseBoxDialog_ViewBinding(final HomeCloseBoxDialog target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if a view id is absent from the layout, naming the field or
    // method in the message.
    target.pointsLabel = Utils.findRequiredViewAsType(source, R.id.points_label, "field 'pointsLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_label, "field 'loginLabel' and method 'onViewClicked'");
    target.loginLabel = Utils.castView(view, R.id.login_label, "field 'loginLabel'", TextView.class);
    loginLabelView = view;
    // A debounced listener drops repeated taps arriving in quick succession, so one burst of taps
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.subTitleLabel = Utils.findRequiredViewAsType(source, R.id.sub_title_label, "field 'subTitleLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bg_view, "method 'onViewClicked'");
    bgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HomeCloseBoxDialog target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointsLabel = null;
    target.loginLabel = null;
    target.subTitleLabel = null;

    // Listeners are removed before the view references are dropped, so the views no longer call
    // back into the dialog.
    loginLabelView.setOnClickListener(null);
    loginLabelView = null;
    bgView.setOnClickListener(null);
    bgView = null;
  }
}
