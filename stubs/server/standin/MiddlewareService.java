// Stand-in for the SDKs' servers (a game's server: plain, not rebuilt): the channel middleware's host (com.selririo.mwsdk's HttpConsts.HOST_PRFIX).
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

import org.json.JSONObject;

import standin.Accounts.Account;
import standin.Accounts.Order;

final class MiddlewareService {

    private MiddlewareService() {
    }

    static void register(StandInServer s) {
        s.signed("mw");
        // A passport user gets a middleware user of its own and a new session at each login; so
        // does a channel user the passport doesn't know (the fake user of a game with no channel
        // plugin, known by its device number alone).
        Accounts.on(s, "mw", "login/userLogin", c -> {
            Account a = Accounts.byId(c.get("pfuid"));
            if (c.get("pfuid").isEmpty()) {
                return fail(404, "unknown user");
            }
            String ui = "mw" + c.get("pfuid");
            boolean reg = !Accounts.SESSIONS.containsKey(ui);
            Accounts.SESSIONS.put(ui, Accounts.random(16));
            return ok(new JSONObject().put("ui", ui).put("un", a == null ? c.get("pfuid") : a.name).put("reg", reg ? 1 : 0));
        });
        Accounts.on(s, "mw", "game/enterGame", c -> {
            String ssid = Accounts.SESSIONS.get(c.get("ui"));
            if (ssid == null) {
                return fail(401, "not logged in");
            }
            if (c.get("cprid").isEmpty()) {
                return fail(400, "no role");
            }
            boolean created = Accounts.MW_ROLES.add(c.get("ui") + "/" + c.get("cpsid") + "/" + c.get("cprid"));
            return ok(new JSONObject().put("ssid", ssid).put("create_role", created ? "1" : "0"));
        });
        Accounts.on(s, "mw", "game/heartbeat", c -> c.get("ssid").isEmpty() || !Accounts.SESSIONS.containsValue(c.get("ssid"))
                ? fail(401, "session expired") : ok(null));
        // The game's product goes on sale as the catalog item of its price.
        Accounts.on(s, "mw", "chseas/getWaresid", c -> {
            long cents;
            try {
                cents = Math.round(Double.parseDouble(c.get("price")) * 100);
            } catch (NumberFormatException e) {
                return fail(400, "bad price");
            }
            String waresid = Accounts.waresid((int) cents);
            if (c.get("goods").isEmpty() || Accounts.usd(waresid) == null) {
                return fail(404, "no item on sale for " + c.get("goods") + " at " + c.get("price"));
            }
            return ok(new JSONObject().put("waresid", waresid));
        });
        Accounts.on(s, "mw", "pay/getAmount", c -> {
            for (Order o : Accounts.ORDERS) {
                if (o.co.equals(c.get("mno")) && !o.purchase.isEmpty()) {
                    return ok(new JSONObject().put("mno", o.co).put("amount", o.usd));
                }
            }
            return fail(404, "no paid order " + c.get("mno"));
        });
    }
}
