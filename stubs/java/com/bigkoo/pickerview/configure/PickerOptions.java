// Stand-in for Android-PickerView's settings holder (bigkoo, not served by any registry): the settings this app sets.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public ViewGroup decorView;
    public String textCancel = "Cancel";
    public String textSubmit = "Confirm";
    public int textColorCancel = 0xFF057DFF;
    public int textColorConfirm = 0xFF057DFF;
    public int textSizeContent = 18;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public float lineSpacingMultiplier = 1.6f;
    public int dividerColor = 0xFFD5D5D5;
    public int option1;
}
