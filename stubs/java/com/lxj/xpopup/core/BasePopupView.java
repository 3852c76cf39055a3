// Stand-in for XPopup's popup base class (library not served by any registry): only the members this app calls.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.SimpleCallback;

/**
 * A popup whose content is the layout from getImplLayoutId(), shown in a full-screen dialog over a dim
 * background. Subclasses find their views in onCreate() and close with dismiss().
 */
public abstract class BasePopupView extends FrameLayout {

    private Dialog dialog;
    /** The builder's context, which owns the dialog. */
    private Context host;
    private SimpleCallback callback;
    private boolean dismissOnBackPressed = true;
    private PopupAnimation animation;

    public BasePopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    /** Called once after the content layout is inflated (centred in the popup): subclasses bind their views here. */
    protected abstract void onCreate();

    public void configure(Context context, SimpleCallback callback, boolean dismissOnBackPressed, PopupAnimation animation) {
        host = context;
        this.callback = callback;
        this.dismissOnBackPressed = dismissOnBackPressed;
        this.animation = animation;
    }

    public BasePopupView show() {
        if (dialog != null) {
            dialog.show();
            return this;
        }
        LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
        ((LayoutParams) getChildAt(0).getLayoutParams()).gravity = Gravity.CENTER;
        onCreate();
        if (callback != null) callback.onCreated(this);
        dialog = new Dialog(host != null ? host : getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(dismissOnBackPressed);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setDimAmount(0.5f);
        }
        dialog.setOnDismissListener(d -> {
            if (callback != null) callback.onDismiss(this);
        });
        dialog.show();
        if (animation == PopupAnimation.ScaleAlphaFromCenter) {
            setScaleX(0.8f);
            setScaleY(0.8f);
            setAlpha(0f);
            animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
