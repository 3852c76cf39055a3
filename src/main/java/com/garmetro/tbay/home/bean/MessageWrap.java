/*
 * Wraps one final string, which is set only through the static getInstance factory because the
 * constructor is private.
 */
package com.garmetro.tbay.home.bean;

public class MessageWrap {


    public final String message;

    private MessageWrap(String message) {
        this.message = message;
    }

    public static MessageWrap getInstance(String message) {
        return new MessageWrap(message);
    }
}
