// Part of the backend stand-in: the Mine tab and member centre (VIP levels, growth tasks, level-up), daily check-in,
// coins and their tasks, and the charity map.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class MineApis {
    private static final JSONObject S = WalletApis.SEED;
    private static final long DAY = 86400000L;
    private static final List<String> EARNED = CardApis.DONE;

    static void register(Backend b) {
        // VIP levels and benefits, growth, growth tasks and history, level-up.
        b.on(808005, c -> {
            JSONArray levels = b.seedList("vipLevels");
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < levels.size(); i++) {
                JSONObject lv = levels.getJSONObject(i);
                JSONObject e = new JSONObject(true);
                e.put("code", lv.getIntValue("grade"));
                e.put("name", lv.getString("vipName"));
                e.put("nameEn", lv.getString("vipName"));
                e.put("growth", lv.getIntValue("growth"));
                e.put("nextGrowth", levels.getJSONObject(Math.min(i + 1, levels.size() - 1)).getIntValue("growth"));
                e.put("vipPremiumRate", lv.getDoubleValue("vipPremiumRate"));
                List<JSONObject> powers = new ArrayList<>();
                List<String> had = new ArrayList<>();
                for (Object o : S.getJSONArray("vipPowers")) {
                    JSONObject p = WalletApis.copy((JSONObject) o);
                    p.put("have", p.getIntValue("grade") <= lv.getIntValue("grade") ? 1 : 0);
                    p.put("vipPremiumRate", lv.getDoubleValue("vipPremiumRate"));
                    if (p.getIntValue("have") == 1) {
                        had.add(p.getString("code"));
                    }
                    powers.add(p);
                }
                e.put("power", String.join(",", had));
                e.put("powerList", powers);
                list.add(e);
            }
            return list;
        });
        b.on(808016, c -> {
            JSONObject power = null;
            for (Object o : S.getJSONArray("vipPowers")) {
                if (((JSONObject) o).getString("code").equals(c.need("powerCode"))) {
                    power = (JSONObject) o;
                }
            }
            if (power == null) {
                throw new Backend.Fail("No such benefit");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : b.seedList("vipLevels")) {
                JSONObject lv = (JSONObject) o;
                if (lv.getIntValue("grade") >= power.getIntValue("grade")) {
                    JSONObject r = AccountApis.obj("nameEn", lv.getString("vipName") + " " + power.getString("nameEn"));
                    r.put("icon", power.getString("icon"));
                    r.put("showRate", power.getIntValue("code") == -1 ? "1" : "0");
                    r.put("vipPremiumRate", lv.getDoubleValue("vipPremiumRate"));
                    rows.add(r);
                }
            }
            return rows;
        });
        b.on(808009, c -> {
            JSONObject u = settle(b, c.user());
            JSONObject data = AccountApis.obj("growth", u.getIntValue("growth"));
            JSONArray levels = b.seedList("vipLevels");
            data.put("growthRate", levels.getJSONObject(Math.min(u.getIntValue("grade"), levels.size() - 1)).getDoubleValue("vipPremiumRate"));
            return data;
        });
        b.on(808006, c -> {
            JSONObject u = settle(b, c.user());
            List<String> done = new ArrayList<>();
            for (Object o : S.getJSONArray("vipTasks")) {
                if (done(b, u, (JSONObject) o)) {
                    done.add(((JSONObject) o).getString("id"));
                }
            }
            JSONObject data = AccountApis.obj("allTaskList", S.getJSONArray("vipTasks"));
            data.put("userCompleteTaskIdList", done);
            return data;
        });
        b.on(808015, c -> {
            settle(b, c.user());
            return Backend.page(rows(b, "growthFlows", c.userId), c);
        });
        b.on(806528, c -> {
            c.user().put("upgradeStatus", "1");
            return null;
        });

        // Daily check-in, coins, browse and trade tasks.
        b.on(808952, c -> {
            JSONObject u = c.user();
            JSONObject data = new JSONObject(true);
            int coins = u.getIntValue("coins");
            data.put("coinsBalance", coins);
            BigDecimal points = BigDecimal.valueOf((long) coins * S.getLongValue("coinPoints"), 8);
            String currency = u.getString("defaultCurrency") == null ? "NGN" : u.getString("defaultCurrency");
            data.put("exchangePointsAmount", points.stripTrailingZeros());
            data.put("exchangePersonaPrice", points.multiply(BigDecimal.valueOf(AccountApis.rate(b, currency))).setScale(2, RoundingMode.HALF_UP));
            data.put("exchangePersonaCurrency", currency);
            data.put("pushSetting", u.getString("pushSetting") == null ? "1" : u.getString("pushSetting"));
            JSONObject sign = new JSONObject(true);
            sign.put("signDays", u.getIntValue("signDays"));
            sign.put("todaySignStatus", day(0).equals(u.getString("signDate")) ? "1" : "0");
            sign.put("roundDays", roundDays(u));
            List<JSONObject> rules = new ArrayList<>();
            JSONArray rewards = S.getJSONArray("signRewards");
            for (int i = 0; i < rewards.size(); i++) {
                JSONObject r = AccountApis.obj("days", i + 1);
                r.put("rewardCount", rewards.getIntValue(i));
                r.put("isCheck", "0");
                rules.add(r);
            }
            sign.put("signRewardRule", rules);
            data.put("signData", sign);
            data.put("tradeData", tradeTask(b, u));
            List<JSONObject> tasks = new ArrayList<>();
            for (Object o : S.getJSONArray("browseTasks")) {
                JSONObject t = WalletApis.copy((JSONObject) o);
                JSONObject r = t.getString("pageType") == null ? null : reward(b, c.userId, "browse" + t.getString("pageType"));
                t.put("receiveStatus", r == null ? "0" : r.getBooleanValue("claimed") ? "2" : "1");
                t.put("rewardId", r == null ? null : r.getString("id"));
                tasks.add(t);
            }
            data.put("browseTasks", tasks);
            return data;
        });
        b.on(808951, c -> {
            JSONObject u = c.user();
            synchronized (u) {
                int round = roundDays(u);
                if (day(0).equals(u.getString("signDate"))) {
                    throw new Backend.Fail("You have already checked in today");
                }
                int reward = S.getJSONArray("signRewards").getIntValue(round);
                u.put("roundDays", round + 1);
                u.put("signDate", day(0));
                u.put("signDays", u.getIntValue("signDays") + 1);
                coins(b, c.userId, reward, "Daily check-in", "Day " + (round + 1));
            }
            return null;
        });
        b.on(808957, c -> {
            c.user();
            for (Object o : S.getJSONArray("browseTasks")) {
                JSONObject t = (JSONObject) o;
                if (c.need("pageType").equals(t.getString("pageType")) && reward(b, c.userId, "browse" + t.getString("pageType")) == null) {
                    addReward(b, c.userId, "browse" + t.getString("pageType"), t.getString("name"), t.getIntValue("rewardCount"));
                }
            }
            return null;
        });
        b.on(808953, c -> {
            c.user();
            JSONObject r = WalletApis.find(b.table("taskRewards"), "userId", c.userId, "id", c.need("id"));
            if (r == null || r.getBooleanValue("claimed")) {
                throw new Backend.Fail("This reward can't be claimed");
            }
            r.put("claimed", true);
            coins(b, c.userId, r.getIntValue("rewardCount"), r.getString("name"), "Task reward");
            return null;
        });
        b.on(808955, c -> {
            c.user();
            List<JSONObject> list = rows(b, "coinLog", c.userId);
            list.removeIf(f -> c.str("type") != null && !c.str("type").equals(f.getString("type")));
            return Backend.page(list, c);
        });
        // Mine tab: unused coupons badge (coupons of CardApis), the referral activity.
        b.on(808721, c -> {
            int n = 0;
            for (JSONObject coupon : b.table("coupons")) {
                if (c.user().getString("userId").equals(coupon.getString("userId")) && !coupon.getBooleanValue("used")
                        && WalletApis.millis(coupon.getString("endDatetime")) > System.currentTimeMillis()) {
                    n++;
                }
            }
            return n;
        });
        b.on(808808, c -> {
            return AccountApis.obj("id", CardApis.seed.getJSONObject("referral").getString("id"));
        });

        // Charity map.
        b.on(808836, c -> {
            List<Object> list = new ArrayList<>(S.getJSONArray("charity"));
            list.sort(Comparator.comparingLong(o -> -WalletApis.millis(((JSONObject) o).getString("charityStartTime"))));
            return list;
        });
        b.on(808837, c -> {
            Map<String, JSONObject> points = new HashMap<>();
            List<JSONObject> list = new ArrayList<>();
            for (Object o : S.getJSONArray("charity")) {
                JSONObject r = (JSONObject) o;
                if (points.putIfAbsent(r.getString("longitude") + "," + r.getString("latitude"), r) == null) {
                    JSONObject p = AccountApis.obj("longitude", r.getString("longitude"));
                    p.put("latitude", r.getString("latitude"));
                    list.add(p);
                }
            }
            return list;
        });
        b.on(808838, c -> {
            double lng = Double.parseDouble(c.need("longitude"));
            double lat = Double.parseDouble(c.need("latitude"));
            List<Object> list = new ArrayList<>();
            for (Object o : S.getJSONArray("charity")) {
                JSONObject r = (JSONObject) o;
                if (Math.abs(r.getDoubleValue("longitude") - lng) < 1e-6 && Math.abs(r.getDoubleValue("latitude") - lat) < 1e-6) {
                    list.add(r);
                }
            }
            return list;
        });
        b.on(808835, c -> {
            JSONObject data = AccountApis.obj("tradeCount", orders(b, "cardOrders", c.user().getString("userId"), EARNED).size());
            int people = 0;
            Set<String> sites = new LinkedHashSet<>();
            for (Object o : S.getJSONArray("charity")) {
                people += ((JSONObject) o).getIntValue("helpPeople");
                sites.add(((JSONObject) o).getString("longitude") + "," + ((JSONObject) o).getString("latitude"));
            }
            data.put("helpPeople", people);
            data.put("helpSite", sites.size());
            data.put("charityShareImg", S.getString("charityShareImg"));
            return data;
        });
    }

    /** Credits (or, negative, spends) userId's coins and records it in the coin history 808955 shows. */
    static synchronized void coins(Backend b, String userId, int delta, String bizNote, String remark) {
        JSONObject u = b.users.get(userId);
        if (u.getIntValue("coins") + delta < 0) {
            throw new Backend.Fail("Not enough coins");
        }
        u.put("coins", u.getIntValue("coins") + delta);
        JSONObject f = AccountApis.obj("userId", userId);
        f.put("bizNote", bizNote);
        f.put("type", delta >= 0 ? "0" : "1");
        f.put("changeAmount", String.valueOf(Math.abs(delta)));
        f.put("remark", remark);
        f.put("createTime", Backend.date(System.currentTimeMillis()));
        b.table("coinLog").add(f);
    }

    /**
     * Grants the growth of the user's tasks done in their period (once, today, this week) not yet granted, and
     * raises the VIP level the growth reaches (upgradeStatus "0" until 806528). Returns the user.
     */
    static synchronized JSONObject settle(Backend b, JSONObject u) {
        String userId = u.getString("userId");
        for (Object o : S.getJSONArray("vipTasks")) {
            JSONObject t = (JSONObject) o;
            String period = t.getString("id") + "@" + start(t);
            if (done(b, u, t) && WalletApis.find(b.table("growthFlows"), "userId", userId, "period", period) == null) {
                JSONObject g = AccountApis.obj("userId", userId);
                g.put("period", period);
                g.put("nameEn", t.getString("nameEn"));
                g.put("growth", t.getString("growth"));
                g.put("createDatetime", Backend.date(System.currentTimeMillis()));
                b.table("growthFlows").add(g);
                u.put("growth", u.getIntValue("growth") + t.getIntValue("growth"));
            }
        }
        for (Object o : b.seedList("vipLevels")) {
            JSONObject lv = (JSONObject) o;
            if (lv.getIntValue("grade") > u.getIntValue("grade") && lv.getIntValue("growth") <= u.getIntValue("growth")) {
                u.put("grade", lv.getIntValue("grade"));
                u.put("vipName", lv.getString("vipName"));
                u.put("upgradeStatus", "0");
                u.put("vipInvalidDatetime", Backend.date(System.currentTimeMillis() + S.getIntValue("vipValidDays") * DAY));
            }
        }
        return u;
    }

    private static boolean done(Backend b, JSONObject u, JSONObject task) {
        switch (task.getString("type")) {
            case "0":
                return true;
            case "5":
                return u.getString("mobile") != null;
            case "6":
                return u.getString("email") != null;
            case "8":
                return u.getString("inviteCode") != null
                        && b.users.values().stream().anyMatch(x -> u.getString("inviteCode").equals(x.getString("invitedBy")));
            default:
                long from = start(task);
                return orders(b, "cardOrders", u.getString("userId"), EARNED).stream()
                        .filter(o -> time(o) >= from).count() >= task.getIntValue("trades");
        }
    }

    /** Start of a task's period: 0 for once-only tasks (limitType "0"), today, or this week. */
    private static long start(JSONObject task) {
        long now = System.currentTimeMillis();
        return "0".equals(task.getString("limitType")) ? 0 : "1".equals(task.getString("limitType")) ? dayStart(now) : week(now);
    }

    private static long dayStart(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** Monday 00:00 of the week holding millis. */
    private static long week(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dayStart(millis));
        cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return cal.getTimeInMillis();
    }

    private static String day(long offset) {
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(System.currentTimeMillis() + offset);
    }

    /** Days checked in this round: kept while the user checked in yesterday or today and the round isn't over. */
    private static int roundDays(JSONObject u) {
        String last = u.getString("signDate");
        int round = u.getIntValue("roundDays");
        if (day(0).equals(last)) {
            return round;
        }
        return day(-DAY).equals(last) && round < S.getJSONArray("signRewards").size() ? round : 0;
    }

    /** The trade task: one reward per earned card order today, up to totalTradeTimes. */
    private static JSONObject tradeTask(Backend b, JSONObject u) {
        String userId = u.getString("userId");
        JSONObject task = WalletApis.copy(S.getJSONObject("tradeTask"));
        long from = dayStart(System.currentTimeMillis());
        long traded = orders(b, "cardOrders", userId, EARNED).stream().filter(o -> time(o) >= from).count();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject r : b.table("taskRewards")) {
            if (r.getString("userId").equals(userId) && r.getString("kind").equals("trade") && r.getString("day").equals(day(0))) {
                mine.add(r);
            }
        }
        for (long i = mine.size(); i < Math.min(traded, task.getIntValue("totalTradeTimes")); i++) {
            mine.add(addReward(b, userId, "trade", "Trade task", task.getIntValue("singleRewardCount")));
        }
        List<JSONObject> open = new ArrayList<>();
        for (JSONObject r : mine) {
            if (!r.getBooleanValue("claimed")) {
                open.add(AccountApis.obj("id", r.getString("id")));
            }
        }
        task.put("receiveTimes", mine.size() - open.size());
        task.put("toReceiveRewardList", open);
        return task;
    }

    private static JSONObject reward(Backend b, String userId, String kind) {
        for (JSONObject r : b.table("taskRewards")) {
            if (r.getString("userId").equals(userId) && r.getString("kind").equals(kind) && r.getString("day").equals(day(0))) {
                return r;
            }
        }
        return null;
    }

    private static JSONObject addReward(Backend b, String userId, String kind, String name, int count) {
        JSONObject r = AccountApis.obj("id", b.newId("RW"));
        r.put("userId", userId);
        r.put("kind", kind);
        r.put("name", name);
        r.put("day", day(0));
        r.put("rewardCount", count);
        r.put("claimed", false);
        b.table("taskRewards").add(r);
        return r;
    }

    /** The user's rows of a table, newest first. */
    private static List<JSONObject> rows(Backend b, String table, String userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : b.table(table)) {
            if (userId.equals(r.getString("userId"))) {
                list.add(r);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** The seller userId's orders of a table in the given statuses. */
    static List<JSONObject> orders(Backend b, String table, String userId, List<String> statuses) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : b.table(table)) {
            if (userId.equals(o.getString("userId")) && statuses.contains(o.getString("status"))) {
                list.add(o);
            }
        }
        return list;
    }

    /** When an order finished (CardApis / OtcApis set doneTime). */
    private static long time(JSONObject order) {
        return order.getLongValue("doneTime");
    }
}
