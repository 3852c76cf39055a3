// Part of the backend stand-in: the Messages tab (order notices, assistant promos) and the chat's server side
// (support agents and their FAQ auto-chat over the IM relay, the order banner, reminding a buyer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class ChatApis {
    private static final JSONObject S = WalletApis.SEED;
    private static final List<String> ACTIVE_CARD = Arrays.asList("0", "1", "3", "4", "10", "13", "14", "18", "19", "20");
    private static final List<String> ACTIVE_OTC = Arrays.asList("0", "1", "4", "8", "9", "10", "11");

    static void register(Backend b) {
        for (Object o : S.getJSONArray("supportAgents")) {
            JSONObject a = (JSONObject) o;
            JSONObject u = AccountApis.obj("userId", a.getString("userId"));
            u.put("nickname", a.getString("nickname"));
            u.put("photo", a.getString("photo"));
            u.put("serverFlag", true);
            u.put("serverType", "1");
            u.put("grade", 0);
            b.users.putIfAbsent(a.getString("userId"), u);
        }
        for (Object o : S.getJSONArray("notices")) {
            JSONObject n = (JSONObject) o;
            notice(b, "*", n.getString("type"), n.getString("refNo"), n.getString("enTitle"));
        }

        // Order notices (SYSTEM tab): the user's own and everyone's.
        b.on(805315, c -> {
            c.user();
            JSONArray types = c.p.getJSONArray("typeList");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject n : b.table("notices")) {
                if ((c.userId.equals(n.getString("userId")) || "*".equals(n.getString("userId")))
                        && (types == null || types.contains(n.getJSONObject("smsInfo").getString("type")))) {
                    list.add(n);
                }
            }
            Collections.reverse(list);
            return Backend.page(list, c);
        });
        b.on(805310, c -> {
            c.user();
            JSONObject n = WalletApis.find(b.table("notices"), "id", c.need("id"), null, null);
            if (n == null || !c.userId.equals(n.getString("userId")) && !"*".equals(n.getString("userId"))) {
                throw new Backend.Fail("No such message");
            }
            if (!n.getJSONArray("readBy").contains(c.userId)) {
                n.getJSONArray("readBy").add(c.userId);
            }
            return null;
        });

        // Assistant promos: read and deleted marks per user in table "promoMarks".
        b.on(809059, c -> {
            c.user();
            List<Object> list = new ArrayList<>();
            for (Object o : S.getJSONArray("promos")) {
                if (mark(b, c.userId, ((JSONObject) o).getString("id"), "deleted") == null) {
                    list.add(o);
                }
            }
            Collections.reverse(list);
            return Backend.page(list, c);
        });
        b.on(809058, c -> {
            c.user();
            for (Object o : S.getJSONArray("promos")) {
                addMark(b, c.userId, ((JSONObject) o).getString("id"), "read");
            }
            return null;
        });
        b.on(809060, c -> {
            c.user();
            for (String id : c.need("idStr").split(",")) {
                if (S.getJSONArray("promos").stream().noneMatch(p -> ((JSONObject) p).getString("id").equals(id.trim()))) {
                    throw new Backend.Fail("No such message");
                }
                addMark(b, c.userId, id.trim(), "deleted");
            }
            return null;
        });

        // Support agents: each user (or signed-out visitor) is assigned one, listed first.
        b.on(810000, c -> {
            String assigned = agent(b, c.userId != null ? c.userId : c.need("visitorId"));
            List<JSONObject> list = new ArrayList<>();
            for (Object o : S.getJSONArray("supportAgents")) {
                JSONObject a = (JSONObject) o;
                JSONObject row = AccountApis.obj("userId", a.getString("userId"));
                row.put("nickname", b.users.get(a.getString("userId")).getString("nickname"));
                row.put("onlineStatus", a.getString("onlineStatus"));
                row.put("isAssign", a.getString("userId").equals(assigned) ? "1" : "0");
                list.add(a.getString("userId").equals(assigned) ? 0 : list.size(), row);
            }
            return list;
        });
        b.on(810001, c -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : S.getJSONArray("supportAgents")) {
                JSONObject row = AccountApis.obj("userId", ((JSONObject) o).getString("userId"));
                row.put("onlineStatus", ((JSONObject) o).getString("onlineStatus"));
                list.add(row);
            }
            return list;
        });
        b.on(808758, c -> {
            c.user();
            String currency = c.need("currency");
            AccountApis.rate(b, currency);
            b.im.sendText(agent(b, c.userId), c.userId, null, String.format(S.getString("supportGreeting"), currency));
            return null;
        });
        b.on(808754, c -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : S.getJSONArray("faq")) {
                JSONObject q = AccountApis.obj("id", ((JSONObject) o).getIntValue("id"));
                q.put("question", ((JSONObject) o).getString("question"));
                list.add(q);
            }
            return list;
        });
        b.on(808755, c -> {
            c.user();
            b.im.sendText(support(c.need("customerSupportId")), c.userId, null, "FAQ||**||24");
            return null;
        });
        b.on(808756, c -> {
            c.user();
            String agent = support(c.need("customerSupportId"));
            for (Object o : S.getJSONArray("faq")) {
                JSONObject q = (JSONObject) o;
                if (q.getString("id").equals(c.need("id"))) {
                    JSONObject click = AccountApis.obj("userId", c.userId);
                    click.put("faqId", q.getIntValue("id"));
                    click.put("createDatetime", Backend.date(System.currentTimeMillis()));
                    b.table("faqClicks").add(click);
                    b.im.sendText(agent, c.userId, null, q.getString("answer"));
                    return null;
                }
            }
            throw new Backend.Fail("No such question");
        });

        // The chat's order banner: the user's card / OTC orders in progress (one order for a group chat).
        b.on(806168, c -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : MineApis.orders(b, "cardOrders", c.user().getString("userId"), ACTIVE_CARD)) {
                if ((c.str("code") == null || c.str("code").equals(o.getString("code")))
                        && (o.getString("tradeMode") == null || c.str("tradeMode") == null || c.str("tradeMode").equals(o.getString("tradeMode")))) {
                    list.add(0, CardApis.cardView(b, o));
                }
            }
            return list;
        });
        b.on(806729, c -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : MineApis.orders(b, "otcOrders", c.user().getString("userId"), ACTIVE_OTC)) {
                if (c.str("code") == null || c.str("code").equals(o.getString("code"))) {
                    JSONObject v = WalletApis.copy(o);
                    v.put("oppositeNickName", b.users.get(o.getString("buyUser")).getString("nickname"));
                    v.put("oppositePhoto", b.users.get(o.getString("buyUser")).getString("photo"));
                    v.put("cancelTimeRemaining", "0".equals(o.getString("status"))
                            ? Math.max(0, o.getLongValue("createTime") + 15 * CardApis.MINUTE - System.currentTimeMillis()) / 1000 : 0);
                    list.add(0, v);
                }
            }
            return list;
        });
        b.on(808760, c -> {
            c.user();
            JSONObject o = WalletApis.find(b.table("cardOrders"), "code", c.need("orderCode"), "userId", c.userId);
            if (o == null || !ACTIVE_CARD.contains(o.getString("status")) || o.getString("buyUser") == null) {
                throw new Backend.Fail("This order is not in progress");
            }
            b.im.sendText(c.userId, o.getString("buyUser"), null, "Please handle order " + o.getString("code") + " as soon as possible.");
            return null;
        });
    }

    /** Adds an order notice (type "6" card order, "8" OTC order, "10" event) for userId ("*": everyone) to 805315. */
    static void notice(Backend b, String userId, String type, String refNo, String enTitle) {
        JSONObject info = AccountApis.obj("type", type);
        info.put("refNo", refNo);
        info.put("enTitle", enTitle);
        JSONObject n = AccountApis.obj("id", b.newId("N"));
        n.put("userId", userId);
        n.put("smsInfo", info);
        n.put("readBy", new JSONArray());
        n.put("createDatetime", Backend.date(System.currentTimeMillis()));
        b.table("notices").add(n);
    }

    /** Whether a promo the user hasn't read (809058) or deleted is there: what 809057's isExistLatestMessage tells. */
    static boolean promosUnread(Backend b, String userId) {
        return S.getJSONArray("promos").stream().anyMatch(p -> mark(b, userId, ((JSONObject) p).getString("id"), "read") == null
                && mark(b, userId, ((JSONObject) p).getString("id"), "deleted") == null);
    }

    private static JSONObject mark(Backend b, String userId, String id, String kind) {
        for (JSONObject m : b.table("promoMarks")) {
            if (m.getString("userId").equals(userId) && m.getString("id").equals(id) && m.getString("mark").equals(kind)) {
                return m;
            }
        }
        return null;
    }

    private static void addMark(Backend b, String userId, String id, String kind) {
        if (mark(b, userId, id, kind) == null) {
            JSONObject m = AccountApis.obj("userId", userId);
            m.put("id", id);
            m.put("mark", kind);
            b.table("promoMarks").add(m);
        }
    }

    /** The agent assigned to key (a user or visitor): kept once chosen, else the online agent with the fewest users. */
    private static synchronized String agent(Backend b, String key) {
        JSONObject a = WalletApis.find(b.table("agentAssigned"), "key", key, null, null);
        if (a != null) {
            return a.getString("agent");
        }
        String best = null;
        long fewest = Long.MAX_VALUE;
        for (Object o : S.getJSONArray("supportAgents")) {
            String id = ((JSONObject) o).getString("userId");
            long n = b.table("agentAssigned").stream().filter(x -> id.equals(x.getString("agent"))).count()
                    + ("1".equals(((JSONObject) o).getString("onlineStatus")) ? 0 : 1000000);
            if (n < fewest) {
                best = id;
                fewest = n;
            }
        }
        a = AccountApis.obj("key", key);
        a.put("agent", best);
        b.table("agentAssigned").add(a);
        return best;
    }

    private static String support(String userId) {
        if (S.getJSONArray("supportAgents").stream().noneMatch(a -> ((JSONObject) a).getString("userId").equals(userId))) {
            throw new Backend.Fail("No such support agent");
        }
        return userId;
    }
}
