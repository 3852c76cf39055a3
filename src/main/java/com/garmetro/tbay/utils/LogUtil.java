/*
 * Debug log hook whose body is empty, so messages are discarded.
 */
package com.garmetro.tbay.utils;

public class LogUtil {
    // 日志输出已关闭
    public static void d(String log) {
    }
}
