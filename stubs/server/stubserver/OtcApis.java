// Part of the backend stand-in: selling Points over the counter (OTC): the traders' buy ads, OTC orders,
// the buyer's payment (a few seconds after the order, with its receipt in the chat), release and negotiation.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static stubserver.CardApis.o;
import static stubserver.CardApis.rows;
import static stubserver.CardApis.seed;

class OtcApis {
    static void register(Backend b) {
        b.on(806611, c -> {
            String coin = c.str("tradeCoin"), cur = c.str("tradeCurrency"), trader = c.str("userId");
            List<JSONObject> ads = rows(seed.getJSONArray("otcAds"), a -> (c.str("tradeType") == null || "0".equals(c.str("tradeType")))
                    && (coin == null || coin.equals(a.getString("tradeCoin"))) && (cur == null || cur.equals(a.getString("tradeCurrency")))
                    && (trader == null || trader.equals(a.getString("userId")))).stream().map(a -> ad(b, c, a)).collect(Collectors.toList());
            Comparator<JSONObject> by = Comparator.comparingDouble(a -> a.getDoubleValue("premiumRate"));
            ads.sort("asc".equals(c.str("orderDir")) ? by : by.reversed());
            return Backend.page(ads, c);
        });
        b.on(806613, c -> ad(b, c, adOf(c.need("code"))));
        b.on(806680, c -> {
            List<JSONObject> ads = rows(seed.getJSONArray("otcAds"), a -> true);
            return ads.stream().map(a -> a.getString("tradeCoin")).distinct().map(coin -> {
                List<JSONObject> mine = rows(ads, a -> a.getString("tradeCoin").equals(coin));
                String cur = CardApis.currencyOf(b, c);
                return o("icon", "points.png", "symbol", coin, "referencePrice", CardApis.currency(b, cur).getString("symbol")
                        + CardApis.money(AccountApis.rate(b, cur)), "maxPremiumRate", mine.stream().mapToDouble(a -> a.getDoubleValue("premiumRate")).max().getAsDouble(),
                        "totalOfferCount", mine.size());
            }).collect(Collectors.toList());
        });
        b.on(806700, c -> {
            JSONObject u = c.user(), ad = adOf(c.need("adsCode"));
            checkPwd(u, c.need("tradePwd"));
            long amount;
            try {
                amount = new BigDecimal(c.need("tradeAmount")).longValue();
            } catch (NumberFormatException e) {
                throw new Backend.Fail("The amount is not a number");
            }
            if (amount < ad.getLongValue("minTrade") || amount > ad.getLongValue("maxTrade")) {
                throw new Backend.Fail("The amount must be between " + CardApis.points(ad.getLongValue("minTrade")) + " and "
                        + CardApis.points(ad.getLongValue("maxTrade")) + " Points");
            }
            if (bought(b, ad.getString("code")) + amount > ad.getLongValue("totalCount")) {
                throw new Backend.Fail("The buyer can't buy that much right now");
            }
            List<JSONObject> account = rows(b.table("bankAccounts"), a -> a.getString("id").equals(c.need("paymentAccountId"))
                    && u.getString("userId").equals(a.getString("userId")));
            if (account.isEmpty()) {
                throw new Backend.Fail("Please choose a receiving account");
            }
            synchronized (u) {
                if (amount > u.getLongValue("points") - u.getLongValue("frozenPoints") + u.getLongValue("tempPoints")) {
                    throw new Backend.Fail("Insufficient balance");
                }
                u.put("frozenPoints", u.getLongValue("frozenPoints") + amount);
            }
            JSONObject view = ad(b, c, ad), bank = account.get(0);
            long now = System.currentTimeMillis();
            JSONObject order = o("code", b.newId("OO"), "userId", u.getString("userId"), "buyUser", ad.getString("userId"),
                    "adsCode", ad.getString("code"), "source", "app", "status", "0", "tradeCoin", ad.get("tradeCoin"), "coinIcon", "points.png",
                    "tradeCurrency", ad.get("tradeCurrency"), "tradePrice", view.getDoubleValue("price"), "tradeAmount", amount,
                    "tradeCount", Double.parseDouble(CardApis.money(amount / 1e8 * view.getDoubleValue("price"))),
                    "realName", bank.get("realName"), "paymentName", bank.get("paymentNameEn"), "paymentCode", bank.get("paymentCode"),
                    "accountNumber", bank.get("accountNumber"), "item", ad.get("item"), "tagNameList", Arrays.asList("Bank transfer"),
                    "dismissChatGroup", "1", "createDatetime", Backend.date(now), "createTime", now, "orderDatetime", Backend.date(now));
            b.table("otcOrders").add(order);
            CardApis.notice(b, order, "Order placed", "New order: " + CardApis.points(amount) + " Points for "
                    + CardApis.money(order.getDoubleValue("tradeCount")) + " " + ad.getString("tradeCurrency"));
            CardApis.after(() -> buyerPays(b, order));
            return view(b, order).fluentPut("buyer", ad.getString("userId"));
        });
        b.on(806720, c -> view(b, CardApis.myOrder(b, c, "otcOrders", c.need("code"))));
        b.on(806722, c -> Backend.page(CardApis.mine(b, c, "otcOrders").stream().map(x -> view(b, x)).collect(Collectors.toList()), c));
        b.on(806725, c -> CardApis.earnings(CardApis.mine(b, c, "otcOrders"), Arrays.asList("2", "5"), "tradeAmount"));
        b.on(806703, c -> {
            JSONObject u = c.user(), order = CardApis.myOrder(b, c, "otcOrders", c.need("code"));
            checkPwd(u, c.need("tradePwd"));
            synchronized (order) {
                if (!Arrays.asList("1", "4").contains(order.getString("status"))) {
                    throw new Backend.Fail("The buyer has not paid yet");
                }
                long amount = order.getLongValue("tradeAmount");
                synchronized (u) {
                    u.put("points", u.getLongValue("points") - amount);
                    u.put("frozenPoints", u.getLongValue("frozenPoints") - amount);
                }
                WalletApis.flow(b, u.getString("userId"), "Points", -amount, "sell_points", "Points sold, order " + order.getString("code"));
                CardApis.credit(b, order.getString("buyUser"), amount, "buy_points", "Points bought, order " + order.getString("code"));
                CardApis.stamp(order, "2");
                order.put("doneTime", System.currentTimeMillis());
                CardApis.notice(b, order, "释放", "The seller released " + CardApis.points(amount) + " Points");
            }
            return null;
        });
        b.on(806705, c -> {
            JSONObject order = CardApis.myOrder(b, c, "otcOrders", c.need("code"));
            synchronized (order) {
                if (!"1".equals(order.getString("status"))) {
                    throw new Backend.Fail("A negotiation can only start after the buyer has paid");
                }
                CardApis.stamp(order, "4");
                String reason = c.str("reason") == null || c.str("reason").trim().isEmpty() ? "The seller has not received the payment" : c.str("reason");
                order.put("arbitrateReason", reason);
                order.put("arbitrateCreateDatetime", Backend.date(System.currentTimeMillis()));
                order.put("dismissChatGroup", "0");
                b.im.createGroup(order.getString("code"), Arrays.asList(order.getString("userId"), order.getString("buyUser"),
                        b.seed.getJSONObject("config").getString("website_server_user_id")));
                CardApis.notice(b, order, "发起协商", reason);
            }
            return null;
        });
        b.on(808764, c -> {
            JSONObject notes = seed.getJSONObject(c.str("paymentCode") != null ? "paymentNotices" : "withdrawNotices");
            return notes.getJSONObject(c.str("paymentCode") != null ? c.str("paymentCode") : c.need("currencyName"));
        });
        b.on(807251, c -> {
            List<JSONObject> p = rows(b.table("payments"), x -> x.getString("merchantOrderNo").equals(c.need("merchantOrderNo"))
                    && x.getString("userId").equals(c.user().getString("userId")));
            if (p.isEmpty()) {
                throw new Backend.Fail("No such payment");
            }
            return p.get(0);
        });
    }

