// Stand-in for XPopup's popup callback (library not served by any registry): only the members this app calls.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface SimpleCallback {
    /** The popup's content was inflated and onCreate ran. */
    void onCreated(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);
}
