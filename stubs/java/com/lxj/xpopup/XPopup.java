// Stand-in for XPopup (com.lxj.xpopup, not served by any registry): only the members this app calls.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {

    public static class Builder {
        private final Context context;
        private SimpleCallback callback;
        private boolean dismissOnBackPressed = true;
        private PopupAnimation animation;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            dismissOnBackPressed = dismiss;
            return this;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            this.animation = animation;
            return this;
        }

        /** Hands the builder's settings to the popup, which the caller then shows. */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.configure(context, callback, dismissOnBackPressed, animation);
            return popupView;
        }
    }
}
