// Stand-in for the Xo service (a game's server: plain, not rebuilt): accounts with SMS verify codes, device
// (guest) logins, reports, order checks and H5 pay orders, which stay unpaid unless a run's own call pays them,
// and the upgrade offer of the newest game version that a run publishes.
package standin;

import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XoService {
    static final String TAG = "StandInXo";
    /** Spend limits (in fen) above which no carrier billing is offered. */
    private static final int DAY_LIMIT = 50000;
    private static final int MONTH_LIMIT = 200000;
    private static final String[] REPORTS = {"", "deviceInit", "register", "login", "recharge"};

    private static String appKey;
    private static String gameId;
    private static final Map<String, JSONObject> users = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> roles = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, JSONObject> orders = new HashMap<>();
    private static final Random random = new Random();
    private static int newestVersion;
    private static String newestApk;

    static void register(StandInServer s) throws IOException {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        appKey = meta(manifest, "XO_APPKEY");
        gameId = meta(manifest, "XO_GAMEID");
        System.setProperty("jallatro.gameserver", s.url("xo") + "GameServer/client/index.jsp");
        signed(s, "service/report", call -> {
            JSONObject data = new JSONObject(call.get("data"));
            int flag = parse(call.get("flag"));
            if (flag < 1 || flag >= REPORTS.length) {
                return StandInServer.fail(400, "no such report: " + call.get("flag"));
            }
            if (flag == 2 || flag == 3) {
                roles.put(data.optString("roleid"), data.optString("accountid"));
            }
            Log.i(TAG, "report " + REPORTS[flag] + " " + data);
            return StandInServer.ok(null);
        });
        signed(s, "service/sendCode", call -> {
            String account = call.get("account");
            if (account.isEmpty() || byName(account) != null) {
                return StandInServer.fail(400, account.isEmpty() ? "账号不能为空" : "账号已存在");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(account, code);
            Log.i(TAG, "code " + account + " " + code);
            return StandInServer.ok(null);
        });
        signed(s, "service/register", call -> {
            String account = call.get("account");
            if (byName(account) != null) {
                return StandInServer.fail(400, "账号已存在");
            }
            if (account.isEmpty() || call.get("pwd").isEmpty() || !call.get("code").equals(codes.get(account))) {
                return StandInServer.fail(400, "验证码错误");
            }
            codes.remove(account);
            JSONObject user = byImei(call.get("imei"));
            boolean bind = user != null;
            user = bind ? user : newUser(call.get("imei"));
            user.put("guest", false).put("userName", account).put("phone", account).put("pwd", call.get("pwd"));
            Log.i(TAG, (bind ? "bind " : "register ") + account + " " + user.getString("userId"));
            return userAnswer(user);
        });
        signed(s, "service/login", call -> {
            JSONObject user = byName(call.get("account"));
            if (user == null || !user.getString("pwd").equals(call.get("pwd"))) {
                return StandInServer.fail(401, "账号或密码错误");
            }
            return userAnswer(user);
        });
        signed(s, "service/deviceLogin", call -> {
            if (call.get("imei").isEmpty()) {
                return StandInServer.fail(400, "设备号为空");
            }
            JSONObject user = byImei(call.get("imei"));
            return userAnswer(user != null ? user : newUser(call.get("imei")));
        });
        signed(s, "service/checkOrder", call -> {
            String roleId = call.get("roleid");
            String accountId = roles.containsKey(roleId) ? roles.get(roleId) : roleId;
            if (call.get("orderid").isEmpty() || !users.containsKey(accountId)) {
                return StandInServer.fail(404, "角色不存在");
            }
            boolean guest = users.get(accountId).getBoolean("guest");
            orders.put(call.get("orderid"), new JSONObject().put("accountid", accountId).put("roleid", roleId)
                    .put("serverid", call.get("serverid")).put("productid", call.get("productid")).put("paid", false));
            Log.i(TAG, "checkOrder " + call.get("orderid") + " account " + accountId + (guest ? " guest" : ""));
            return StandInServer.ok(new JSONObject().put("paytype", guest ? "openGuest" : "xiaoaopay").put("payxotype", "nowH5"));
        });
        signed(s, "service/h5order", call -> {
            JSONObject order = orders.get(call.get("orderid"));
            int price = parse(call.get("price"));
            if (order == null || price <= 0) {
                return StandInServer.fail(400, order == null ? "订单未校验" : "金额不对");
            }
            order.put("price", price).put("name", call.get("name")).put("paytype", call.get("paytype")).put("mode", call.get("mode"));
            Log.i(TAG, "h5order " + call.get("orderid") + " " + price + " " + call.get("paytype") + " " + call.get("mode"));
            return StandInServer.ok(new JSONObject().put("url",
                    s.url("xo") + "service/h5pay?orderid=" + URLEncoder.encode(call.get("orderid"), "UTF-8")));
        });
        s.on("xo", "service/h5pay", call -> {
            JSONObject order = orders.get(call.get("orderid"));
            return order == null ? "<html><body>no such order</body></html>" : "<html><body><h3>" + order.optString("name")
                    + "</h3><p>" + order.optInt("price") + " fen</p><p>" + (order.getBoolean("paid") ? "paid" : "unpaid")
                    + "</p></body></html>";
        });
        signed(s, "service/h5query", call -> {
            JSONObject order = orders.get(call.get("orderid"));
            return order == null ? StandInServer.fail(404, "订单不存在")
                    : StandInServer.ok(new JSONObject().put("paid", order.getBoolean("paid")));
        });
        s.on("xo", "service/changeRecharge", call -> offer(charges(call).put("time", 20).put("isconfirm", false)
                .put("isupdate", false).put("isshowdialog", false), parse(call.get("version"))));
        s.on("xo", "service/payconfirm", call -> {
            Log.i(TAG, "payconfirm " + call.get("imei") + " status " + call.get("status"));
            return charges(call).put("status", parse(call.get("status")));
        });
        s.on("xo", "GameServer/client/index.jsp", call -> {
            synchronized (XoService.class) {
                for (Map.Entry<String, String> t : tokens.entrySet()) {
                    if (StandInServer.md5(t.getValue() + t.getKey() + gameId + appKey).equals(call.get("sign"))) {
                        Log.i(TAG, "gameserver " + call.get("mid") + " user " + t.getValue());
                        return StandInServer.ok(new JSONObject().put("userId", t.getValue()));
                    }
                }
            }
            return StandInServer.fail(401, "sign error");
        });
    }

    /** The latest verify code sent to the account, as its owner reads it in the SMS. */
    public static synchronized String code(String account) {
        return codes.get(account);
    }

    /** Pays an H5 pay order, as its buyer would on the pay page; false for an unknown order. */
    public static synchronized boolean pay(String orderId) throws Exception {
        JSONObject order = orders.get(orderId);
        if (order != null) {
            order.put("paid", true);
            Log.i(TAG, "paid " + orderId);
        }
        return order != null;
    }

    /** Publishes the newest version of the game, its version code and the URL of its APK: older versions are offered it. */
    public static synchronized void publish(int versionCode, String apkUrl) {
        newestVersion = versionCode;
        newestApk = apkUrl;
        Log.i(TAG, "publish " + versionCode + " " + apkUrl);
    }

    /** The upgrade offer ("up") to a game of the given version: the newest version published, if it is newer. */
    private static synchronized JSONObject offer(JSONObject answer, int version) throws Exception {
        if (newestApk == null || version >= newestVersion) {
            return answer.put("up", false);
        }
        return answer.put("up", true).put("title", "新版本 " + newestVersion).put("url", newestApk).put("type", "apk")
                .put("items", "版本 " + version + " → " + newestVersion).put("name", newestApk.substring(newestApk.lastIndexOf('/') + 1));
    }

    /** An endpoint whose posts carry "sign": the MD5 of the other fields sorted as k=v joined by "&", then the app key. */
    private static void signed(StandInServer s, String path, StandInServer.Endpoint endpoint) {
        s.on("xo", path, call -> {
            Map<String, String> fields = new HashMap<>(call.fields);
            String sign = fields.remove("sign");
            if (!StandInServer.md5(StandInServer.sortedPairs(fields) + appKey).equals(sign)) {
                return StandInServer.fail(401, "sign error");
            }
            synchronized (XoService.class) {
                return endpoint.answer(call);
            }
        });
    }

    /** Carrier billing on offer: what the SDK supports ("support"), for the SIM's operator, under the spend limits. */
    private static JSONObject charges(StandInServer.Call call) throws Exception {
        String[] support = (call.get("support") + ",,,,,").split(",", -1);
        boolean under = parse(call.get("daymoney")) < DAY_LIMIT && parse(call.get("monthmoney")) < MONTH_LIMIT;
        String ope = call.get("ope");
        return new JSONObject()
                .put("chinaMobile", under && ("1".equals(support[0]) || "1".equals(support[1])) && ope.matches("4600[027]") ? 1 : 0)
                .put("unicom", under && "1".equals(support[2]) && ope.matches("4600[16]") ? 1 : 0)
                .put("telicom", under && "1".equals(support[3]) && ope.matches("4600[35]|46011") ? 1 : 0)
                .put("otherChargeType", !under ? 0 : "1".equals(support[4]) ? 1 : "1".equals(support[5]) ? 2 : 0)
                .put("game", 1).put("discount", 1.0);
    }

    private static JSONObject newUser(String imei) throws Exception {
        String id = String.valueOf(10000 + users.size());
        JSONObject user = new JSONObject().put("userId", id).put("userName", "游客" + id).put("phone", "")
                .put("pwd", "").put("imei", imei).put("guest", true);
        users.put(id, user);
        return user;
    }

    private static JSONObject byName(String account) {
        for (JSONObject user : users.values()) {
            if (!user.optBoolean("guest") && user.optString("userName").equals(account)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject byImei(String imei) {
        for (JSONObject user : users.values()) {
            if (user.optBoolean("guest") && user.optString("imei").equals(imei)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject userAnswer(JSONObject user) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getString("userId"));
        return StandInServer.ok(new JSONObject().put("userId", user.getString("userId"))
                .put("userName", user.getString("userName")).put("token", token).put("phone", user.getString("phone")));
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String meta(String manifest, String name) {
        Matcher m = Pattern.compile("android:name=\"" + name + "\"\\s+android:value=\"([^\"]*)\"").matcher(manifest);
        return m.find() ? m.group(1) : "";
    }
}
