// Stand-in for Android-PickerView's option listener (bigkoo, not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** options1 is the chosen row; this single-list picker passes 0 for the other levels. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
