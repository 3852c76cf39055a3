/*
 * Binds the activity's five annotated view fields: each constructor finds the views by id in a
 * source view, the decor view by default, and stores them on the target, and unbind clears them
 * again.
 */
package com.garmetro.tbay.app;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmetro.tbay.R;

import fj.dropdownmenu.lib.view.DropdownButton;
import fj.dropdownmenu.lib.view.DropdownColumnView;

public class CardDetailListActivity_ViewBinding implements Unbinder {
  private CardDetailListActivity target;

  public CardDetailListActivity_ViewBinding(CardDetailListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CardDetailListActivity_ViewBinding(CardDetailListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of the wrong type, naming the field in
    // its message.
    target.btnType = Utils.findRequiredViewAsType(source, R.id.btnType, "field 'btnType'", DropdownButton.class);
    target.btnAnimal = Utils.findRequiredViewAsType(source, R.id.btnAnimal, "field 'btnAnimal'", DropdownButton.class);
    target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
    target.lvType = Utils.findRequiredViewAsType(source, R.id.lvType, "field 'lvType'", DropdownColumnView.class);
    target.lvAnimal = Utils.findRequiredViewAsType(source, R.id.lvAnimal, "field 'lvAnimal'", DropdownColumnView.class);
  }

  @Override
  public void unbind() {
    CardDetailListActivity target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnType = null;
    target.btnAnimal = null;
    target.mask = null;
    target.lvType = null;
    target.lvAnimal = null;
  }
}
