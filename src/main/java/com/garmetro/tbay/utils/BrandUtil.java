/*
 * Answers device checks: whether a package is installed, and whether Build.BRAND or
 * Build.MANUFACTURER matches one of a maker's names.
 */
package com.garmetro.tbay.utils;

import android.content.pm.PackageManager;
import android.os.Build;

import com.garmetro.tbay.App;

/**
 * Which push channel the device can use: Google services, else the maker's own.
 */
public class BrandUtil {

    /** Google Play services is installed on this device. */
    public static boolean isGoogleServiceSupport() {
        // Before the app object exists there is no package manager to ask, so the answer is false.
        if (App.instance == null) {
            return false;
        }
        try {
            App.instance.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isBrandXiaoMi() {
        return isBrand("xiaomi", "redmi");
    }

    public static boolean isBrandHuawei() {
        return isBrand("huawei", "honor");
    }

    public static boolean isBrandMeizu() {
        return isBrand("meizu");
    }

    public static boolean isBrandOppo() {
        return isBrand("oppo", "realme", "oneplus");
    }

    public static boolean isBrandVivo() {
        return isBrand("vivo");
    }

    private static boolean isBrand(String... names) {
        for (String name : names) {
            // Either field may match, ignoring case, so a phone branded "Redmi" and made by
            // "Xiaomi" passes on either name; a null Build field never matches.
            if (name.equalsIgnoreCase(Build.BRAND) || name.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }
}
