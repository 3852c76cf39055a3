package com.garmetro.tbay.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A toast in the middle of the screen: InitToast, then setText / setShowTime, then show.
 */
public class ToastFormat {

    private final Context context;
    private Toast toast;

    public ToastFormat(Context context) {
        this.context = context;
    }

    public void InitToast() {
        toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public void setText(String text) {
        toast.setText(text);
    }

    /** Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public void setShowTime(int duration) {
        toast.setDuration(duration);
    }

    public void show() {
        toast.show();
    }
}
