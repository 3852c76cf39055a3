/*
 * Binds HomeOpenBoxDialog's title, subtitle and icon fields and sends clicks on the login label
 * and background to onViewClicked. The constructor finds each required view under the given root
 * and attaches debounced listeners. unbind clears the fields and listeners, and it may run only
 * once.
 */
package com.garmetro.tbay.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garmetro.tbay.R;

public class HomeOpenBoxDialog_ViewBinding implements Unbinder {
  private HomeOpenBoxDialog target;

  private View loginLabelView;

  private View bgView;

  public HomeOpenBoxDialog_ViewBinding(HomeOpenBoxDialog target) {
    // The one-argument form uses the window's decor view as the lookup root, so it needs the
    // content view already set.
    this(target, target.getWindow().getDecorView());
  }

  public HomeOpenBoxDialog_ViewBinding(final HomeOpenBoxDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is missing from the layout, which makes a layout
    // mismatch fail at bind time rather than on first use.
    target.titleLabel = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'titleLabel'", TextView.class);
    target.subTitleLabel = Utils.findRequiredViewAsType(source, R.id.sub_title_label, "field 'subTitleLabel'", TextView.class);
    target.checkIcon = Utils.findRequiredViewAsType(source, R.id.check_icon, "field 'checkIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.login_label, "method 'onViewClicked'");
    loginLabelView = view;
    // The debounced listener ignores taps that follow too closely after one already handled, so a
    // double tap triggers only one finish.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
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
    HomeOpenBoxDialog target = this.target;
    // A second unbind call throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLabel = null;
    target.subTitleLabel = null;
    target.checkIcon = null;

    // Detaching the listeners before dropping the references stops the views from calling back
    // into the dialog.
    loginLabelView.setOnClickListener(null);
    loginLabelView = null;
    bgView.setOnClickListener(null);
    bgView = null;
  }
}