    /** The buyer pays the order into the seller's account: the receipt, the pay message and the notice in the chat. */
    static void buyerPays(Backend b, JSONObject order) {
        synchronized (order) {
            if (!"0".equals(order.getString("status"))) {
                return;
            }
            CardApis.stamp(order, "1");
            order.put("payDatetime", Backend.date(System.currentTimeMillis()));
            String buyer = b.users.get(order.getString("buyUser")).getString("nickname"), amount = CardApis.money(order.getDoubleValue("tradeCount"));
            JSONObject pay = o("merchantOrderNo", b.newId("PM"), "userId", order.get("userId"), "orderCode", order.get("code"), "amount", amount,
                    "currency", order.get("tradeCurrency"), "accountName", order.get("realName"), "accountNumber", order.get("accountNumber"),
                    "bankName", order.get("paymentName"), "budRef", b.newId("REF"), "msg", "Payment for order " + order.getString("code"),
                    "sessionId", b.newId("S"), "createDatetime", order.get("payDatetime"));
            b.table("payments").add(pay);
            b.im.sendText(order.getString("buyUser"), order.getString("userId"), null,
                    String.join(CardApis.SEP, pay.getString("merchantOrderNo"), "21", buyer, amount));
            CardApis.notice(b, order, "Buyer paid", buyer + " paid " + amount + " " + order.getString("tradeCurrency") + ", please release the Points");
        }
    }

