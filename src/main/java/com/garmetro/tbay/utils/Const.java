/*
 * Holds fixed strings and numbers shared across the app, mostly names under which user, session,
 * chat, push and home-screen data are kept, such as UserTokenKey passed to State.getString. A
 * saved value is found only when the writer and the reader use the identical string, so changing a
 * value here loses access to anything already stored under the old one.
 */
package com.garmetro.tbay.utils;

public class Const {


    // HUAWEI PUSH 推送唯一标识
    public static final long HW_PUSH_BUZID =0;

    // VIVO PUSH 推送唯一标识
    public static final long VIVO_PUSH_BUZID =0;

    // OPPO PUSH 推送唯一标识
    public static final long OPPO_PUSH_BUZID =0;

    // XM PUSH 推送唯一标识
    public static final long XM_PUSH_BUZID =0;

    // MZ PUSH 推送唯一标识
    public static final long MZ_PUSH_BUZID =0;



    //验证码页面地址
    public static final String CAPTCHAURL = "file:///android_asset/verifyAndroid.html";

    //用户token
    public static final String UserTokenKey = "USERTOKENKEY";

    /**
     * Mixed-case value, unlike the upper-case values of most keys here; the string is
     * case-sensitive, so always refer to it through this constant.
     */
    public static final String UserLoginNumber = "UserLoginNumber";

    /**
     * Paired with UserLoginNumber; both use their own mixed-case names as values.
     */
    public static final String UserLoginPassword = "UserLoginPassword";

    //是否设置了密码
    public static final String UserIsSetPasswordKey = "UserIsSetPasswordKey";

    //是否设置了资金密码
    public static final String UserIsSetTradePasswordKey = "USERISSETTRADEPASSWORDKEY";

    //用户邮箱
    public static final String UserEmailKey = "USEREMAILKEY";

    //用户手机号
    public static final String UserMobileKey = "USERMOBILEKEY";

    //用户ID
    public static final String UserIDKey = "USERIDKEY";
    //用户头像
    public static final String UserIconKey = "USERICONKEY";
    //用户昵称
    public static final String NicknameKey = "NICKNAMEKEY";
    //用户区号
    public static final String UserInterCodeKey = "USERINTERCODEKEY";
    //用户邀请码
    public static final String UserInviteKey = "USERINVITEKEY";

    /**
     * Another mixed-case value, identical to the constant's name.
     */
    public static final String CardCurrencySetMode = "CardCurrencySetMode";

    //聊天通知标识
    public static final String USERCHATNOTIFICATIONKEY = "USERCHATNOTIFICATIONKEY";

    //用户默认充值币种
    public static final String UserDefaultCurrencyKey = "USERDEFAULTCURRENCYKEY";

    //用户默认充值币种名称
    public static final String UserDefaultCurrencySymbolKey = "USERDEFAULTCURRENCYSYMBOLKEY";

    //用户增长值
    public static final String UserGrowth = "USERGROWTH";
    //用户等级
    public static final String UserGrade = "USERGRADE";
    //用户头像框
    public static final String UserCircleIconUrl = "USERCIRCLEICONURL";

    //用户等级对应的付款配置信息
    public static final String UserVIPRateData = "UserVIPRateData";

    //客户端id
    public static final String VisitorId = "VISITORID";
    //最后一次卖送
    public static final String LastSellOTCPaymentId = "LASTSELLOTCPAYMENTID";

    public static final String LOCALRECENTLYMSG = "LOCALRECENTLYMSG";
    //回收类型id
    public static final String LOCALCARDTYPESIDSTRKEY = "LOCALCARDTYPESIDSTRKEY";
    //回收类型名称
    public static final String LOCALCARDTYPESNAMESTRKEY = "LOCALCARDTYPESNAMESTRKEY";
    //回收类型名称
    public static final String LOCALCARDTYPESNAMEENSTRKEY = "LOCALCARDTYPESNAMEENSTRKEY";

