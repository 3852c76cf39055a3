/*
 * Test counterpart of _DevEnv and _ReleaseEnv, package-private and with the same constant field
 * names and types. Like _DevEnv it sets isUserVision to false, while _ReleaseEnv sets it to true.
 */
package com.garmetro.tbay.utils;

// Test environment
class _TestEnv {
    public static final String api = "http://api.testmall.example/api";
    public static final String web = "http://act.testmall.example/#/";
    public static final String shareWeb = "http://h5.testmall.example";
    public static final String image = "http://img.testmall.example/img/";
    public static final String salt = "SALT_PLACEHOLDER";
    public static final String filterUserID = "U00000000000000000000003";
    public static final String username = "test-user@mail.example";
    public static final String password = "PASSWORD_PLACEHOLDER";
    public static final boolean isUserVision = false;
    public static final int timSDKId = 0;
    public static final int timFCMId = 0;
}
