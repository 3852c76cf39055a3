// Stand-in for WisdomProgressHUD (progress-HUD library, not served by any registry): only the members this app calls.
package com.example.jianfeng.wisdomprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** One small modal box with a spinner and a text; dismiss() may be called from any thread. */
public class WisdomProgressHUD {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Dialog dialog;

    /**
     * type: the HUD kind (the app passes 4, a running task: a spinner is shown); style null means
     * WisdomHUDStyle_Black.
     */
    public static void start_onApplication(int type, Context context, String text, WisdomHUDStyleStatus style) {
        dismissNow();
        boolean white = style != null && style.state == WisdomHUDStyleStatus.WisdomHUDStyle_White;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(white ? Color.WHITE : 0xE0000000);
        background.setCornerRadius(8 * density);
        box.setBackground(background);
        box.addView(new ProgressBar(context));
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(white ? Color.BLACK : Color.WHITE);
        label.setPadding(0, pad / 2, 0, 0);
        box.addView(label);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    public static void dismiss() {
        if (Looper.myLooper() == Looper.getMainLooper()) dismissNow();
        else MAIN.post(WisdomProgressHUD::dismissNow);
    }

    private static void dismissNow() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