    /**
     * Completes the LOCAL set of card-type keys (ID, name, name EN, top ID), which the USER set
     * below mirrors with the same suffixes.
     */
    public static final String LOCALTOPCARDTYPESIDSTRKEY = "LOCALTOPCARDTYPESIDSTRKEY";

    public static final String RedeemFailedMsgKey = "RedeemFailedMsgKey";

    //聊天页面
    public static final String CHATNOTEISSHOW = "CHATNOTEISSHOW";
    /**
     * Separate value from CHATNOTEISSHOW, so the two flags are stored and read independently.
     */
    public static final String CHATNOTEISSHOWUSER = "CHATNOTEISSHOWUSER";
    public static final String SHOWUSERBOOTVCKEY = "SHOWUSERBOOTVCKEY";

    //用户欢迎语音播报uri
    public static final String USERVOICEALERTKEY = "USERVOICEALERTKEY";

    //币种和run汇率
    public static final String USDTBILI = "USDTBILI";


    /**
     * The values of the five push-message keys use the shorter PUSHMSG prefix instead of the
     * constant names, and each ends in KEY.
     */
    public static final String PushMessageVersionKey = "PUSHMSGVERSIONKEY";
    public static final String PushMessageIDKey = "PUSHMSGIDKEY";
    public static final String PushMessageActionKey = "PUSHMSGACTIONKEY";
    public static final String PushMessageParamKey = "PUSHMSGPARAMKEY";
    public static final String PushMessageAfterParamKey = "PUSHMSGAFTERPARAMKEY";

    //有新版本key
    public static final String ALERTNEWVERSIONSTRINGKEY = "ALERTVERSIONSTRINGKEY";

    public static final String HOMEHASLINEUPMSGKEY = "HOMEHASLINEUPMSGKEY";


    /**
     * Parallel to the LOCALCARDTYPES keys above but with distinct values, so the two sets never
     * overwrite each other.
     */
    public static final String USERCARDTYPESIDSTRKEY = "USERCARDTYPESIDSTRKEY";
    public static final String USERCARDTYPESNAMESTRKEY = "USERCARDTYPESNAMESTRKEY";
    public static final String USERCARDTYPESNAMEENSTRKEY = "USERCARDTYPESNAMEENSTRKEY";

    public static final String USERTOPCARDTYPESIDSTRKEY = "USERTOPCARDTYPESIDSTRKEY";


    /**
     * The V3USERASK pair keeps a text and an ID under two separate keys.
     */
    public static final String V3USERASKTEXTKEY = "V3USERASKTEXTKEY";
    public static final String V3USERASKIDKEY = "V3USERASKIDKEY";

    public static final  String MyVipName = "MyVipName";

    /**
     * Unlike the keys around it, the value is not the upper-cased constant name but a lower-case
     * identifier with an underscore, so it is compared exactly as given.
     */
    public static final String DAILYPRICECHATUSERID = "c2c_dailyRate";
    public static final String USERUTMSOURCE = "USERUTMSOURCE";

    // 是否弹出过绑定手机等提示框
    public static final String ACCOUNTCOLDLAUNCHKEY = "ACCOUNTCOLDLAUNCHKEY";
    /**
     * Second flag under the same heading as ACCOUNTCOLDLAUNCHKEY, with its own value so each is
     * tracked separately.
     */
    public static final String HOMECOLDLAUNCHKEY = "HOMECOLDLAUNCHKEY";

    //首页弹框控置是否弹出
    public static final String ACTIVITYTAGIMAGEKEY = "ACTIVITYTAGIMAGEKEY";



    //websocket链接
    public static final String WEBSOCKETURLKEY = "WEBSOCKETURLKEY";


    //弹出过首页弹框
    public static final String HOMEACTIVITYISSHOWKEY = "HOMEACTIVITYISSHOWKEY";

    public static final String USERSELLCARDTIMESKEY = "USERSELLCARDTIMESKEY";


    public static final String ENCODESALT = "YOUR_ENCODE_SALT";

    /**
     * Package name of the Google Play Store app on Android.
     */
    public static final String APKDOWNLOADSTORE = "com.android.vending";

}
