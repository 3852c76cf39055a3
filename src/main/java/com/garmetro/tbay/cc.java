package com.garmetro.tbay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's common helpers: toasts, the started screens, small text tools and logging.
 * Kotlin's top-level cc(...) in Cc.kt stays callable beside this class.
 */
public class cc {
    private static final String TAG = "cc";
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static final Activities activity = new Activities();
    public static final Tools tools = new Tools();
    public static final Toasts toast = new Toasts();

    protected cc() {
    }

    public static class Activities {
        private final List<Activity> started = new ArrayList<>();

        /** The screen started last that is still started, or null. */
        public Activity getTop() {
            return started.isEmpty() ? null : started.get(started.size() - 1);
        }

        public void add(Activity activity) {
            started.remove(activity);
            started.add(activity);
        }

        public void remove(Activity activity) {
            started.remove(activity);
        }
    }

    public static class Tools {
        public boolean notBlank(String s) {
            return s != null && s.trim().length() > 0;
        }

        public boolean isEmpty(String s) {
            return s == null || s.length() == 0;
        }

        /** Runs on the main thread after ms milliseconds. */
        public void afterUI(int ms, Runnable runnable) {
            main.postDelayed(runnable, ms);
        }

        /** "12.50" → "12.5", "12.0" → "12". */
        public String withoutZero(String number) {
            if (number == null || !number.contains(".") || number.contains("E")) {
                return number;
            }
            return number.replaceAll("0+$", "").replaceAll("\\.$", "");
        }

        public void shareText(String text, String title, String desc) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            Intent chooser = Intent.createChooser(send, desc);
            Activity top = activity.getTop();
            if (top != null) {
                top.startActivity(chooser);
            } else {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.instance.startActivity(chooser);
            }
        }
    }

    public static class Toasts {
        public void error(String msg) {
            show(msg);
        }

        public void warn(String msg) {
            show(msg);
        }

        public void success(String msg) {
            show(msg);
        }

        public void errorNetworking() {
            show(App.instance.getString(R.string.networkErrorTitleKey));
        }

        private void show(String msg) {
            if (msg == null || msg.isEmpty()) {
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show();
            } else {
                main.post(() -> Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show());
            }
        }
    }

    public static void log(Object o) {
        Log.d(TAG, String.valueOf(o));
    }

    public static void warn(Object o) {
        Log.w(TAG, String.valueOf(o));
    }

    public static void error(Object o) {
        if (o instanceof Throwable) {
            Log.e(TAG, "", (Throwable) o);
        } else {
            Log.e(TAG, String.valueOf(o));
        }
    }

    /** Traces a call. */
    public static void func(Object o) {
        Log.v(TAG, String.valueOf(o));
    }

    public static void alertDialog(String title, String msg, String button) {
        Activity top = activity.getTop();
        if (top == null) {
            return;
        }
        new AlertDialog.Builder(top).setTitle(title).setMessage(msg).setPositiveButton(button, null).show();
    }
}
