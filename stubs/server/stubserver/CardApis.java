// Part of the backend stand-in: Home, gift-card offers, card orders, coupons and coins, comments, people,
// daily rates and the home activities. The seed traders act on their own orders a few seconds after each step.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class CardApis {
    static final JSONObject seed = Backend.seedFile("seed_cards.json");
    static final String SEP = "||**||";
    static final long MINUTE = 60000L, DAY = 86400000L;
    static final List<String> DONE = Arrays.asList("2", "5", "7", "11", "12", "15");
    static final long START = System.currentTimeMillis();
    private static final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in traders");
        t.setDaemon(true);
        return t;
    });

    static void register(Backend b) {
        // Home: quick nav, flash offers, referral, pop-ups, cash-back contest, new-user boxes.
        b.on(809055, c -> seed.getJSONArray("nav"));
        b.on(808727, c -> {
            List<JSONObject> flash = new ArrayList<>();
            for (JSONObject o : rows(seed.getJSONArray("offers"), o -> o.getBooleanValue("flash"))) {
                JSONObject v = offer(b, c, o);
                flash.add(o("code", v.get("code"), "paymentName", v.get("paymentName"), "discount", v.get("discount"),
                        "endTime", today() + DAY));
            }
            return flash;
        });
        b.on(808804, c -> copy(seed.getJSONObject("referral")).fluentPut("status", 1));
        b.on(808254, c -> {
            String device = c.need("uniqueKey");
            boolean cold = "HomeColdLaunch".equals(c.str("withEvent"));
            return rows(seed.getJSONArray("popups"), p -> p.getString("location").equals(c.need("location"))
                    && (cold || !p.getBooleanValue("coldLaunchOnly"))
                    && rows(b.table("popupSeen"), s -> s.getString("uniqueKey").equals(device)
                    && s.getString("id").equals(p.getString("id"))).isEmpty());
        });
        b.on(808256, c -> {
            b.table("popupSeen").add(o("uniqueKey", c.need("uniqueKey"), "id", c.need("id")));
            return null;
        });
        b.on(808107, c -> cashBack(b, c, (System.currentTimeMillis() - weekStart()) / week()));
        b.on(808106, c -> {
            String id = c.need("id");
            if (!id.matches("CB\\d+")) {
                throw new Backend.Fail("No such contest");
            }
            return cashBack(b, c, Long.parseLong(id.substring(2)));
        });
        b.on(808140, c -> newUser(b, c.user()));
        b.on(808141, c -> {
            JSONObject u = c.user(), rewards = newUser(b, u);
            String device = c.need("deviceId");
            for (JSONObject box : rows(rewards.getJSONArray("rewardList"), x -> x.getString("id").equals(c.need("id")))) {
                if (!"0".equals(box.getString("status"))) {
                    throw new Backend.Fail("This box can't be opened yet");
                }
                if (!rows(b.table("boxes"), x -> x.getString("deviceId").equals(device) && x.getString("id").equals(box.getString("id"))
                        && !x.getString("userId").equals(u.getString("userId"))).isEmpty()) {
                    throw new Backend.Fail("This device has already received this reward");
                }
                b.table("boxes").add(o("userId", u.getString("userId"), "id", box.getString("id"), "deviceId", device));
                credit(b, u.getString("userId"), box.getLongValue("points"), "new_user_reward", "New-user reward box " + box.getString("id"));
                return null;
            }
            throw new Backend.Fail("No such reward");
        });

        // Gift-card offers and what goes with them.
        b.on(806206, c -> {
            String type = c.str("giftcardType"), cur = c.str("tradeCurrency"), vendor = c.str("userId");
            List<JSONObject> found = rows(seed.getJSONArray("offers"), o -> (type == null || type.equals(o.getString("giftcardType")))
                    && (cur == null || cur.equals(o.getString("tradeCurrency"))) && (vendor == null || vendor.equals(o.getString("userId"))));
            Comparator<JSONObject> by = Comparator.comparingDouble(o -> o.getDoubleValue("discount"));
            found.sort("asc".equals(c.str("orderDir")) ? by : by.reversed());
            List<JSONObject> views = found.stream().map(o -> offer(b, c, o)).collect(Collectors.toList());
            if ("1".equals(c.str("queryIndex"))) {
                for (JSONObject p : rows(seed.getJSONArray("promoted"), p -> p.getString("giftcardType").equals(type))) {
                    List<JSONObject> best = rows(seed.getJSONArray("offers"), o -> o.getString("giftcardType").equals(p.getString("promote")));
                    if (!best.isEmpty()) {
                        best.sort(by.reversed());
                        views.add(0, offer(b, c, best.get(0)).fluentPut("code", "PR" + p.getString("promote")).fluentPut("isPromoted", "1"));
                    }
                }
            }
            return Backend.page(views, c);
        });
        b.on(806207, c -> offer(b, c, offerOf(c.need("code"))));
        b.on(806205, c -> {
            JSONObject type = cardType(b, c.need("code"));
            List<JSONObject> offers = rows(seed.getJSONArray("offers"), o -> o.getString("giftcardType").equals(type.getString("code")));
            return o("icon", type.get("icon"), "nameEn", type.get("nameEn"), "descriptionEn", seed.getJSONObject("descriptions").get(type.getString("code")),
                    "giftcardMinAmount", offers.stream().mapToInt(o -> o.getIntValue("minTrade")).min().orElse(0),
                    "giftcardMaxAmount", offers.stream().mapToInt(o -> o.getIntValue("maxTrade")).max().orElse(0), "totalOfferCount", offers.size());
        });
        b.on(806216, c -> rows(seed.getJSONArray("offers"), o -> o.getString("userId").equals(c.need("serverId")))
                .stream().map(o -> o.getString("giftcardType")).distinct().collect(Collectors.toList()));
        b.on(808406, c -> {
            List<JSONObject> n = rows(seed.getJSONArray("stopNotices"), s -> s.getString("giftcardType").equals(c.need("giftcardType"))
                    && s.getString("currency").equals(c.str("currency")));
            return n.isEmpty() ? null : o("notice", n.get(0).getString("notice"));
        });
        b.on(808724, c -> {
            long amount = c.str("orderAmount") == null ? 0 : new java.math.BigDecimal(c.str("orderAmount")).longValue();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject k : coupons(b, c.user())) {
                list.add(copy(k).fluentPut("canUse", usable(k, amount, c.str("giftcardType")) ? 1 : 0));
            }
            list.sort(Comparator.comparingInt((JSONObject k) -> -k.getIntValue("canUse")).thenComparingLong(k -> k.getLongValue("endTime")));
            return Backend.page(list, c);
        });
        b.on(808956, c -> {
            int balance = c.user().getIntValue("coins");
            JSONObject coins = copy(seed.getJSONObject("coins"));
            List<JSONObject> pairs = rows(coins.getJSONArray("redeemPairs"), p -> true);
            pairs.forEach(p -> p.put("canUse", p.getIntValue("coinsCount") <= balance ? 1 : 0));
            return coins.fluentPut("coinsBalance", balance).fluentPut("redeemPairs", pairs);
        });

        // Card orders: sell (the trader then checks and pays), read, card details, negotiation.
        b.on(806250, c -> sell(b, c));
        b.on(806145, c -> cardView(b, myOrder(b, c, "cardOrders", c.need("code"))));
        b.on(806156, c -> Backend.page(mine(b, c, "cardOrders").stream().map(o -> cardView(b, o)).collect(Collectors.toList()), c));
        b.on(806152, c -> earnings(mine(b, c, "cardOrders"), DONE, "realTotalPrice"));
        b.on(806127, c -> {
            JSONObject order = myOrder(b, c, "cardOrders", c.need("orderCode"));
            if (rows(order.getJSONArray("giftcardOrderDetailsList"), d -> d.getString("goodsCode").equals(c.need("code"))).isEmpty()) {
                throw new Backend.Fail("No such card in this order");
            }
            boolean self = "1".equals(order.getString("chargeType"));
            String key = self ? ("e8ad4c9b" + c.userId).replace("U", "1") : "KEY_PREFIX" + c.userId.replace("U", "1");
            List<String> images = new ArrayList<>();
            for (Object name : order.getJSONArray("cardImg")) {
                images.add(aes(true, Base64.getEncoder().encodeToString(b.files.get((String) name)), key));
            }
            String number = order.getString("cardNumber");
            return o("cardNumber", number == null || self ? number : aes(true, number, key), "cardImg", images);
        });
        b.on(806150, c -> {
            JSONObject order = byArbitration(b, c), a = order.getJSONArray("giftcardArbitrationList").getJSONObject(0);
            synchronized (order) {
                if (!"3".equals(order.getString("status"))) {
                    throw new Backend.Fail("This order is not in negotiation");
                }
                stamp(order, "4");
                order.put("inArbitrationDatetime", Backend.date(System.currentTimeMillis()));
                a.put("status", "1");
                notice(b, order, "Dispute started", "The seller disputed the adjusted amount; support will decide");
            }
            return null;
        });
        b.on(806149, c -> {
            JSONObject order = byArbitration(b, c), a = order.getJSONArray("giftcardArbitrationList").getJSONObject(0);
            synchronized (order) {
                if (!Arrays.asList("3", "4").contains(order.getString("status"))) {
                    throw new Backend.Fail("This order has no open negotiation");
                }
                a.put("status", "2");
                a.put("result", "1");
                order.put("arbitrationHandDatetime", Backend.date(System.currentTimeMillis()));
                long price = a.getLongValue("applyPrice");
                if (price > 0) {
                    release(b, order, price, "12", "接收协商");
                } else {
                    stamp(order, "8");
                    order.put("cancelDatetime", Backend.date(System.currentTimeMillis()));
                    notice(b, order, "接收协商", "The seller accepted the buyer's offer; the order was cancelled");
                }
            }
            return null;
        });

        // Comments on finished orders ("0" card, "1" OTC) and the lists that show them.
        b.on(806800, c -> {
            boolean card = "0".equals(c.need("type"));
            JSONObject order = myOrder(b, c, card ? "cardOrders" : "otcOrders", c.need("object"));
            if (!(card ? DONE : Arrays.asList("2", "5", "6")).contains(order.getString("status"))) {
                throw new Backend.Fail("Only a finished order can be rated");
            }
            if (comment(b, order) != null) {
                throw new Backend.Fail("You have already rated this order");
            }
            JSONObject k = o("code", b.newId("PL"), "object", order.getString("code"), "type", c.str("type"), "fromUser", c.userId,
                    "toUser", order.getString("buyUser"), "objectParent", order.getString(card ? "offerCode" : "adsCode"),
                    "objectIcon", order.getString(card ? "paymentIcon" : "coinIcon"), "objectName", order.getString(card ? "paymentName" : "tradeCoin"),
                    "objectCoinSymbol", "Points", "objectCoinCount", order.getLongValue(card ? "realTotalPrice" : "tradeAmount"),
                    "createDatetime", Backend.date(System.currentTimeMillis()));
            b.table("comments").add(rate(k, c));
            return null;
        });
        b.on(806801, c -> {
            List<JSONObject> k = rows(b.table("comments"), x -> x.getString("code").equals(c.need("code")) && x.getString("fromUser").equals(c.user().getString("userId")));
            if (k.isEmpty()) {
                throw new Backend.Fail("No such comment");
            }
            rate(k.get(0), c);
            return null;
        });
        b.on(806810, c -> {
            String from = c.str("fromUser"), to = c.str("toUser"), parent = c.str("objectParent");
            boolean hide = "1".equals(c.str("hideOtherNegative"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject k : rows(b.table("comments"), k -> (from == null || from.equals(k.getString("fromUser")))
                    && (to == null || to.equals(k.getString("toUser"))) && (parent == null || parent.equals(k.getString("objectParent")))
                    && !(hide && "0".equals(k.getString("starLevel")) && !k.getString("fromUser").equals(c.userId)))) {
                JSONObject w = b.users.get(k.getString("fromUser"));
                list.add(0, copy(k).fluentPut("fromUserInfo", w == null ? o("nickname", "", "photo", "")
                        : o("nickname", w.get("nickname"), "photo", w.get("photo"))));
            }
            return Backend.page(list, c);
        });

        // People: trust ("1") or block ("0") a user, undo it, list them.
        b.on(805150, c -> {
            JSONObject u = c.user();
            String to = c.need("toUser"), type = c.need("type");
            if (!b.users.containsKey(to) || to.equals(u.getString("userId"))) {
                throw new Backend.Fail("No such user");
            }
            b.table("relations").removeIf(r -> r.getString("userId").equals(c.userId) && r.getString("toUser").equals(to));
            b.table("relations").add(o("userId", c.userId, "toUser", to, "type", type));
            return null;
        });
        b.on(805151, c -> {
            c.user();
            b.table("relations").removeIf(r -> r.getString("userId").equals(c.userId) && r.getString("toUser").equals(c.need("toUser"))
                    && r.getString("type").equals(c.need("type")));
            return null;
        });
        b.on(805155, c -> {
            c.user();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject r : rows(b.table("relations"), r -> r.getString("userId").equals(c.userId) && r.getString("type").equals(c.need("type")))) {
                JSONObject w = b.users.get(r.getString("toUser")), s = statistics(b, r.getString("toUser"));
                if (w != null) {
                    list.add(0, o("toUser", r.get("toUser"), "toUserInfo", o("photo", w.get("photo"), "nickname", w.get("nickname"),
                            "serverFlag", w.getBooleanValue("serverFlag"), "userGiftcardStatistics", s)));
                }
            }
            return Backend.page(list, c);
        });

        // Daily rates of the card types the user follows, and the notice switch.
        b.on(808960, c -> {
            JSONObject u = c.user();
            String cur = currencyOf(b, c);
            List<JSONObject> list = new ArrayList<>();
            for (String code : followed(b, u)) {
                JSONObject type = cardType(b, code);
                List<JSONObject> offers = rows(seed.getJSONArray("offers"), o -> o.getString("giftcardType").equals(code));
                if (!offers.isEmpty()) {
                    double best = offers.stream().mapToDouble(o -> o.getDoubleValue("discount")).max().getAsDouble();
                    list.add(o("simpleName", type.get("nameSimple"), "giftcardIcon", type.get("icon"), "giftcardName", type.get("name"),
                            "minFaceValue", String.valueOf(offers.stream().mapToInt(o -> o.getIntValue("minTrade")).min().getAsInt()),
                            "maxFaceValue", String.valueOf(offers.stream().mapToInt(o -> o.getIntValue("maxTrade")).max().getAsInt()),
                            "currencySymbol", currency(b, cur).get("symbol"), "rate", money(best * (1 + vip(b, u)) * AccountApis.rate(b, cur))));
                }
            }
            return list;
        });
        b.on(808961, c -> o("dailyRateSet", c.user().getString("dailyRateSet") == null ? "0" : c.user().getString("dailyRateSet")));
        b.on(808959, c -> {
            JSONArray types = c.p.getJSONArray("giftcardList");
            if (types == null) {
                throw new Backend.Fail("giftcardList is required");
            }
            types.forEach(t -> cardType(b, (String) t));
            c.user().put("followGiftcardTypes", types);
            return null;
        });
    }

    /** Creates a card order from an offer (806250): the coupon and coins are spent, the trader is told in the chat. */
    private static JSONObject sell(Backend b, Backend.Call c) {
        JSONObject u = c.user(), offer = offerOf(c.need("code"));
        String uid = u.getString("userId");
        double amount;
        try {
            amount = Double.parseDouble(c.need("sellAmount"));
        } catch (NumberFormatException e) {
            throw new Backend.Fail("The amount is not a number");
        }
        if (amount < offer.getIntValue("minTrade") || amount > offer.getIntValue("maxTrade")) {
            throw new Backend.Fail("The amount must be between " + offer.get("minTrade") + " and " + offer.get("maxTrade"));
        }
        String fixed = offer.getString("fixTrade");
        if (fixed != null && !fixed.isEmpty() && !Arrays.asList(fixed.split("\\|\\|")).contains(c.need("sellAmount"))) {
            throw new Backend.Fail("This trader only buys cards of " + fixed.replace("||", ", "));
        }
        if (sold(b, offer.getString("code")) + amount > offer.getDoubleValue("totalBuyAmount")) {
            throw new Backend.Fail("The trader can't buy that much right now");
        }
        String number = null;
        if ("0".equals(offer.getString("giftcardAttribute"))) {
            c.need("cardImg");
        } else {
            number = aes(false, c.need("cardNum"), ("YOUR_KEY_PREFIX" + uid).replace("U", "1"));
            if (number == null || number.trim().isEmpty()) {
                throw new Backend.Fail("The card code can't be read");
            }
        }
        List<String> images = c.str("cardImg") == null ? new ArrayList<>() : Arrays.asList(c.str("cardImg").split("\\|\\|"));
        for (String name : images) {
            if (!b.files.containsKey(name)) {
                throw new Backend.Fail("The picture " + name + " was not uploaded");
            }
        }
        double vip = vip(b, u);
        long origin = Math.round(amount * offer.getDoubleValue("discount") * 1e8), vipAmount = Math.round(origin * vip), total = origin + vipAmount;
        long raise = 0, coins = 0;
        double raiseRate = 0;
        JSONObject coupon = null, pair = null;
        if (c.str("ticketReceiveId") != null) {
            List<JSONObject> k = rows(coupons(b, u), x -> x.getString("id").equals(c.str("ticketReceiveId")));
            if (k.isEmpty() || !usable(k.get(0), total, offer.getString("giftcardType"))) {
                throw new Backend.Fail("This coupon can't be used for this order");
            }
            coupon = k.get(0);
            raiseRate = "0".equals(coupon.getString("type")) ? coupon.getDoubleValue("rate") : 0;
            raise = "0".equals(coupon.getString("type")) ? Math.round(total * raiseRate) : coupon.getLongValue("amount");
        }
        if (c.str("redeemCoins") != null) {
            List<JSONObject> p = rows(seed.getJSONObject("coins").getJSONArray("redeemPairs"), x -> x.getString("coinsCount").equals(c.str("redeemCoins")));
            if (p.isEmpty() || u.getIntValue("coins") < p.get(0).getIntValue("coinsCount")) {
                throw new Backend.Fail("Not enough coins");
            }
            pair = p.get(0);
            coins = pair.getLongValue("points");
        }
        JSONObject type = cardType(b, offer.getString("giftcardType"));
        long now = System.currentTimeMillis();
        String code = b.newId("GO");
        List<JSONObject> cards = new ArrayList<>();
        cards.add(o("orderCode", code, "goodsCode", b.newId("GD"), "autoChargeMessage", "", "video", "", "snapshot", ""));
        JSONObject order = o("code", code, "userId", uid, "buyUser", offer.getString("userId"), "offerCode", offer.getString("code"),
                "chargeType", "0", "status", "0", "giftcardType", type.get("code"), "paymentName", type.get("nameSimple"), "paymentIcon", type.get("icon"),
                "tradeCoin", "Points", "tradeCurrency", offer.get("tradeCurrency"), "country", currency(b, offer.getString("tradeCurrency")).get("country"),
                "amount", amount, "discount", Math.round(offer.getDoubleValue("discount") * (1 + vip) * 1e6) / 1e6, "orderOriginAmount", origin, "vipPremiumRate", vip,
                "vipPremiumAmount", vipAmount, "calculateTotalPrice", total, "raiseTicketRate", raiseRate, "raiseTicketPoints", raise,
                "coinsToPoints", coins, "realTotalPrice", total + raise + coins, "tradeMode", offer.get("tradeMode"),
                "giftcardAttribute", offer.get("giftcardAttribute"), "explain", offer.get("explain"), "tagNameList", offer.get("tagList"),
                "dismissChatGroup", "1", "createDatetime", Backend.date(now), "createTime", now, "orderDatetime", Backend.date(now),
                "cardNumber", number, "cardImg", images, "giftcardOrderDetailsList", cards, "giftcardArbitrationList", new ArrayList<>());
        if (coupon != null) {
            coupon.put("used", true);
        }
        if (pair != null) {
            MineApis.coins(b, uid, -pair.getIntValue("coinsCount"), "Redeemed for Points", "Order " + code);
        }
        b.table("cardOrders").add(order);
        notice(b, order, "Order placed", "New order: " + money(amount) + " " + offer.getString("tradeCurrency") + " " + type.getString("nameSimple"));
        after(() -> vendorStep(b, order));
        return cardView(b, order);
    }

    /** The trader's next move on a card order: check it (0 → 1), then pay or negotiate; confirm a self-trade image (20). */
    static void vendorStep(Backend b, JSONObject order) {
        synchronized (order) {
            String status = order.getString("status");
            if ("0".equals(status)) {
                stamp(order, "1");
                order.put("viewDatetime", Backend.date(System.currentTimeMillis()));
                order.put("viewTime", System.currentTimeMillis());
                notice(b, order, "Order checked", "The vendor is checking your card");
                after(() -> vendorStep(b, order));
            } else if ("20".equals(status) || "1".equals(status) && "0".equals(order.getString("giftcardAttribute"))) {
                release(b, order, order.getLongValue("realTotalPrice"), "2", "释放");
            } else if ("1".equals(status)) {
                JSONObject card = issued(b, order.getString("cardNumber"), order.getString("giftcardType"), order.getString("tradeCurrency"));
                if (card == null) {
                    negotiate(b, order, "0", 0, "The card code is not valid or was already used");
                } else if (card.getDoubleValue("faceValue") < order.getDoubleValue("amount")) {
                    negotiate(b, order, "1", card.getDoubleValue("faceValue"), "The card holds only " + money(card.getDoubleValue("faceValue")) + " " + card.getString("currency"));
                } else {
                    recorded(b, order);
                    release(b, order, order.getLongValue("realTotalPrice"), "2", "释放");
                }
            }
        }
    }

    /** The recorder's clip and picture of the order's redeemed card, which the object storage serves. */
    static void recorded(Backend b, JSONObject order) {
        JSONObject card = order.getJSONArray("giftcardOrderDetailsList").getJSONObject(0);
        card.put("video", "http://127.0.0.1:" + b.port() + "/oss/records/redeemed.mp4");
        card.put("snapshot", "http://127.0.0.1:" + b.port() + "/oss/records/redeemed.png");
    }

    /** The trader pays points for the order: the user's wallet, the release row and the notice in the chat. */
    static void release(Backend b, JSONObject order, long points, String status, String title) {
        stamp(order, status);
        order.put("realTotalPrice", points);
        order.put("releaseDatetime", Backend.date(System.currentTimeMillis()));
        order.put("doneTime", System.currentTimeMillis());
        credit(b, order.getString("userId"), points, "sell_giftcard", "Gift card order " + order.getString("code"));
        notice(b, order, title, "The vendor released " + points(points) + " Points");
        String trader = order.getString("buyUser");
        b.im.sendText(trader, order.getString("userId"), null, String.join(SEP, order.getString("code"), "8", points(points), "Points",
                b.users.get(trader).getString("nickname")));
    }

    private static void negotiate(Backend b, JSONObject order, String type, double face, String why) {
        long price = Math.round(face * order.getDoubleValue("discount") * 1e8);
        order.put("giftcardArbitrationList", new ArrayList<>(Arrays.asList(o("code", b.newId("AR"), "type", type, "status", "0", "result", "",
                "applyCoin", "Points", "applyAmount", face, "applyPrice", price,
                "surplusArbitrationAmount", order.getLongValue("realTotalPrice") - price, "describe", why, "evidence", ""))));
        stamp(order, "3");
        order.put("applyArbitrationDatetime", Backend.date(System.currentTimeMillis()));
        order.put("applyTime", System.currentTimeMillis());
        order.put("dismissChatGroup", "0");
        b.im.createGroup(order.getString("code"), Arrays.asList(order.getString("userId"), order.getString("buyUser"),
                b.seed.getJSONObject("config").getString("website_server_user_id")));
        notice(b, order, "发起协商", why);
        b.im.sendText(order.getString("buyUser"), null, order.getString("code"), order.getString("code") + SEP + "9");
    }

    /**
     * An order notice from the trader in the order's chat (its group once there is one, else C2C): the 8-field text
     * code, kind ("1" card, "2" OTC), title, text, status, amount, time, trader that the order screens and the chat parse;
     * also listed among the user's order notices (805315).
     */
    static void notice(Backend b, JSONObject order, String title, String text) {
        boolean card = order.getString("code").startsWith("GO");
        String amount = card ? money(order.getDoubleValue("amount")) + " " + order.getString("tradeCurrency")
                : points(order.getLongValue("tradeAmount")) + " " + order.getString("tradeCoin");
        String code = order.getString("code"), trader = order.getString("buyUser");
        boolean group = "0".equals(order.getString("dismissChatGroup"));
        b.im.sendText(trader, group ? null : order.getString("userId"), group ? code : null, String.join(SEP, code, card ? "1" : "2", title, text,
                order.getString("status"), amount, String.valueOf(System.currentTimeMillis()), trader));
        ChatApis.notice(b, order.getString("userId"), card ? "6" : "8", code, text);
    }

    /** Detail of a card order (806145) with the trader's figures, the time left in this status and the user's comment. */
    static JSONObject cardView(Backend b, JSONObject order) {
        JSONObject v, t = trader(b, order.getString("buyUser"), order.getString("userId"));
        synchronized (order) {
            v = copy(order);
        }
        v.remove("cardNumber");
        v.remove("cardImg");
        v.put("oppositeNickName", t.getJSONObject("user").get("nickname"));
        v.put("oppositePhoto", t.getJSONObject("user").get("photo"));
        v.put("oppositeTurnover", t.get("turnover"));
        v.put("oppositeHaopingNum", t.get("haopingNum"));
        v.put("tradeTimes", t.get("tradeTimes"));
        String s = order.getString("status");
        v.put("cancelTimeRemaining", "0".equals(s) ? left(order, "createTime", 30 * MINUTE) : 0);
        v.put("releaseTimeRemaining", "1".equals(s) ? left(order, "viewTime", 30 * MINUTE) : 0);
        v.put("arbitrationTimeRemaining", "3".equals(s) ? left(order, "applyTime", DAY) : 0);
        v.put("orderComment", comment(b, order));
        return v;
    }

    /** One offer as the lists and the sell page read it, priced for the caller (VIP premium, default currency). */
    static JSONObject offer(Backend b, Backend.Call c, JSONObject o) {
        JSONObject v = copy(o), type = cardType(b, o.getString("giftcardType")), u = c.userId == null ? null : c.user();
        double vip = vip(b, u), discount = Math.round(o.getDoubleValue("discount") * (1 + vip) * 1e6) / 1e6;
        String cur = currencyOf(b, c);
        double mid = AccountApis.rate(b, cur);
        v.putAll(trader(b, o.getString("userId"), c.userId));
        v.put("discount", discount);
        v.put("paymentName", type.get("nameSimple"));
        v.put("paymentIcon", type.get("icon"));
        v.put("defaultCurrencySymbol", currency(b, cur).get("symbol"));
        v.put("defaultCurrencyMarketRate", money(o.getDoubleValue("discount") * mid));
        v.put("vipPremiumPrice", Math.round(discount * mid * 100));
        v.put("currencySymbol", currency(b, o.getString("tradeCurrency")).get("symbol"));
        v.put("currencyIcon", currency(b, o.getString("tradeCurrency")).get("pic"));
        v.put("tradeAmount", sold(b, o.getString("code")));
        v.put("createDatetime", Backend.date(START));
        v.put("isFirstPlaceOrder", u != null && rows(b.table("cardOrders"), x -> x.getString("userId").equals(c.userId)).isEmpty() ? 1 : 0);
        if (u != null) {
            List<JSONObject> k = rows(coupons(b, u), x -> usable(x, Math.round(o.getIntValue("minTrade") * discount * 1e8), o.getString("giftcardType")));
            if (!k.isEmpty()) {
                JSONObject best = k.get(0);
                v.put("raisePointTicket", o("indexDesc", "0".equals(best.getString("type")) ? "Rate-up coupon" : "Bonus coupon",
                        "type", best.get("type"), "amount", best.get("amount"), "rate", best.get("rate"),
                        "remainTime", (int) ((best.getLongValue("endTime") - System.currentTimeMillis()) / 1000)));
            }
        }
        return v;
    }

    /** A trader's public figures: the seed's history plus the orders and comments since. */
    static JSONObject trader(Backend b, String id, String me) {
        JSONObject u = b.users.get(id), base = history(id);
        List<JSONObject> done = done(b, x -> x.getString("buyUser").equals(id));
        return o("user", o("nickname", u.get("nickname"), "photo", u.get("photo"), "serverFlag", u.getBooleanValue("serverFlag")),
                "turnover", String.valueOf(base.getIntValue("turnover") + done.size()),
                "haopingNum", String.valueOf(goodRatings(b, id)),
                "tradeTimes", String.valueOf(done.stream().filter(x -> x.getString("userId").equals(me)).count()),
                "monthAvgTradeTimes", String.valueOf(base.getIntValue("monthAvgTradeTimes")));
    }

    /** A user's trading figures (805125's userGiftcardStatistics, 805155's rows): the seed's history, as trader() counts it, plus the orders and comments since. */
    static JSONObject statistics(Backend b, String userId) {
        List<JSONObject> done = done(b, x -> x.getString("userId").equals(userId) || x.getString("buyUser").equals(userId));
        long points = done.stream().mapToLong(x -> x.getLongValue(x.containsKey("tradeAmount") ? "tradeAmount" : "realTotalPrice")).sum();
        int trades = history(userId).getIntValue("turnover") + done.size();
        return o("haopingNum", goodRatings(b, userId), "tradeNum", trades, "completeOrderNum", String.valueOf(trades), "usdtTradeCount", points,
                "toTrustNum", String.valueOf(rows(b.table("relations"), r -> r.getString("toUser").equals(userId) && "1".equals(r.getString("type"))).size()));
    }

    /** The seed's trading history of a user: turnover, haopingNum, monthAvgTradeTimes (none for a user without one). */
    private static JSONObject history(String id) {
        JSONObject base = seed.getJSONObject("traders").getJSONObject(id);
        return base == null ? new JSONObject() : base;
    }

    /** The seed's good ratings of a user plus the good comments since. */
    private static int goodRatings(Backend b, String id) {
        return history(id).getIntValue("haopingNum") + rows(b.table("comments"), k -> k.getString("toUser").equals(id) && "2".equals(k.getString("starLevel"))).size();
    }

    /** Finished card and OTC orders. */
    private static List<JSONObject> done(Backend b, Predicate<JSONObject> which) {
        List<JSONObject> all = rows(b.table("cardOrders"), x -> DONE.contains(x.getString("status")) && which.test(x));
        all.addAll(rows(b.table("otcOrders"), x -> "2".equals(x.getString("status")) && which.test(x)));
        return all;
    }

    /** Adds points to a user's wallet (SERVER.md: user.points ×1e8) and to its history (802322). */
    static void credit(Backend b, String userId, long points, String bizType, String note) {
        JSONObject u = b.users.get(userId);
        synchronized (u) {
            u.put("points", u.getLongValue("points") + points);
        }
        WalletApis.flow(b, userId, "Points", points, bizType, note);
    }

    /** The user's coupons that are neither used nor expired; the seed's set is handed out on the first look. */
    private static List<JSONObject> coupons(Backend b, JSONObject u) {
        String uid = u.getString("userId");
        List<JSONObject> table = b.table("coupons");
        synchronized (table) {
            if (rows(table, k -> k.getString("userId").equals(uid)).isEmpty()) {
                long now = System.currentTimeMillis();
                for (JSONObject k : rows(seed.getJSONArray("coupons"), k -> true)) {
                    long end = now + k.getIntValue("days") * DAY;
                    table.add(k.fluentPut("id", b.newId("CP")).fluentPut("userId", uid).fluentPut("startDatetime", Backend.date(now))
                            .fluentPut("endDatetime", Backend.date(end)).fluentPut("endTime", end).fluentPut("isDefault", "0"));
                }
            }
        }
        return rows(table, k -> k.getString("userId").equals(uid) && !k.getBooleanValue("used") && k.getLongValue("endTime") > System.currentTimeMillis());
    }

    private static boolean usable(JSONObject coupon, long points, String type) {
        String only = coupon.getString("giftcardType");
        return points >= coupon.getLongValue("floorPoint") && points <= coupon.getLongValue("ceilPoint") && (only == null || only.equals(type));
    }

    private static JSONObject rate(JSONObject comment, Backend.Call c) {
        if (!Arrays.asList("0", "1", "2").contains(c.need("starLevel"))) {
            throw new Backend.Fail("starLevel must be 0, 1 or 2");
        }
        return comment.fluentPut("starLevel", c.str("starLevel")).fluentPut("content", c.str("content") == null ? "" : c.str("content"));
    }

    /** The user's comment on an order, as orderComment {code, content, starLevel}, or null. */
    static JSONObject comment(Backend b, JSONObject order) {
        List<JSONObject> k = rows(b.table("comments"), x -> x.getString("object").equals(order.getString("code"))
                && x.getString("fromUser").equals(order.getString("userId")));
        return k.isEmpty() ? null : o("code", k.get(0).get("code"), "content", k.get(0).get("content"), "starLevel", k.get(0).get("starLevel"));
    }

    /** The new-user reward boxes (808140): "1" opened, "0" can be opened (enough finished orders), "2" not yet. */
    private static JSONObject newUser(Backend b, JSONObject u) {
        String uid = u.getString("userId");
        JSONObject conf = seed.getJSONObject("newUserRewards");
        if (u.getLongValue("newUserEnd") == 0) {
            u.put("newUserEnd", System.currentTimeMillis() + conf.getIntValue("days") * DAY);
        }
        long done = rows(b.table("cardOrders"), x -> x.getString("userId").equals(uid) && DONE.contains(x.getString("status"))).size();
        List<JSONObject> boxes = new ArrayList<>();
        for (JSONObject box : rows(conf.getJSONArray("boxes"), x -> true)) {
            boolean open = !rows(b.table("boxes"), x -> x.getString("userId").equals(uid) && x.getString("id").equals(box.getString("id"))).isEmpty();
            boxes.add(box.fluentPut("status", open ? "1" : done >= box.getIntValue("orders") ? "0" : "2"));
        }
        boolean active = System.currentTimeMillis() < u.getLongValue("newUserEnd") && boxes.stream().anyMatch(x -> !"1".equals(x.getString("status")));
        return o("activeStatus", active ? "1" : "0", "endTime", u.getLongValue("newUserEnd"), "rewardList", boxes);
    }

    /** The weekly cash-back contest number n: points of finished card orders per user, top 10 plus the caller's row. */
    private static JSONObject cashBack(Backend b, Backend.Call c, long n) {
        JSONObject conf = seed.getJSONObject("cashBack");
        long from = weekStart() + n * week(), to = from + week(), now = System.currentTimeMillis();
        if (n < 0 || from > now) {
            throw new Backend.Fail("No such contest");
        }
        Map<String, Long> sums = new TreeMap<>();
        for (JSONObject x : rows(b.table("cardOrders"), x -> DONE.contains(x.getString("status")) && x.getLongValue("doneTime") >= from && x.getLongValue("doneTime") < to)) {
            sums.merge(x.getString("userId"), x.getLongValue("realTotalPrice"), Long::sum);
        }
        List<String> ranking = new ArrayList<>(sums.keySet());
        ranking.sort(Comparator.comparingLong((String k) -> -sums.get(k)));
        JSONArray awards = conf.getJSONArray("awards");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < ranking.size(); i++) {
            JSONObject u = b.users.get(ranking.get(i));
            long above = i == 0 ? 0 : sums.get(ranking.get(i - 1)) - sums.get(ranking.get(i));
            rows.add(o("rank", i + 1, "userId", ranking.get(i), "userNickname", u == null ? null : u.get("nickname"), "userPhoto", u == null ? "" : u.get("photo"),
                    "points", sums.get(ranking.get(i)) / 1e8, "awardAmount", i < awards.size() ? awards.getLongValue(i) : 0,
                    "sprintPoints", above, "sprintAward", i > 0 && i <= awards.size() ? awards.getLongValue(i - 1) : 0));
        }
        List<JSONObject> board = new ArrayList<>(rows.subList(0, Math.min(10, rows.size())));
        if (c.userId != null && board.size() == 10) {
            List<JSONObject> mine = rows(rows, r -> r.getString("userId").equals(c.userId));
            board.add(mine.isEmpty() ? o("rank", 0, "userId", c.userId, "userNickname", c.user().get("nickname"), "userPhoto", c.user().get("photo"),
                    "points", 0, "awardAmount", 0, "sprintPoints", 0, "sprintAward", 0) : mine.get(0));
        }
        long total = 0;
        for (int i = 0; i < awards.size(); i++) {
            total += awards.getLongValue(i);
        }
        return o("previousActId", n > 0 ? "CB" + (n - 1) : null, "endSeconds", to > now ? (to - now) / 1000 : 0,
                "cumulativeTrade", o("ruleUrl", conf.get("ruleUrl")),
                "rushList", o("indexImage", conf.get("indexImage"), "status", to > now ? "2" : "3", "startDatetime", Backend.date(from),
                        "endDatetime", Backend.date(to), "totalAwardCount", total, "rushListAwardList", board));
    }

    private static long week() {
        return seed.getJSONObject("cashBack").getIntValue("days") * DAY;
    }

    /** The first contest starts on the Monday before the server started. */
    private static long weekStart() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(START);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() > START ? cal.getTimeInMillis() - 7 * DAY : cal.getTimeInMillis();
    }

    /** Today's and all-time income of the user's finished orders (806152 / 806725). */
    static JSONObject earnings(List<JSONObject> orders, List<String> done, String field) {
        List<JSONObject> all = rows(orders, x -> done.contains(x.getString("status")));
        List<JSONObject> today = rows(all, x -> x.getLongValue("doneTime") >= today());
        return o("todayBenefit", today.stream().mapToLong(x -> x.getLongValue(field)).sum(), "todayTraderCount", today.size(),
                "totalBenefit", all.stream().mapToLong(x -> x.getLongValue(field)).sum(), "totalTraderCount", all.size());
    }

    /** The caller's orders of a table, newest first, filtered by statusList and tradeCoin when given. */
    static List<JSONObject> mine(Backend b, Backend.Call c, String table) {
        String uid = c.user().getString("userId"), coin = c.str("tradeCoin");
        JSONArray statuses = c.p.getJSONArray("statusList");
        List<JSONObject> list = rows(b.table(table), x -> x.getString("userId").equals(uid)
                && (statuses == null || statuses.contains(x.getString("status"))) && (coin == null || coin.equals(x.getString("tradeCoin"))));
        java.util.Collections.reverse(list);
        return list;
    }

    static JSONObject myOrder(Backend b, Backend.Call c, String table, String code) {
        String uid = c.user().getString("userId");
        List<JSONObject> o = rows(b.table(table), x -> x.getString("code").equals(code) && x.getString("userId").equals(uid));
        if (o.isEmpty()) {
            throw new Backend.Fail("No such order");
        }
        return o.get(0);
    }

    private static JSONObject byArbitration(Backend b, Backend.Call c) {
        String uid = c.user().getString("userId"), code = c.need("code");
        for (JSONObject order : rows(b.table("cardOrders"), x -> x.getString("userId").equals(uid))) {
            if (!rows(order.getJSONArray("giftcardArbitrationList"), a -> a.getString("code").equals(code)).isEmpty()) {
                return order;
            }
        }
        throw new Backend.Fail("No such negotiation");
    }

    /** The card the issuer knows under this code, once: null when it is unknown or already redeemed. */
    static JSONObject issued(Backend b, String code, String type, String currency) {
        List<JSONObject> used = b.table("redeemedCards");
        synchronized (used) {
            List<JSONObject> card = rows(seed.getJSONArray("issuedCards"), k -> k.getString("code").equalsIgnoreCase(String.valueOf(code).trim())
                    && k.getString("giftcardType").equals(type) && k.getString("currency").equals(currency));
            if (card.isEmpty() || !rows(used, k -> k.getString("code").equals(card.get(0).getString("code"))).isEmpty()) {
                return null;
            }
            used.add(o("code", card.get(0).getString("code")));
            return card.get(0);
        }
    }

    static JSONObject offerOf(String code) {
        List<JSONObject> o = rows(seed.getJSONArray("offers"), x -> x.getString("code").equals(code));
        if (o.isEmpty()) {
            throw new Backend.Fail("No such offer");
        }
        return o.get(0);
    }

    /** Face value sold to an offer so far (orders not cancelled). */
    private static double sold(Backend b, String offer) {
        return rows(b.table("cardOrders"), x -> offer.equals(x.getString("offerCode")) && !"8".equals(x.getString("status")))
                .stream().mapToDouble(x -> x.getDoubleValue("amount")).sum();
    }

    static JSONObject cardType(Backend b, String code) {
        List<JSONObject> t = rows(b.seedList("cardTypes"), x -> x.getString("code").equals(code));
        if (t.isEmpty()) {
            throw new Backend.Fail("No such card type " + code);
        }
        return t.get(0);
    }

    /** A currency's symbol, country and icon: the wallet currencies and the card currencies. */
    static JSONObject currency(Backend b, String code) {
        List<JSONObject> all = rows(b.seedList("currencies"), x -> x.getString("currency").equals(code));
        all.addAll(rows(seed.getJSONArray("cardCurrencies"), x -> x.getString("currency").equals(code)));
        return all.isEmpty() ? o("currency", code, "symbol", code, "country", "", "pic", "") : all.get(0);
    }

    /** The currencies of a card type's offers (806513 with giftcardType, and serverId for one trader). */
    static List<JSONObject> offerCurrencies(Backend b, String type, String serverId) {
        return rows(seed.getJSONArray("offers"), o -> o.getString("giftcardType").equals(type) && (serverId == null || serverId.equals(o.getString("userId"))))
                .stream().map(o -> o.getString("tradeCurrency")).distinct()
                .map(cur -> copy(currency(b, cur)).fluentPut("isDefault", "USD".equals(cur) ? "1" : "0")).collect(Collectors.toList());
    }

    /** The caller's default currency; NGN when signed out. */
    static String currencyOf(Backend b, Backend.Call c) {
        String cur = c.userId == null ? null : c.user().getString("defaultCurrency");
        return cur == null ? "NGN" : cur;
    }

    static double vip(Backend b, JSONObject u) {
        return u == null ? 0 : b.seedList("vipLevels").getJSONObject(Math.min(u.getIntValue("grade"), 4)).getDoubleValue("vipPremiumRate");
    }

    /** The card types the user follows (808959), else their home card types (805101), else all. */
    private static List<String> followed(Backend b, JSONObject u) {
        if (u.getJSONArray("followGiftcardTypes") != null) {
            return u.getJSONArray("followGiftcardTypes").toJavaList(String.class);
        }
        String home = u.getString("defaultGiftcardType");
        if (home != null && !home.isEmpty()) {
            return Arrays.stream(home.split("\\|\\|\\*\\*\\|\\|")[0].split("\\|\\|")).distinct().collect(Collectors.toList());
        }
        return rows(b.seedList("cardTypes"), x -> true).stream().map(x -> x.getString("code")).collect(Collectors.toList());
    }

    /** AES/ECB/PKCS5 with the key zero-padded to 16/24/32 bytes, Base64 text: the app's card-data cipher. */
    static String aes(boolean encrypt, String text, String key) {
        try {
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(Arrays.copyOf(k, k.length <= 16 ? 16 : k.length <= 24 ? 24 : 32), "AES"));
            return encrypt ? Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                    : new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Runs a trader's move after the seed's vendorSeconds. */
    static void after(Runnable move) {
        later.schedule(() -> {
            try {
                move.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, seed.getIntValue("vendorSeconds"), TimeUnit.SECONDS);
    }

    static void stamp(JSONObject order, String status) {
        order.put("status", status);
        order.put("orderDatetime", Backend.date(System.currentTimeMillis()));
    }

    private static long left(JSONObject order, String since, long span) {
        return Math.max(0, order.getLongValue(since) + span - System.currentTimeMillis()) / 1000;
    }

    static long today() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    static String money(double v) {
        return java.math.BigDecimal.valueOf(Math.round(v * 100) / 100.0).stripTrailingZeros().toPlainString();
    }

    static String points(long v) {
        return java.math.BigDecimal.valueOf(v, 8).stripTrailingZeros().toPlainString();
    }

    /** The JSON objects of a list that match: copies from seed lists (JSONArray), the stored objects from tables. */
    static List<JSONObject> rows(List<?> list, Predicate<JSONObject> which) {
        List<JSONObject> out = new ArrayList<>();
        for (Object x : list) {
            JSONObject o = list instanceof JSONArray ? copy((JSONObject) x) : (JSONObject) x;
            if (which.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** A copy (new JSONObject(map) would share the map). */
    static JSONObject copy(JSONObject o) {
        return o.clone();
    }

    static JSONObject o(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }
}
