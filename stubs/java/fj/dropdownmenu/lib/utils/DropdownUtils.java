// Stand-in for the fj dropdown-menu library's menu state (not served by any registry): only the members this app calls.
package fj.dropdownmenu.lib.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import fj.dropdownmenu.lib.view.DropdownColumnView;

/** Keeps the one open column and the mask behind it; a tap on the mask closes the menu. */
public class DropdownUtils {

    private static View mask;
    private static Animation maskIn;
    private static DropdownColumnView current;

    public static void init(Context context, View maskView) {
        mask = maskView;
        maskIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        current = null;
        mask.setVisibility(View.GONE);
        mask.setOnClickListener(v -> hide());
    }

    public static void open(DropdownColumnView column) {
        hide();
        current = column;
        column.setVisibility(View.VISIBLE);
        column.getButton().setChecked(true);
        if (mask != null) {
            mask.setVisibility(View.VISIBLE);
            mask.startAnimation(maskIn);
        }
    }

    public static void hide() {
        if (current != null) {
            current.setVisibility(View.GONE);
            current.getButton().setChecked(false);
            current = null;
        }
        if (mask != null) mask.setVisibility(View.GONE);
    }
}
