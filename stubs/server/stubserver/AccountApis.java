// Part of the backend stand-in: start-up, configuration, sign-in, registration, profile and security codes.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class AccountApis {
    private static final Random random = new Random();

    static void register(Backend b) {
        b.on(600000, c -> obj("serverTimestamp", String.valueOf(System.currentTimeMillis())));
        b.on(630511, c -> b.seed.getJSONObject("ads").getOrDefault(c.need("location"), new JSONArray()));
        b.on(630506, c -> b.seed.getJSONObject("ads").getOrDefault(c.need("location"), new JSONArray()));
        b.on(630047, c -> obj("cvalue", "app_auto_trade_websocket_url".equals(c.need("ckey")) ? b.selfTrade.url()
                : b.seed.getJSONObject("config").getString(c.str("ckey"))));
        b.on(660918, c -> b.seed.getJSONObject("serverVersion"));
        b.on(808386, c -> b.seed.getJSONArray("hiddenWords"));
        b.on(806204, c -> b.seedList("cardTypes"));
        b.on(806513, c -> c.str("giftcardType") != null
                ? CardApis.offerCurrencies(b, c.str("giftcardType"), c.str("serverId")) : b.seedList("currencies"));
        b.on(650102, c -> obj("mid", rate(b, c.need("referCurrency"))));
        b.on(625311, c -> Backend.page(b.seedList("countries"), c));
        b.on(809057, c -> {
            JSONObject data = obj("isExistLatestMessage", c.userId != null && ChatApis.promosUnread(b, c.userId));
            data.put("pollingSwitch", true);
            data.put("pollingTime", 30);
            return data;
        });
        b.on(805143, c -> {
            c.user().put("firebaseToken", c.need("firebaseToken"));
            return null;
        });
        b.on(808954, c -> {
            c.user().put("1".equals(c.str("type")) ? "dailyRateSet" : "pushSetting", c.need("setting"));
            return null;
        });
        b.on(805099, c -> {
            if (c.userId != null) {
                c.user().put("channel", c.need("channel"));
            }
            return null;
        });

        // Verification codes: generated, kept by address and written to the log.
        b.on(630095, c -> send(b, c.need("email"), c.need("bizType")));
        b.on(630093, c -> send(b, c.need("email"), c.need("bizType")));
        b.on(805953, c -> send(b, c.need("mobile"), c.need("bizType")));

        b.on(805049, c -> {
            String email = c.need("email");
            check(b, email, c.need("captcha"));
            if (find(b, email) != null) {
                throw new Backend.Fail("This e-mail is already registered");
            }
            JSONObject u = new JSONObject();
            u.put("userId", b.newId("U"));
            u.put("loginName", email);
            u.put("email", email);
            u.put("loginPwd", c.need("loginPwd"));
            u.put("nickname", email.substring(0, email.indexOf('@') > 0 ? email.indexOf('@') : email.length()));
            u.put("defaultCurrency", c.str("defaultCurrency") == null ? "NGN" : c.str("defaultCurrency"));
            u.put("inviteCode", Long.toString(Math.abs(random.nextLong()) % 2176782336L, 36).toUpperCase());
            u.put("grade", 0);
            u.put("growth", 0);
            u.put("vipName", "VIP0");
            u.put("photo", "");
            u.put("photoCircle", "");
            u.put("serverFlag", false);
            u.put("bailAmount", 0);
            u.put("modifyNicknameTimes", 0);
            u.put("upgradeStatus", "1");
            u.put("joinMinutes", 0);
            b.users.put(u.getString("userId"), u);
            return session(b, u);
        });
        b.on(805050, c -> {
            JSONObject u = find(b, c.need("loginName"));
            if (u == null || !c.need("loginPwd").equals(u.getString("loginPwd"))) {
                throw new Backend.Fail("Wrong account or password");
            }
            return session(b, u);
        });
        b.on(805063, c -> {
            String account = c.need("mobile");
            check(b, account, c.need("smsCaptcha"));
            JSONObject u = find(b, account);
            if (u == null) {
                throw new Backend.Fail("No account with " + account);
            }
            u.put("loginPwd", c.need("newLoginPwd"));
            return null;
        });
        b.on(805121, c -> {
            MineApis.settle(b, c.user());
            return profile(b, c.user());
        });
        b.on(805125, c -> {
            JSONObject u = b.users.get(c.need("userId"));
            if (u == null) {
                return null;
            }
            JSONObject pub = new JSONObject();
            for (String k : new String[]{"userId", "nickname", "photo", "serverFlag", "serverType", "bailAmount"}) {
                pub.put(k, u.get(k));
            }
            pub.put("userGiftcardStatistics", CardApis.statistics(b, u.getString("userId")));
            return pub;
        });
        b.on(805087, c -> {
            String userId = c.need("userId");
            if (!userId.startsWith("tbay_") && !userId.equals(c.userId)) {
                throw new Backend.Fail("4", "Please sign in again");
            }
            return obj("sign", b.im.issueSig(userId));
        });
        b.on(805101, c -> {
            if (c.userId != null) {
                c.user().put("defaultGiftcardType", c.need("defaultGiftcardType"));
            }
            return null;
        });
        b.on(805057, c -> {
            JSONObject u = c.user();
            for (String k : new String[]{"photo", "nickname", "inviteCode", "whatsapp"}) {
                if (c.str(k) != null) {
                    u.put(k.equals("inviteCode") ? "invitedBy" : k, c.str(k));
                }
            }
            return null;
        });
        b.on(805082, c -> {
            c.user().put("nickname", c.need("nickname"));
            c.user().put("modifyNicknameTimes", c.user().getIntValue("modifyNicknameTimes") + 1);
            return null;
        });
        b.on(805080, c -> {
            c.user().put("photo", c.need("photo"));
            return null;
        });
        b.on(805085, c -> {
            c.user().put("defaultCurrency", c.need("defaultCurrency"));
            return null;
        });
        b.on(805064, c -> {
            JSONObject u = c.user();
            if (!c.need("oldLoginPwd").equals(u.getString("loginPwd"))) {
                throw new Backend.Fail("The old password is wrong");
            }
            u.put("loginPwd", c.need("newLoginPwd"));
            return null;
        });
        b.on(805066, c -> {
            JSONObject u = c.user();
            check(b, "1".equals(c.str("smsCaptchaType")) ? u.getString("email") : u.getString("mobile"), c.need("smsCaptcha"));
            u.put("tradePwd", c.need("tradePwd"));
            return null;
        });
        b.on(805060, c -> bind(b, c, "mobile", c.need("mobile"), c.need("smsCaptcha"), false));
        b.on(805062, c -> bind(b, c, "mobile", c.need("newMobile"), c.need("smsCaptcha"), true));
        b.on(805086, c -> bind(b, c, "email", c.need("email"), c.need("captcha"), false));
        b.on(805070, c -> bind(b, c, "email", c.need("newEmail"), c.need("newSmsCaptcha"), true));
        b.on(806526, c -> {
            JSONObject u = c.user();
            b.users.remove(u.getString("userId"));
            b.logout(u.getString("userId"));
            return null;
        });
        b.on(808130, c -> {
            JSONObject feedback = new JSONObject(c.p);
            feedback.remove("token");
            feedback.put("userId", c.userId);
            b.table("feedback").add(feedback);
            return null;
        });
        b.on(805952, c -> {
            JSONObject sts = obj("accessKeyId", "STS." + b.newId("K"));
            sts.put("accessKeySecret", b.newId("S"));
            sts.put("securityToken", b.newId("T"));
            // The OSS SDK puts an IP endpoint's objects under /<bucket>/: the bucket "oss" lands them in /oss.
            sts.put("endpoint", "http://127.0.0.1:" + b.port());
            sts.put("bucket", "oss");
            return sts;
        });
    }

    static JSONObject obj(String key, Object value) {
        JSONObject o = new JSONObject();
        o.put(key, value);
        return o;
    }

    static double rate(Backend b, String currency) {
        for (Object o : b.seedList("currencies")) {
            if (((JSONObject) o).getString("currency").equals(currency)) {
                return ((JSONObject) o).getDoubleValue("mid");
            }
        }
        throw new Backend.Fail("Unknown currency " + currency);
    }

    private static Object send(Backend b, String to, String bizType) {
        String code = String.format("%06d", random.nextInt(1000000));
        b.codes.put(to, code);
        System.out.println("[backend stand-in] code " + code + " for " + bizType + " sent to " + to);
        return null;
    }

    private static void check(Backend b, String to, String code) {
        if (to == null || !code.equals(b.codes.get(to))) {
            throw new Backend.Fail("The verification code is wrong");
        }
        b.codes.remove(to);
    }

    /** Binds or (replace) changes the phone or e-mail; a replace needs the trade password once one is set. */
    private static Object bind(Backend b, Backend.Call c, String field, String value, String code, boolean replace) {
        if (replace && c.user().getString("tradePwd") != null) {
            WalletApis.tradePwd(c.user(), c.need("tradePwd"));
        }
        check(b, value, code);
        c.user().put(field, value);
        if (c.str("interCode") != null) {
            c.user().put("interCode", c.str("interCode"));
        }
        return null;
    }

    static JSONObject find(Backend b, String account) {
        for (JSONObject u : b.users.values()) {
            if (account.equalsIgnoreCase(u.getString("loginName")) || account.equalsIgnoreCase(u.getString("email"))
                    || account.equals(u.getString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject session(Backend b, JSONObject u) {
        JSONObject data = obj("token", b.login(u.getString("userId")));
        data.put("userId", u.getString("userId"));
        return data;
    }

    /** The profile 805121 answers: the stored fields less the passwords, with the flags and card types. */
    static JSONObject profile(Backend b, JSONObject u) {
        JSONObject p = u.clone();
        p.remove("loginPwd");
        p.remove("tradePwd");
        p.put("loginPwdFlag", u.getString("loginPwd") != null && !u.getString("loginPwd").isEmpty());
        p.put("tradepwdFlag", u.getString("tradePwd") != null);
        JSONObject level = (JSONObject) b.seedList("vipLevels").get(Math.min(u.getIntValue("grade"), 4));
        p.put("vipPremiumRate", level.getDoubleValue("vipPremiumRate"));
        List<Object> chosen = new ArrayList<>();
        String types = u.getString("defaultGiftcardType");
        if (types != null) {
            for (String code : types.replace("||**||", "||").split("\\|\\|")) {
                for (Object t : b.seedList("cardTypes")) {
                    if (((JSONObject) t).getString("code").equals(code)) {
                        chosen.add(t);
                    }
                }
            }
        }
        p.put("defaultGiftcardTypeList", chosen);
        return p;
    }
}