    /** An ad as the lists and the sell page read it: today's price from the currency's mid rate and the ad's premium. */
    private static JSONObject ad(Backend b, Backend.Call c, JSONObject a) {
        JSONObject v = CardApis.copy(a);
        v.putAll(CardApis.trader(b, a.getString("userId"), c.userId));
        v.put("tradeType", "0");
        v.put("price", Double.parseDouble(CardApis.money(AccountApis.rate(b, a.getString("tradeCurrency")) * (1 + a.getDoubleValue("premiumRate")))));
        v.put("discount", String.valueOf(a.getDoubleValue("premiumRate")));
        v.put("coinIcon", "points.png");
        v.put("completeCount", bought(b, a.getString("code")));
        v.put("updateDatetime", Backend.date(CardApis.START));
        return v;
    }

    /** Detail of an OTC order (806720) with the buyer's figures, the time left to pay and the user's comment. */
    private static JSONObject view(Backend b, JSONObject order) {
        JSONObject v, t = CardApis.trader(b, order.getString("buyUser"), order.getString("userId"));
        synchronized (order) {
            v = CardApis.copy(order);
        }
        v.put("oppositeNickName", t.getJSONObject("user").get("nickname"));
        v.put("oppositePhoto", t.getJSONObject("user").get("photo"));
        v.put("oppositeTurnover", t.get("turnover"));
        v.put("oppositeHaopingNum", t.get("haopingNum"));
        v.put("tradeTimes", t.get("tradeTimes"));
        v.put("cancelTimeRemaining", "0".equals(order.getString("status"))
                ? Math.max(0, order.getLongValue("createTime") + 15 * CardApis.MINUTE - System.currentTimeMillis()) / 1000 : 0);
        v.put("orderComment", CardApis.comment(b, order));
        return v;
    }

    private static JSONObject adOf(String code) {
        List<JSONObject> a = rows(seed.getJSONArray("otcAds"), x -> x.getString("code").equals(code));
        if (a.isEmpty()) {
            throw new Backend.Fail("No such offer");
        }
        return a.get(0);
    }

    /** Points sold to an ad so far (orders not cancelled). */
    private static long bought(Backend b, String ad) {
        return rows(b.table("otcOrders"), x -> ad.equals(x.getString("adsCode")) && !Arrays.asList("3", "7", "8", "9").contains(x.getString("status")))
                .stream().mapToLong(x -> x.getLongValue("tradeAmount")).sum();
    }

    private static void checkPwd(JSONObject u, String pwd) {
        if (u.getString("tradePwd") == null) {
            throw new Backend.Fail("Please set a transaction password first");
        }
        if (!u.getString("tradePwd").equals(pwd)) {
            throw new Backend.Fail("The transaction password is wrong");
        }
    }
}
