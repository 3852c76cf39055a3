/*
 * Static helpers for the app's screens. They turn coin amounts, held as scaled integers or
 * doubles, into trimmed decimal strings, and turn timestamps and durations into display text. They
 * also map server status codes to resource strings, mask card numbers, phones and e-mails, compare
 * dotted version strings and run a few Android checks. The methods are independent except the two
 * click throttles, which share the static lastClickTime. strToDateString hands its final
 * formatting to getStrTime, and the time helpers depend on the device clock and default time zone.
 */
package com.garmetro.tbay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.webkit.WebView;

import androidx.core.app.NotificationManagerCompat;

import com.garmetro.tbay.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * describe：常用工具类
 */
public class TBTools {

    /**
     * Not instantiable; every member is static.
     */
    private TBTools() {
    }

    /**
     * Returns the upper-cased first character when it is an ASCII letter A–Z, else "#": "zeta"
     * gives "Z" and "3d" gives "#". The input must be non-empty, since substring(0, 1) throws on
     * an empty string.
     */
    public static String getSortKey(String sortKeyString) {
        String key = sortKeyString.substring(0, 1).toUpperCase();
        //正则表达式，判断首字母是否是英文字母
        if (key.matches("[A-Z]")) {
            return key;
        } else {
            return "#";
        }
    }

    /**
     * Splits into single characters, lets the TreeSet drop duplicates and sort them by char code,
     * then joins them. "#" sorts before letters and digits, so it is moved to the end when
     * present: "CBA#B" gives "ABC#".
     */
    public static String sortReset(String sortKeyString) {
        String[] strings = sortKeyString.split("");
        String result = "";
        TreeSet<String> set = new TreeSet<>();
        Collections.addAll(set, strings);
        for (String s : set) {
            result += s;
        }
        if (result.contains("#")) {
            result = result.replace("#", "");
            result += "#";
        }
        return result;
    }

    /**
     * Epoch milliseconds of the last call to isNotRepetitive or sellOTCIsFastClick. It starts at
     * 0, so the first call of either passes its delay check.
     */
    private static long lastClickTime;
    private final static int MIN_CLICK_DELAY_TIME = 1000;
    private final static int SELL_OTCMIN_CLICK_DELAY_TIME = 3000;

