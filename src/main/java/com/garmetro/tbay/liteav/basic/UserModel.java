package com.garmetro.tbay.liteav.basic;

/**
 * A call party: id, name and picture URL.
 */
public class UserModel {
    public String userId;
    public String userName;
    public String userAvatar;
}
