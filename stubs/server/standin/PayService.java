// Stand-in for the SDKs' servers (a game's server: plain, not rebuilt): the pay host (com.weldeno's HOST_PAY).
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.Accounts.Account;
import standin.Accounts.Order;

final class PayService {

    private PayService() {
    }

    static void register(StandInServer s) {
        s.signed("pay");
        Accounts.onAccount(s, "pay", "pay/orderInfo", (c, a) -> {
            String usd = Accounts.usd(c.get("pi"));
            if (c.get("co").isEmpty() || usd == null) {
                return fail(404, "no game order, or item " + c.get("pi") + " not on sale");
            }
            String no = "SO" + Accounts.now().substring(0, 10).replace("-", "")
                    + String.format(Locale.US, "%06d", Accounts.ORDERS.size() + 1);
            Accounts.ORDERS.add(new Order(no, a.id, c.get("co"), c.get("pi"), usd, c.get("gp")));
            return ok(new JSONObject().put("sdk_orderno", no).put("usd_amt", usd));
        });
        // Each purchase pays the order it was bought for (sdk_co, else gperror) or the account's
        // oldest unpaid order of its item; a purchase seen before answers the order it paid.
        Accounts.onAccount(s, "pay", "pay/checkOrder", (c, a) -> {
            String named = c.get("sdk_co").isEmpty() ? c.get("gperror") : c.get("sdk_co");
            JSONArray purchases = new JSONArray(c.get("extra_json"));
            List<Order> paid = new ArrayList<>();
            List<String> tokens = new ArrayList<>();
            for (int i = 0; i < purchases.length(); i++) {
                JSONObject p = new JSONObject(purchases.getString(i));
                Order o = order(a, named, p.optString("productId"), p.optString("purchaseToken"), paid);
                if (o == null) {
                    return fail(404, "no order for the purchase of " + p.optString("productId"));
                }
                paid.add(o);
                tokens.add(p.optString("purchaseToken"));
            }
            JSONArray result = new JSONArray();
            for (int i = 0; i < paid.size(); i++) {
                paid.get(i).purchase = tokens.get(i);
                result.put(new JSONObject().put("sdk_orderno", paid.get(i).no).put("pay_amt", paid.get(i).usd));
            }
            return ok(new JSONObject().put("order_result", result));
        });
        // The client builds this URL with a data= query as well as posting the form.
        Accounts.onAccount(s, "pay", "sdk/getOrderList", (c, a) -> ok(new JSONObject().put("list", Accounts.orders(a.id))));
    }

    private static Order order(Account a, String named, String product, String token, List<Order> taken) {
        Order found = null;
        for (Order o : Accounts.ORDERS) {
            if (!token.isEmpty() && token.equals(o.purchase)) {
                return o;
            }
            boolean free = o.ui.equals(a.id) && o.pi.equals(product) && o.purchase.isEmpty() && !taken.contains(o);
            if (free && (found == null || o.no.equals(named))) {
                found = o;
            }
        }
        return found;
    }
}