    /**
     * Returns true when at least MIN_CLICK_DELAY_TIME (1000 ms) passed since the previous
     * throttled call. The timestamp is stored even when the check fails, so taps every 600 ms are
     * all rejected after the first one.
     */
    private static boolean isNotRepetitive() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        if (elapsedTime >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    /**
     * True when the previous throttled call was under one second ago. Calling it also updates
     * lastClickTime, so each check counts as a click.
     */
    public static boolean isRepetitive() {
        return !isNotRepetitive();
    }

    /**
     * Same check with a 3000 ms window; it returns true when at least 3000 ms passed since the
     * last throttled call. It shares lastClickTime with isRepetitive, so a call to either restarts
     * the window of both.
     */
    public static boolean sellOTCIsFastClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        if (elapsedTime >= SELL_OTCMIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    //隐藏银行卡号
    public static String hideCardNo(String cardNo) {
        // Numbers shorter than 10 characters come back whole. Longer ones keep their first and
        // last four characters and star the rest, so "1234567890" becomes "1234**7890".
        if (cardNo.length() < 10) {
            return cardNo;
        }
        int cardNoLength = cardNo.length();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < cardNoLength; i++) {
            if (i < 4 || i >= (cardNoLength - 4)) {
                buffer.append(cardNo.charAt(i));
            } else {
                buffer.append("*");
            }
        }
        return buffer.toString();
    }

    /**
     * Scales a coin amount up by 10^8. BigDecimal.valueOf uses the double's shortest decimal text,
     * so 0.1 gives exactly "10000000" and 1.5 gives "150000000". toPlainString keeps the stripped
     * value out of exponent form such as 1E+7.
     */
    public static String getParamCoinStringFromDouble(double coinValue) {
        int decGood = 100000000;
        BigDecimal decCoinGood = new BigDecimal(decGood);
        BigDecimal decResultGood = (BigDecimal.valueOf(coinValue).multiply(decCoinGood)).stripTrailingZeros();
        if (TextUtils.equals(decResultGood.toPlainString(), "0.00000000")) {
            return "0";
        } else {
            return decResultGood.toPlainString();
        }
    }

    /**
     * Scales by 1000 with the same trimming: 0.0015 gives "1.5" and 2.0 gives "2000".
     */
    public static String get1000CoinStringFromDouble(double coinValue) {
        int decGood = 1000;
        BigDecimal decCoinGood = new BigDecimal(decGood);
        BigDecimal decResultGood = (BigDecimal.valueOf(coinValue).multiply(decCoinGood)).stripTrailingZeros();
        if (TextUtils.equals(decResultGood.toPlainString(), "0.000")) {
            return "0";
        }
        return decResultGood.toPlainString();
    }

    /**
     * Reverses getParamCoinStringFromDouble. It divides a smallest-unit amount by 10^8, rounds
     * half-up at 8 decimals and trims zeros: 150000000 gives "1.5" and 1 gives "0.00000001".
     */
    public static String getCoinStringFromDouble(double coinValue) {
        int decGood = 100000000;
        BigDecimal decCoinGood = new BigDecimal(decGood);
        BigDecimal decResultGood = (BigDecimal.valueOf(coinValue).divide(decCoinGood, 8, BigDecimal.ROUND_HALF_UP)).stripTrailingZeros();
        if (TextUtils.equals(decResultGood.toPlainString(), "0.00000000")) {
            return "0";
        } else {
            return decResultGood.toPlainString();
        }
    }

    /**
     * With 4 decimals rounded down, 123456789 gives "1.2345" and 99999 gives "0.0009".
     */
    public static String v2GetCoinStringFromDouble(double coinValue) {
        int decGood = 100000000;
        BigDecimal decCoinGood = new BigDecimal(decGood);
        // 只保留小数点后4位，其余向下取整，并去除尾部的0
        BigDecimal decResultGood = (BigDecimal.valueOf(coinValue).divide(decCoinGood, 4, BigDecimal.ROUND_DOWN)).stripTrailingZeros();
        if (TextUtils.equals(decResultGood.toPlainString(), "0.00000000")) {
            return "0";
        } else {
            return decResultGood.toPlainString();
        }
    }

    /**
     * URL-encodes as UTF-8 form text, so spaces become "+". If the encoder throws, the fallback
     * rereads the UTF-8 bytes as ISO-8859-1 text, which is not percent-encoded. If that also fails
     * with UnsupportedEncodingException, the literal "tbay" is returned.
     */
    public static String urlEncodeStringFromString(String inputStr) {
        String encodeResult = "tbay";
        try {
            encodeResult = URLEncoder.encode(inputStr, "UTF-8");
        } catch (Throwable e) {
            try {
                encodeResult = new String(inputStr.getBytes("UTF-8"), "ISO-8859-1");
            } catch (UnsupportedEncodingException e1) {
                return encodeResult;
            }
        }
        return encodeResult;
    }

    /**
     * Dividing by 1 only applies the rounding, half-up to 8 decimals, followed by trimming:
     * 0.123456789 gives "0.12345679" and 2.0 gives "2".
     */
    public static String getMyCoinStringFromDouble(double coinValue) {
        int mydecGood = 1;
        BigDecimal myDecCoinGood = new BigDecimal(mydecGood);
        BigDecimal decResultGood = (BigDecimal.valueOf(coinValue).divide(myDecCoinGood, 8, BigDecimal.ROUND_HALF_UP)).stripTrailingZeros();

        if (TextUtils.equals(decResultGood.toPlainString(), "0.00000000")) {
            return "0";
        } else {
            return decResultGood.toPlainString();
        }
    }

    /**
     * Rounds half-up to 2 decimals and trims. BigDecimal.valueOf keeps 1.005 as written, so it
     * gives "1.01", and 2.50 gives "2.5".
     */
    public static String getMoneyStringFromDouble(double coinValue) {
        BigDecimal decResultGood = (BigDecimal.valueOf(coinValue).setScale(2, BigDecimal.ROUND_HALF_UP)).stripTrailingZeros();
        if (TextUtils.equals(decResultGood.toPlainString(), "0.00")) {
            return "0";
        } else {
            return decResultGood.toPlainString();
        }
    }

    /**
     * Turns a fraction into a percentage number without the sign: multiply by 100, round half-up
     * to 2 decimals, trim. So 0.12345 gives "12.35" and 0.5 gives "50".
     */
    public static String getRateStringFromDouble(double coinValue) {
        int mydecGood = 100;
        BigDecimal myDecCoinGood = new BigDecimal(mydecGood);
        BigDecimal decResultGood = (BigDecimal.valueOf(coinValue).multiply(myDecCoinGood).setScale(2, BigDecimal.ROUND_HALF_UP)).stripTrailingZeros();
        return decResultGood.toPlainString();
    }

    /**
     * Colors only the first occurrence of dataColorStr. That substring must be present, because
     * indexOf returns -1 otherwise and setSpan rejects the range. color goes through
     * Color.parseColor, so it must be a form such as "#RRGGBB" or "#AARRGGBB", else an
     * IllegalArgumentException is thrown.
     */
    public static SpannableString getColorStringWithStrings(String strings, String dataColorStr, String color) {
        SpannableString spannableString = new SpannableString(strings);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), strings.indexOf(dataColorStr), strings.indexOf(dataColorStr) + dataColorStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Scales the first occurrence of dataColorStr by the factor value (1.5 means 150% of the
     * normal size) and paints the same range with the fixed color "#E6BB67". As with
     * getColorStringWithStrings, the substring must occur in strings.
     */
    public static SpannableString getEndDifferentSizeStringWithStrings(String strings, String dataColorStr, float value) {
        SpannableString spannableString = new SpannableString(strings);
        RelativeSizeSpan span = new RelativeSizeSpan(value);

        int endIndex = strings.indexOf(dataColorStr) + dataColorStr.length();
        spannableString.setSpan(span, strings.indexOf(dataColorStr), endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        String colorStr = "#E6BB67";
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(colorStr)), strings.indexOf(dataColorStr), endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Prints whole values without the ".0" that String.valueOf(double) adds: 3.0 gives "3" and 3.5
     * gives "3.5". Values beyond int range saturate in the cast, no longer compare equal, and
     * print in double form such as "1.0E10".
     */
    public static String killing(double power) {
        int ss = (int) power;
        if (power == ss) {
            return String.valueOf(ss);
        } else {
            return String.valueOf(power);
        }
    }

    //时间格式转化为yyyy-MM-dd HH:mm:ss格式
    public static String strToDateString(String strTime) {
        //时间格式转化为yyyy-MM-dd HH:mm:ss格式
        SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy h:m:s a", Locale.ENGLISH);
        // The input must match the English pattern above: month abbreviation, day, year and a
        // 12-hour time with AM/PM. It is read in the default time zone, and any parse failure
        // returns the input unchanged.
        Date out = null;
        try {
            out = format.parse(strTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (out == null) {
            return strTime;
        }
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String futureTime = sf.format(out);

        // The default-zone wall time is reread as if it were Asia/Shanghai time, and getStrTime
        // prints that instant in the default zone. The net effect moves the clock from Shanghai to
        // local time: with a UTC default, 08:00:00 becomes 00:00:00 of the same day. With a
        // Shanghai default only the format changes.
        SimpleDateFormat timeSf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeSf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        Date pointDate = null;
        try {
            pointDate = timeSf.parse(futureTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If the reparse fails, the reformatted but unshifted text is returned.
        if (pointDate == null) {
            return futureTime;
        }
        long millionSeconds = pointDate.getTime();//毫秒
        return getStrTime(millionSeconds / 1000);
    }

    //v2时间格式转化为yyyy/mm/dd格式
    public static String v2StrToDateString(String strTime) {
        // Uses the same English input pattern as strToDateString but prints only year/month/day in
        // the default zone, with no Shanghai shift. Unparseable input comes back unchanged.
        SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy h:m:s a", Locale.ENGLISH);
        Date out = null;
        try {
            out = format.parse(strTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (out == null) {
            return strTime;
        }
        SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        return sf.format(out);
    }

    /**
     * 时间戳转string
     *
     * @param stampTime 时间戳
     * @return yyyy-MM-dd HH:mm:ss格式
     */
    public static String getStrTime(long stampTime) {
        // stampTime is in seconds. It is scaled to milliseconds and printed in the device's
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        return sdf.format(new Date(stampTime * 1000L));
    }

    /**
     * Maps order status codes "0" to "23" to display text. Codes 0 and 1 share one resource and
     * 2–17 each read a string resource. 18–23 are fixed English text, and 21, 22 and 23 all read
     * "Transaction failed". Null or any other code gives an empty string, since each test calls
     * equals on the literal.
     */
    public static String getStatusDescString(Context context, String statusText) {
        String descString = "";
        if ("0".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.releasedByBuyerTitleKey);
        } else if ("1".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.releasedByBuyerTitleKey);
        } else if ("2".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myCompletedTitleKey);
        } else if ("3".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myNegotiatedTitleKey);
        } else if ("4".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOrderStatus4TitleKey);
        } else if ("5".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOrderStatus5TitleKey);
        } else if ("6".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOrderStatus6TitleKey);
        } else if ("7".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOrderStatus7TitleKey);
        } else if ("8".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOrderStatus8TitleKey);
        } else if ("9".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOrderStatus9TitleKey);
        } else if ("10".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOrderStatus10TitleKey);
        } else if ("11".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOrderStatus11TitleKey);
        } else if ("12".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOrderStatus12TitleKey);
        } else if ("13".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOrderStatus13TitleKey);
        } else if ("14".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOrderStatus14TitleKey);
        } else if ("15".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOrderStatus15TitleKey);
        } else if ("16".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOrderStatus16TitleKey);
        } else if ("17".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOrderStatus17TitleKey);
        } else if ("18".equals(statusText)) {
            descString = "Redeeming";
        } else if ("19".equals(statusText)) {
            descString = "The card image is to be uploaded";//即将上传卡片图片
        } else if("20".equals(statusText)){
            descString = "Checking the card image";
        }else if ("21".equals(statusText) || "22".equals(statusText) || "23".equals(statusText)){
            descString = "Transaction failed";//交易失败
        }
        return descString;
    }

    /**
     * 兑换积分状态描述
     */
    public static String returnMoreStatusDescString(String statusText) {
        // Returns longer English explanations for codes 18 to 21. Other codes, 22 and 23 included,
        // and null give an empty string.
        String descString = "";
        if ("18".equals(statusText)) {
            descString = "Checking redemption results";//兑换结果审核中
        } else if ("19".equals(statusText)) {
            descString = "Redemption is successful, please upload the corresponding card image to get points";//兑换成功，请上传对应卡片图片即可获得积分
        }else if ("20".equals(statusText)) {
            descString = "You’ve uploaded the card image, the vendor will confirm it within 1-3 minutes.";//您已上传卡片图片,商家将在1-3分钟内进行确认
        } else if ("21".equals(statusText)){
            descString = "Transaction failed，Redemption timed out";//交易失败，兌換已超时
        }
        return descString;
    }

    /**
     * Maps OTC order status codes to resource strings. 0, 8 and 9 share one resource, 2 reuses the
     * completed text also used by getStatusDescString, and unknown codes give "". Unlike the other
     * mappers, statusText must be non-null here, because the first test calls equals on it.
     */
    public static String getOTCStatusDescString(Context context, String statusText) {
        String descString = "";
        if (statusText.equals("0") || statusText.equals("8") || statusText.equals("9")) { // 用户手动取消，系统自动取消
            descString = (String) context.getResources().getText(R.string.myOTCOrderStatus0TitleKey);
        } else if ("1".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOTCOrderStatus1TitleKey);
        } else if ("2".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myCompletedTitleKey);
        } else if ("3".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOTCOrderStatus3TitleKey);
        } else if ("4".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOTCOrderStatus4TitleKey);
        } else if ("5".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOTCOrderStatus5TitleKey);
        } else if ("6".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOTCOrderStatus6TitleKey);
        } else if ("7".equals(statusText)) {
            descString = (String) context.getResources().getText(R.string.myOTCOrderStatus7TitleKey);
        }
        return descString;
    }

    /**
     * Chooses a message title by type and by whether the current user sent it. Types 0–2 have
     * separate sender and receiver resources, with numbers out of type order (type 1 uses 3 for
     * the sender and 2 for the receiver). Type 3 has one resource, and types 4 and 5 share one.
     * Any other type, null included, falls back to callMessageString8TitleKey. isSender is unboxed
     * for types 0–2, so it must be non-null there.
     */
    public static String getCallMessageTitleStringWithType(Context context, String type, Boolean isSender) {
        String titleString = "";

        if ("0".equals(type)) {
            if (isSender) {
                titleString = (String) context.getResources().getText(R.string.callMessageString0TitleKey);
            } else {
                titleString = (String) context.getResources().getText(R.string.callMessageString1TitleKey);
            }
        } else if ("1".equals(type)) {
            if (isSender) {
                titleString = (String) context.getResources().getText(R.string.callMessageString3TitleKey);
            } else {
                titleString = (String) context.getResources().getText(R.string.callMessageString2TitleKey);
            }
        } else if ("2".equals(type)) {
            if (isSender) {
                titleString = (String) context.getResources().getText(R.string.callMessageString5TitleKey);
            } else {
                titleString = (String) context.getResources().getText(R.string.callMessageString6TitleKey);
            }
        } else if ("3".equals(type)) {
            titleString = (String) context.getResources().getText(R.string.callMessageString4TitleKey);
        } else if ("4".equals(type)) {
            titleString = (String) context.getResources().getText(R.string.callMessageString7TitleKey);
        } else if ("5".equals(type)) {
            titleString = (String) context.getResources().getText(R.string.callMessageString7TitleKey);
        } else {
            titleString = (String) context.getResources().getText(R.string.callMessageString8TitleKey);
        }

        return titleString;
    }

    /**
     * Maps record status codes "1" to "6" to their resource strings. Anything else, null included,
     * gives an empty string.
     */
    public static String getExtractRecordStatusDescStrWithStatus(Context context, String status) {
        String statusString = "";
        if ("1".equals(status)) {
            statusString = context.getResources().getString(R.string.extractRecordStatus1TitleKey);
        } else if ("2".equals(status)) {
            statusString = context.getResources().getString(R.string.extractRecordStatus2TitleKey);;
        } else if ("3".equals(status)) {
            statusString = context.getResources().getString(R.string.extractRecordStatus3TitleKey);;
        } else if ("4".equals(status)) {
            statusString = context.getResources().getString(R.string.extractRecordStatus4TitleKey);;
        } else if ("5".equals(status)) {
            statusString = context.getResources().getString(R.string.extractRecordStatus5TitleKey);;
        } else if ("6".equals(status)) {
            statusString = context.getResources().getString(R.string.extractRecordStatus6TitleKey);;
        }
        return statusString;
    }

    /**
     * Formats a millisecond duration as "HH : MM : SS" with spaced colons, truncating leftover
     * milliseconds. Hours do not wrap at 24, so 3725000 ms gives "01 : 02 : 05" and 90000000 ms
     * gives "25 : 00 : 00". A negative duration skips every branch and prints "00 : 00 : 00".
     */
    public static String getCountTimeByLong(long showTime) {
        int hour = 0, minute = 0, second = 0;//时、分、秒
        int temp = (int) (showTime / 1000);

        if (3600 <= temp) {
            hour = temp / 3600;
            temp = temp - 3600 * hour;
        }
        if (60 <= temp) {
            minute = temp / 60;
            temp = temp - 60 * minute;
        }
        if (0 <= temp) {
            second = temp;
        }

        StringBuilder sb = new StringBuilder();
        if (hour < 10) {
            sb.append("0");
            sb.append(hour);
            sb.append(" : ");
        } else {
            sb.append(hour);
            sb.append(" : ");
        }
        if (minute < 10) {
            sb.append("0");
            sb.append(minute);
            sb.append(" : ");
        } else {
            sb.append(minute);
            sb.append(" : ");
        }
        if (second < 10) {
            sb.append("0");
            sb.append(second);
        } else {
            sb.append(second);
        }
        return sb.toString();
    }

    /**
     * Countdown text that widens with the duration. Under an hour it is "MM:SS" (65000 ms gives
     * "01:05"); under a day it is "HH:MM:SS" (3725000 ms gives "01:02:05"). From a day up, an
     * unpadded day count comes first, so 90061000 ms gives "1:01:01:01".
     */
    public static String getAddPriceNotHomeListCountTimeByLong(long showTime) {

        int day = 0, hour = 0, minute = 0, second = 0;//天、时、分、秒
        int tempSys = (int) (showTime / 1000);
        if (86400 <= tempSys) {
            day = tempSys / 86400;
            tempSys = tempSys - 86400 * day;
        }
        if (3600 <= tempSys) {
            hour = tempSys / 3600;
            tempSys = tempSys - 3600 * hour;
        }
        if (60 <= tempSys) {
            minute = tempSys / 60;
            tempSys = tempSys - 60 * minute;
        }
        if (0 <= tempSys) {
            second = tempSys;
        }

        String strHour, strMin, strSec;

        if (hour < 10) {
            strHour = "0" + hour;
        } else {
            strHour = String.valueOf(hour);
        }

        if (minute < 10) {
            strMin = "0" + minute;
        } else {
            strMin = String.valueOf(minute);
        }

        if (second < 10) {
            strSec = "0" + second;
        } else {
            strSec = String.valueOf(second);
        }

        String sysTimeStr = "";

        if (day == 0) {
            if (hour == 0) {
                sysTimeStr = strMin + ":" + strSec;
            } else {
                sysTimeStr = strHour + ":" + strMin + ":" + strSec;
            }
        } else {
            sysTimeStr = day + ":" + strHour + ":" + strMin + ":" + strSec;
        }
        return sysTimeStr;
    }


    /**
     * showTime is in seconds, and a null argument fails on unboxing. From one day up it adds one
     * to the whole-day count, so 86400 s and 100000 s both give "2 days". Below a day it shows
     * whole hours plus one: under 3600 s gives "1 h" and 3600–7199 s gives "2 hrs.".
     */
    public static String getAddPriceCountTimeByLong(Integer showTime) {
        long oneDayIn = 60 * 60 * 24;
        if (oneDayIn <= showTime) {
            int remain = showTime / 60 / 60 / 24 + 1;
            return remain + " days";
        }

        int remainHour = showTime / 60 / 60;
        if (remainHour + 1 <= 1) {
            return (remainHour + 1) + " h";
        } else {
            return (remainHour + 1) + " hrs.";
        }
    }

    /**
     * Both dates are parsed with English month names, whatever the default locale. A failed
     * parse keeps the current time. Month and year come from
     * start and only the day from end, giving "<Mon>. <dd>-<dd>,<yyyy>".
     */
    public static String getCouponExpTime(String start, String end) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
        Date beginDate = new Date();
        try {
            beginDate = sdf.parse(start);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date endDate = new Date();
        try {
            endDate = sdf.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM", Locale.ENGLISH);
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd", Locale.ENGLISH);
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        if (endDate != null && beginDate != null) {
            // With start day 03 and end day 09, this gives "<Mon>. 03-09,<yyyy>" using the start's
            // month and year.
            return sdfMonth.format(beginDate) + ". " + sdfDay.format(beginDate) + "-" + sdfDay.format(endDate) + "," + sdfYear.format(beginDate);
        } else {
            return "";
        }
    }

    /**
     * Like getCountTimeByLong but with plain colons and a leading unpadded day count that is
     * always present: 3725000 ms gives "0:01:02:05" and 90061000 ms gives "1:01:01:01".
     */
    public static String getDayCountTimeByLong(long showTime) {

        int day = 0, hour = 0, minute = 0, second = 0;//天、时、分、秒
        int temp = (int) (showTime / 1000);
        if (86400 <= temp) {
            day = temp / 86400;
            temp = temp - 86400 * day;
        }
        if (3600 <= temp) {
            hour = temp / 3600;
            temp = temp - 3600 * hour;
        }
        if (60 <= temp) {
            minute = temp / 60;
            temp = temp - 60 * minute;
        }
        if (0 <= temp) {
            second = temp;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(day);
        sb.append(":");
        if (hour < 10) {
            sb.append("0");
            sb.append(hour);
            sb.append(":");
        } else {
            sb.append(hour);
            sb.append(":");
        }
        if (minute < 10) {
            sb.append("0");
            sb.append(minute);
            sb.append(":");
        } else {
            sb.append(minute);
            sb.append(":");
        }
        if (second < 10) {
            sb.append("0");
            sb.append(second);
        } else {
            sb.append(second);
        }
        return sb.toString();
    }

    /**
     * Compares dotted versions segment by segment as integers and returns 1, 0 or -1. "1.10" is
     * newer than "1.9", and "1.2" equals "1.2.0" because extra segments count only when above
     * zero. A non-numeric segment such as "2-beta" throws NumberFormatException once it is
     * reached.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");

        int index = 0;
        int diff = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        // The condition both computes diff and advances past equal segments. The loop stops at the
        // first differing pair or at the end of the shorter version, leaving diff as that pair's
        // difference or 0.
        while ((index < minLen)
                && ((diff = Integer.parseInt(version1Array[index])
                - Integer.parseInt(version2Array[index])) == 0)) {
            index++;
        }
        // All shared segments matched, so the longer version wins only if one of its remaining
        // segments is above zero.
        if (diff == 0) {
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }
            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

    /**
     * Replaces every run of 3+4+4 digits and keeps the outer groups: "12345678901" gives
     * "123****8901". A longer run is matched on its first eleven digits and the rest is left as
     * is.
     */
    public static String maskPhone(String phone) {
        //正则表达式 中 $1 分组1;$2 分组2;以此类推
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    public static String maskEmail(String email) {
        //正则表达式 中 $1 分组1;$2 分组2;以此类推
        return email.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4");
    }

    /**
     * Looks only at the Wi-Fi network type, so being online over mobile data still returns false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected();
    }

    /**
     * 功能描述：把字符串转为时间戳 ，如："1970-01-01 00:00:00"
     */
    public static long getStringToDate(String date) {
        // Parses in the device's default time zone and returns epoch seconds. A parse failure
        // keeps the current time, so bad input yields now.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = new Date();
        try {
            date1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //从原来的毫秒数变为秒数需要除以1000
        return date1.getTime() / 1000;
    }

    /**
     * 将日期转换为相关描述如（刚刚 ，今天，昨天，年）
     *
     * @param time       时间戳，单位：秒
     */
    public static String convertTimeToFormat(long time, Context appContext) {
        // time is in epoch seconds, and months count as 30 days and years as 360. Under a minute
        // and any future time give justTitleKey. Longer spans prefix whole minutes, hours, days,
        // months or years to MinutesAgoTitleKey, todayTitleKey, tomorrowTitleKey,
        // yesterdayTitleKey or yearsAgoTitleKey in that order. For example, 7200 s ago gives "2 "
        // plus the todayTitleKey text, and 45 days ago gives "1 " plus yesterdayTitleKey.
        long curTime = (System.currentTimeMillis() / (long) 1000);
        long oneMinute = 60;
        long oneHour = 60 * oneMinute;
        long oneDay = 24 * oneHour;

        long halfamonth = 30 * oneDay;
        long oneYear = 12 * halfamonth;

        long temp = curTime - time;
        String timeStr = null;
        if (temp < oneMinute && temp >= 0) {

            timeStr = appContext.getResources().getString(R.string.justTitleKey);
            return timeStr;
        } else if (temp >= oneMinute && temp < oneHour) {

            timeStr = temp / oneMinute + " " + appContext.getResources().getString(R.string.MinutesAgoTitleKey);
            return timeStr;
        } else if (temp >= oneHour && temp < oneDay) {

            timeStr = temp / oneHour + " " + appContext.getResources().getString(R.string.todayTitleKey);
            return timeStr;
        } else if (temp >= oneDay && temp < halfamonth) {

            timeStr = temp / oneHour / 24 + " " + appContext.getResources().getString(R.string.tomorrowTitleKey);
            return timeStr;
        } else if (temp >= halfamonth && temp < oneYear) {

            timeStr = temp / oneHour / 24 / 30 + " " + appContext.getResources().getString(R.string.yesterdayTitleKey);
        } else if (temp >= oneYear) {

            timeStr = temp / oneHour / 24 / 30 / 12 + " " + appContext.getResources().getString(R.string.yearsAgoTitleKey);
        } else {

            timeStr = appContext.getResources().getString(R.string.justTitleKey);
        }
        return timeStr;
    }

    /**
     * 判断通知权限是否打开了
     */
    public static boolean isNotificationEnabled(Context context) {

        // Any exception from the check is printed and treated as disabled.
        boolean isOpened = false;
        try {
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }

    /**
     * 随机生成color
     */
    public static int generateRandomColor(){
        // Fully opaque. Each channel is an independent value from 0 to 255, since Math.random()
        // stays below 1.
        return Color.argb(255, (int) (Math.random() * 256), (int)(Math.random() * 256), (int)(Math.random() * 256));
    }

    /**
     * 判断集合是否为空
     */
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 判断为空显示为空字符
     */
    public static String unNulString(String str) {
        // Null and "" both become "", so the result can be displayed or appended without a null
        // check.
        if (str == null) {
            return "";
        }
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

    /**
     * 获取整型的位数
     */
    public static int countDecimalDigits(Long number) {
        // Counts digits and ignores the sign: null gives 0, 0 gives 1 and -123 gives 3.
        if (number == null) {
            return 0;
        }
        if (number == 0) {
            return 1;
        }
        return (number < 0 ? String.valueOf(Math.abs(number)) : String.valueOf(number)).length();
    }

    /**
     * 获取当前时区
     */
    public static String getTimeZone(){
        // Returns the default zone's long standard-time display name in the default locale, not a
        // zone ID, even during daylight saving time.
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getDisplayName();
    }

    /**
     * For a web view with the app's bridge attached: only pages of the shown page's host stay in it
     * (false); other links open in the browser, so that no foreign page gets the bridge (true).
     */
    public static boolean leavesPageHost(Activity activity, WebView view, String url) {
        // If view.getUrl() is null, String.valueOf turns it into "null", whose parsed host is
        // null, so nothing matches and the link is handed off. A target without a host, such as a
        // relative or "mailto:" link, is not kept either. Only targets starting with "http" are
        // opened externally; the others are just blocked by returning true.
        Uri target = Uri.parse(url);
        if (target.getHost() != null && target.getHost().equals(Uri.parse(String.valueOf(view.getUrl())).getHost())) {
            return false;
        }
        if (url.startsWith("http")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, target));
        }
        return true;
    }
}
