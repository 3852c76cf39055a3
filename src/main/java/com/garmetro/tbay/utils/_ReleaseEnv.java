/*
 * Release counterpart of _DevEnv and _TestEnv, with the same field names and types: base URLs,
 * salt, filtered user id, credentials and two integer ids. Here isUserVision is true, where the
 * other two set it to false.
 */
package com.garmetro.tbay.utils;

// Online official release content
class _ReleaseEnv {
    public static final String api = "https://api.mallsite.example/api";
    public static final String web = "https://act.mallsite.example/#/";
    public static final String shareWeb = "https://h5.mallsite.example";
    public static final String image = "https://img.mallsite.example/img/";
    public static final String salt = "SALT_PLACEHOLDER";
    public static final String filterUserID = "U00000000000000000000002";
    public static final String username = "release-user@mail.example";
    public static final String password = "PASSWORD_PLACEHOLDER";
    public static final boolean isUserVision = true;
    public static final int timSDKId = 0;
    public static final int timFCMId = 0;
}
