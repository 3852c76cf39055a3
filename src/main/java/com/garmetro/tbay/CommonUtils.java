package com.garmetro.tbay;

/**
 * The same helpers as cc, under the name some screens use.
 */
public class CommonUtils extends cc {
}
