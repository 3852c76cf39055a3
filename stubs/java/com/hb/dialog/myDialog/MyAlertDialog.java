// Stand-in for com.hb.dialog's MyAlertDialog (library not served by any registry): only the members this app calls.
package com.hb.dialog.myDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** An alert with a title, a message and up to two buttons; each button calls back and (by default) closes it. */
public class MyAlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView title;
    private TextView msg;
    private Button negative;
    private Button positive;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        title = new TextView(context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        msg = new TextView(context);
        msg.setPadding(0, pad / 2, 0, pad / 2);
        LinearLayout buttons = new LinearLayout(context);
        negative = new Button(context);
        positive = new Button(context);
        buttons.addView(negative, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, -2, 1));
        for (View v : new View[]{title, msg, negative, positive}) v.setVisibility(View.GONE);
        root.addView(title);
        root.addView(msg);
        root.addView(buttons);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return this;
    }

    public MyAlertDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public MyAlertDialog setMsg(String text) {
        msg.setText(text);
        msg.setVisibility(View.VISIBLE);
        return this;
    }

    public MyAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, listener, true);
    }

    /** With dismiss false the dialog stays open after the click (a forced update). */
    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener, boolean dismiss) {
        bind(positive, text, listener, dismiss);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        bind(negative, text, listener, true);
        return this;
    }

    private void bind(Button button, String text, View.OnClickListener listener, boolean dismiss) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) listener.onClick(v);
            if (dismiss) dialog.dismiss();
        });
    }

    public void show() {
        dialog.show();
    }
}
