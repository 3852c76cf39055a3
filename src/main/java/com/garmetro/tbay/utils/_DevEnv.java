/*
 * Constant settings for one environment: API, web, share and image base URLs, a salt, a filtered
 * user id, login credentials, a flag and two integer ids. The fields have the same names and types
 * as in _ReleaseEnv and _TestEnv, and the class is package-private.
 */
package com.garmetro.tbay.utils;

// Local debugging contents
class _DevEnv {
    public static final String api = "http://api.devshop.example/api";
    public static final String web = "http://act.devshop.example/#/";
    public static final String shareWeb = "http://h5.devstore.example";
    public static final String image = "http://img.devmirror.example/img/";
    public static final String salt = "SALT_PLACEHOLDER";
    public static final String filterUserID = "U00000000000000000000001";
    public static final String username = "dev-user@mail.example";
    public static final String password = "PASSWORD_PLACEHOLDER";
    public static final boolean isUserVision = false;
    public static final int timSDKId = 0;
    public static final int timFCMId = 0;
}
