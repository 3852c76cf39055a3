/*
 * Gives a window a white status bar with dark icons: the window is allowed to paint the bar, then
 * its colour and icon style are set.
 */
package com.garmetro.tbay.utils;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 通用工具类
 */

public class CommonUtils {

    /**
     * 设置沉浸式
     */
    public static void setStatusBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色为白色
        window.setStatusBarColor(Color.WHITE);
        //设置状态栏字体为深色
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
