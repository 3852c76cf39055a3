// Stand-in for XPopup's animation enum (library not served by any registry): only the values this app uses.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    /** Grows from 80 % to full size while fading in. */
    ScaleAlphaFromCenter
}
