/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, two per byte,
 * built by byte2Hex.
 */
package com.garmetro.tbay.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    public static String md5(String content) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuffer sb = new StringBuffer();
            // Uses the platform default charset, so non-ASCII input can hash differently across
            // charsets; null content throws NullPointerException.
            byte[] bt = content.getBytes();
            md.update(bt, 0, bt.length);
            byte[] mdbt1 = md.digest();
            for (int i = 0; i < mdbt1.length; i++) {
                //这一行核心代码：byte2Hex
                sb.append(byte2Hex(mdbt1[i]));

            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private static String byte2Hex(byte b) {
        // 转为 0-255 的无符号值
        int posi = b & 0x7f;
        // Example: for b = -1 the mask gives 127, plus 128 makes 255, written as ff; b = 5 gives
        // 5, which is padded to 05.
        if (b < 0) {
            posi += 128;
        }
        String sTemp = Integer.toHexString(posi).toLowerCase();
        sTemp = (posi < 0x10 ? "0" : "") + sTemp;
        return sTemp;
    }

    public static void main(String[] args) {
        System.out.println(MD5Util.md5("888888cc"));
    }
}
