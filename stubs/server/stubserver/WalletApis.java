// Part of the backend stand-in: the wallets and their history, transfers between users, bank accounts, crypto
// (address book, withdrawal, flash exchange) and the HopoPay link.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class WalletApis {
    static final JSONObject SEED = Backend.seedFile("seed_wallet.json");

    static void register(Backend b) {
        // Wallets and their history: Points on the user object, crypto wallets in table "wallets".
        b.on(802302, c -> {
            JSONObject u = c.user();
            List<JSONObject> list = new ArrayList<>();
            JSONObject points = new JSONObject(true);
            points.put("currency", "Points");
            points.put("accountNumber", "P" + c.userId);
            points.put("amount", u.getLongValue("points"));
            points.put("frozenAmount", u.getLongValue("frozenPoints"));
            points.put("tempAmount", u.getLongValue("tempPoints"));
            points.put("bailAmount", u.getLongValue("bailAmount"));
            points.put("tempAmountInvalidSeconds", Math.max(0, (u.getLongValue("tempPointsExpire") - System.currentTimeMillis()) / 1000));
            // Each price is in the user's currency: the coins' seed prices are in USD.
            double mid = AccountApis.rate(b, u.getString("defaultCurrency")), perUsd = mid / AccountApis.rate(b, "USD");
            points.put("huobihangqing", mid);
            list.add(points);
            for (Object coin : SEED.getJSONArray("cryptoCoins")) {
                JSONObject w = copy(wallet(b, c.userId, ((JSONObject) coin).getString("symbol")));
                w.put("huobihangqing", ((JSONObject) coin).getDoubleValue("huobihangqing") * perUsd);
                list.add(w);
            }
            String currency = c.str("currency");
            list.removeIf(w -> currency != null && !currency.equals(w.getString("currency")));
            return list;
        });
        b.on(802322, c -> {
            c.user();
            String account = c.need("accountNumber");
            String currency = account.equals("P" + c.userId) ? "Points" : null;
            for (JSONObject w : b.table("wallets")) {
                if (w.getString("accountNumber").equals(account) && w.getString("userId").equals(c.userId)) {
                    currency = w.getString("currency");
                }
            }
            if (currency == null) {
                throw new Backend.Fail("No such account");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : b.table("walletFlows")) {
                if (f.getString("userId").equals(c.userId) && f.getString("currency").equals(currency)) {
                    rows.add(f);
                }
            }
            Collections.reverse(rows);
            return Backend.page(rows, c);
        });

        // HopoPay link of the wallet tab.
        b.on(900020, c -> SEED.getString("hopopayUrl"));

        // Points transfers between two users, with the transfer card in their chat.
        b.on(802357, c -> {
            JSONObject u = c.user();
            tradePwd(u, c.need("tradePwd"));
            JSONObject to = b.users.get(c.need("toUserId"));
            if (to == null || to == u) {
                throw new Backend.Fail("No such receiver");
            }
            long amount = scaled(c.need("amount"));
            synchronized (u) {
                if (u.getLongValue("points") - u.getLongValue("frozenPoints") < amount) {
                    throw new Backend.Fail("Insufficient balance");
                }
                u.put("points", u.getLongValue("points") - amount);
            }
            synchronized (to) {
                to.put("points", to.getLongValue("points") + amount);
            }
            JSONObject t = new JSONObject(true);
            t.put("code", b.newId("TR"));
            t.put("userId", c.userId);
            t.put("toUserId", to.getString("userId"));
            t.put("actualAmount", amount);
            t.put("applyNote", c.str("applyNote") == null ? "" : c.str("applyNote"));
            t.put("applyDatetime", Backend.date(System.currentTimeMillis()));
            b.table("transfers").add(t);
            flow(b, c.userId, -amount, "transfer_out", "Transfer to " + to.getString("nickname"));
            flow(b, to.getString("userId"), amount, "transfer_in", "Transfer from " + u.getString("nickname"));
            b.im.sendText(c.userId, to.getString("userId"), null, String.join("||**||", t.getString("code"), "7",
                    plain(amount), "Points", to.getString("nickname")));
            return AccountApis.obj("code", t.getString("code"));
        });
        b.on(802356, c -> {
            c.user();
            JSONObject t = find(b.table("transfers"), "code", c.need("code"), null, null);
            if (t == null || !c.userId.equals(t.getString("userId")) && !c.userId.equals(t.getString("toUserId"))) {
                throw new Backend.Fail("No such transfer");
            }
            JSONObject w = copy(t);
            w.put("transferUserInfo", AccountApis.obj("nickname", b.users.get(t.getString("toUserId")).getString("nickname")));
            return AccountApis.obj("withdraw", w);
        });

        // Bank accounts (table "bankAccounts", read by OTC too) and the banks of a currency.
        b.on(625353, c -> {
            List<Object> banks = new ArrayList<>();
            for (Object o : SEED.getJSONArray("banks")) {
                JSONObject bank = (JSONObject) o;
                if (bank.getString("currency").equals(c.need("currency")) && bank.getString("type").equals(c.need("type"))) {
                    banks.add(bank);
                }
            }
            return banks;
        });
        b.on(806553, c -> {
            String number = c.need("accountNumber");
            bank(c.need("paymentCode"));
            if (!number.matches("\\d{8,20}")) {
                throw new Backend.Fail("Invalid account number");
            }
            String holder = SEED.getJSONObject("bankHolders").getString(c.str("paymentCode") + ":" + number);
            return AccountApis.obj("realName", holder == null ? "" : holder);
        });
        b.on(806550, c -> {
            c.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : b.table("bankAccounts")) {
                if (a.getString("userId").equals(c.userId) && (c.str("type") == null || c.str("type").equals(a.getString("type")))
                        && (c.str("currency") == null || c.str("currency").equals(a.getString("currency")))) {
                    rows.add(a);
                }
            }
            return Backend.page(rows, c);
        });
        b.on(806545, c -> {
            c.user();
            JSONObject bank = bank(c.need("paymentCode"));
            String number = c.need("accountNumber");
            if (find(b.table("bankAccounts"), "userId", c.userId, "accountNumber", number) != null) {
                throw new Backend.Fail("This account is already added");
            }
            JSONObject a = new JSONObject(true);
            a.put("id", b.table("bankAccounts").stream().mapToInt(x -> x.getIntValue("id")).max().orElse(0) + 1);
            a.put("userId", c.userId);
            a.put("type", bank.getString("type"));
            a.put("currency", bank.getString("currency"));
            return saveBank(b, c, a, bank);
        });
        b.on(806546, c -> {
            c.user();
            JSONObject a = find(b.table("bankAccounts"), "userId", c.userId, "id", c.need("id"));
            if (a == null) {
                throw new Backend.Fail("No such account");
            }
            return saveBank(b, c, a, bank(c.need("paymentCode")));
        });
        b.on(806541, c -> {
            c.user();
            JSONObject a = find(b.table("bankAccounts"), "userId", c.userId, "id", c.need("id"));
            if (a == null) {
                throw new Backend.Fail("No such account");
            }
            b.table("bankAccounts").remove(a);
            return null;
        });

        // Crypto: address book, withdrawal (frozen until paid out) and flash exchange.
        b.on(802015, c -> {
            c.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : b.table("cryptoAddresses")) {
                if (a.getString("userId").equals(c.userId)) {
                    rows.add(a);
                }
            }
            Collections.reverse(rows);
            return Backend.page(rows, c);
        });
        b.on(802010, c -> {
            c.user();
            coin(c.need("symbol"));
            JSONObject a = new JSONObject(true);
            a.put("id", Long.parseLong(b.newId("")));
            a.put("userId", c.userId);
            a.put("label", c.need("label"));
            a.put("address", c.need("address"));
            a.put("symbol", c.need("symbol"));
            a.put("updateDatetime", Backend.date(System.currentTimeMillis()));
            b.table("cryptoAddresses").add(a);
            return null;
        });
        b.on(802011, c -> {
            c.user();
            if (!b.table("cryptoAddresses").remove(find(b.table("cryptoAddresses"), "userId", c.userId, "id", c.need("id")))) {
                throw new Backend.Fail("No such address");
            }
            return null;
        });
        b.on(802372, c -> {
            JSONObject u = c.user();
            tradePwd(u, c.need("tradePwd"));
            String to = "1".equals(c.str("smsCaptchaType")) ? u.getString("email") : u.getString("mobile");
            if (to == null || !c.need("smsCaptcha").equals(b.codes.get(to))) {
                throw new Backend.Fail("The verification code is wrong");
            }
            b.codes.remove(to);
            String currency = c.need("payCardInfo");
            long amount = scaled(c.need("amount"));
            JSONObject w = currency.equals("Points") ? u : wallet(b, c.userId, currency);
            String amountKey = w == u ? "points" : "amount";
            String frozenKey = w == u ? "frozenPoints" : "frozenAmount";
            synchronized (w) {
                if (w.getLongValue(amountKey) - w.getLongValue(frozenKey) < amount) {
                    throw new Backend.Fail("Insufficient balance");
                }
                w.put(frozenKey, w.getLongValue(frozenKey) + amount);
            }
            JSONObject r = new JSONObject(true);
            r.put("userId", c.userId);
            r.put("payCardNo", c.need("nickname"));
            r.put("userName", c.need("userName"));
            r.put("currency", currency);
            r.put("amount", amount);
            r.put("fee", 0);
            r.put("status", "1");
            r.put("applyDatetime", Backend.date(System.currentTimeMillis()));
            b.table("withdrawals").add(r);
            return null;
        });
        b.on(802355, c -> {
            c.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : b.table("withdrawals")) {
                if (r.getString("userId").equals(c.userId) && (c.str("currency") == null || c.str("currency").equals(r.getString("currency")))) {
                    rows.add(r);
                }
            }
            Collections.reverse(rows);
            return Backend.page(rows, c);
        });
        b.on(802914, c -> {
            JSONObject q = copy(SEED.getJSONObject("flashExchange"));
            q.put("symbolOut", coin(c.need("symbolOut")).getString("symbol"));
            q.put("symbolIn", coin(c.need("symbolIn")).getString("symbol"));
            return q;
        });
        b.on(802920, c -> {
            c.user();
            JSONObject out = coin(c.need("symbolOut"));
            JSONObject in = coin(c.need("symbolIn"));
            if (out == in) {
                throw new Backend.Fail("Pick two different coins");
            }
            BigDecimal count = new BigDecimal(c.need("countTotal"));
            JSONObject rates = SEED.getJSONObject("flashExchange");
            long total = count.movePointRight(8).setScale(0, RoundingMode.HALF_UP).longValue();
            long fee = Math.round(total * rates.getDoubleValue("feeRate") / 100);
            long received = Math.round((total - fee) * out.getDoubleValue("huobihangqing")
                    / (in.getDoubleValue("huobihangqing") * (1 + rates.getDoubleValue("inMarketControlRate") / 100)));
            JSONObject from = wallet(b, c.userId, out.getString("symbol"));
            if (total <= 0 || from.getLongValue("amount") - from.getLongValue("frozenAmount") < total) {
                throw new Backend.Fail("Insufficient balance");
            }
            JSONObject into = wallet(b, c.userId, in.getString("symbol"));
            from.put("amount", from.getLongValue("amount") - total);
            into.put("amount", into.getLongValue("amount") + received);
            flow(b, c.userId, out.getString("symbol"), -total, "flash_exchange", "Exchanged to " + in.getString("symbol"));
            flow(b, c.userId, in.getString("symbol"), received, "flash_exchange", "Exchanged from " + out.getString("symbol"));
            JSONObject r = new JSONObject(true);
            r.put("userId", c.userId);
            r.put("symbolOut", out.getString("symbol"));
            r.put("symbolIn", in.getString("symbol"));
            r.put("countIn", received);
            r.put("fee", fee);
            r.put("huobihangqing", out.getDoubleValue("huobihangqing") / in.getDoubleValue("huobihangqing"));
            r.put("createTime", Backend.date(System.currentTimeMillis()));
            b.table("flashExchanges").add(r);
            return null;
        });
        b.on(802931, c -> {
            c.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : b.table("flashExchanges")) {
                if (r.getString("userId").equals(c.userId)) {
                    rows.add(r);
                }
            }
            Collections.reverse(rows);
            return Backend.page(rows, c);
        });
    }

    /** Records a change of userId's Points (amount ×1e8, signed) in the history 802322 shows; the caller moves the points. */
    static void flow(Backend b, String userId, double amount, String type, String note) {
        flow(b, userId, "Points", Math.round(amount), type, note);
    }

    static void flow(Backend b, String userId, String currency, long amount, String type, String note) {
        JSONObject f = new JSONObject(true);
        f.put("userId", userId);
        f.put("currency", currency);
        f.put("transAmountString", amount);
        f.put("bizType", type);
        f.put("enBizNote", note);
        f.put("createDatetime", Backend.date(System.currentTimeMillis()));
        b.table("walletFlows").add(f);
    }

    /** The first row of table whose key equals value (and key2 equals value2 unless key2 is null). */
    static JSONObject find(List<JSONObject> table, String key, String value, String key2, String value2) {
        for (JSONObject row : table) {
            if (value.equals(row.getString(key)) && (key2 == null || value2.equals(row.getString(key2)))) {
                return row;
            }
        }
        return null;
    }

    static void tradePwd(JSONObject u, String pwd) {
        if (u.getString("tradePwd") == null) {
            throw new Backend.Fail("Please set a transaction password first");
        }
        if (!u.getString("tradePwd").equals(pwd)) {
            throw new Backend.Fail("The transaction password is wrong");
        }
    }

    /** An amount the app sends ×1e8 ("150000000"), as a positive long. */
    static long scaled(String amount) {
        try {
            long value = new BigDecimal(amount).setScale(0, RoundingMode.HALF_UP).longValueExact();
            if (value > 0) {
                return value;
            }
        } catch (ArithmeticException | NumberFormatException ignored) {
            // refused below
        }
        throw new Backend.Fail("Please enter a valid amount");
    }

    /** A ×1e8 amount as the plain number it stands for: 150000000 → "1.5". */
    static String plain(long scaled) {
        return BigDecimal.valueOf(scaled, 8).stripTrailingZeros().toPlainString();
    }

    /** Millis of a date in Backend.date's form; 0 when there is none. */
    static long millis(String date) {
        try {
            return date == null ? 0 : Backend.dateFormat().parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static JSONObject wallet(Backend b, String userId, String symbol) {
        for (JSONObject w : b.table("wallets")) {
            if (w.getString("userId").equals(userId) && w.getString("currency").equals(symbol)) {
                return w;
            }
        }
        JSONObject w = new JSONObject(true);
        w.put("userId", userId);
        w.put("currency", symbol);
        w.put("accountNumber", symbol + userId);
        w.put("amount", 0L);
        w.put("frozenAmount", 0L);
        w.put("tempAmount", 0L);
        b.table("wallets").add(w);
        return w;
    }

    private static JSONObject coin(String symbol) {
        for (Object o : SEED.getJSONArray("cryptoCoins")) {
            if (((JSONObject) o).getString("symbol").equals(symbol)) {
                return (JSONObject) o;
            }
        }
        throw new Backend.Fail("Unknown coin " + symbol);
    }

    private static JSONObject bank(String code) {
        for (Object o : SEED.getJSONArray("banks")) {
            if (((JSONObject) o).getString("code").equals(code)) {
                return (JSONObject) o;
            }
        }
        throw new Backend.Fail("Please select a bank");
    }

    /**
     * Stores the account's fields (add or edit), one default per user; when the bank knows the holder under another
     * name, stores nothing and answers errorMessageType "0" with that name for the user to confirm.
     */
    private static JSONObject saveBank(Backend b, Backend.Call c, JSONObject a, JSONObject bank) {
        String number = c.need("accountNumber");
        String name = c.need("realName");
        String holder = SEED.getJSONObject("bankHolders").getString(bank.getString("code") + ":" + number);
        JSONObject answer = AccountApis.obj("errorMessageType", "1");
        if (holder != null && !holder.equalsIgnoreCase(name.trim())) {
            answer.put("errorMessageType", "0");
            answer.put("realname", holder);
            return answer;
        }
        if ("1".equals(c.str("defaultSet"))) {
            for (JSONObject other : b.table("bankAccounts")) {
                if (other.getString("userId").equals(c.userId)) {
                    other.put("defaultSet", "0");
                }
            }
        }
        a.put("paymentCode", bank.getString("code"));
        a.put("paymentNameEn", bank.getString("nameEn"));
        a.put("paymentIcon", bank.getString("icon"));
        a.put("accountNumber", number);
        a.put("realName", name);
        a.put("defaultSet", "1".equals(c.str("defaultSet")) ? "1" : "0");
        if (!b.table("bankAccounts").contains(a)) {
            b.table("bankAccounts").add(a);
        }
        answer.put("realname", name);
        return answer;
    }

    /** A copy to answer with (new JSONObject(map) would share the map). */
    static JSONObject copy(JSONObject o) {
        return o.clone();
    }
}
