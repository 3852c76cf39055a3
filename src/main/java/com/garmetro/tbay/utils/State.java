/*
 * Keeps the app's persisted values as static typed getters and setters on one private
 * SharedPreferences file, with no fields of its own. Each call fetches the file again through
 * App.instance, so App.instance must be set before the first use. Every write goes through
 * apply(), which updates the in-memory values at once and saves to disk in the background, so a
 * read right after a put already sees the new value. Maps travel as one fastjson JSON string under
 * a single key.
 */
package com.garmetro.tbay.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garmetro.tbay.App;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's stored state (one SharedPreferences file). A missing string reads null, a missing number 0,
 * a missing flag false.
 */
public class State {
    private static SharedPreferences prefs() {
        return App.instance.getSharedPreferences("State", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBool(String key) {
        return getBool(key, false);
    }

    public static boolean getBool(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBool(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static float getFloat(String key) {
        return prefs().getFloat(key, 0f);
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    /** Never null: an empty map when nothing is stored. */
    public static Map<String, String> getMap(String key) {
        // Reads back the text that putMap stored; for example {"a":"1"} comes back as a HashMap
        // with one entry, a mapped to 1.
        String json = getString(key);
        if (json == null) {
            return new HashMap<>();
        }
        return JSON.parseObject(json, new TypeReference<HashMap<String, String>>() {});
    }

    /**
     * Writes the whole map as one string, so each call replaces all entries stored under the key,
     * not just the changed ones.
     */
    public static void putMap(String key, Map<String, String> map) {
        putString(key, JSON.toJSONString(map));
    }

    public static void removeData(String key) {
        prefs().edit().remove(key).apply();
    }
}
