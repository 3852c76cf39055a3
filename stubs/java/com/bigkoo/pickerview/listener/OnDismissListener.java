// Stand-in for Android-PickerView's dismiss listener (bigkoo, not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object picker);
}
