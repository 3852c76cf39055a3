// Stand-in for com.hb.dialog's MyPwdInputDialog (library not served by any registry): only the members this app calls.
package com.hb.dialog.myDialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Asks for the 6-digit trade password; the listener gets it as soon as the sixth digit is typed. */
public class MyPwdInputDialog {

    public interface OnPasswordResultListener {
        void onPasswordResult(String password);
    }

    private static final int LENGTH = 6;

    private final Context context;
    private Dialog dialog;
    private TextView title;
    private EditText input;
    private OnPasswordResultListener listener;

    public MyPwdInputDialog(Context context) {
        this.context = context;
    }

    public MyPwdInputDialog builder() {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setGravity(Gravity.CENTER);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == LENGTH && listener != null) listener.onPasswordResult(s.toString());
            }
        });
        root.addView(title);
        root.addView(input);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return this;
    }

    public MyPwdInputDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public void setPasswordListener(OnPasswordResultListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
