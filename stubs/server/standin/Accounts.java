// Stand-in for the SDKs' servers (a game's server: plain, not rebuilt): the state that the middleware, passport and pay hosts share.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Accounts, tokens, auth codes, sessions, roles and orders, and the hosts' own small data set.
 * Endpoints registered through on(...) run under the class lock, as do the public methods a run
 * calls from its own thread.
 */
public final class Accounts {

    /** A passport account. pw is the MD5 the client sends; cp the secret given back at login. */
    static final class Account {
        final String id;
        String name;
        final String cp = random(16);
        String pw = "";
        String email = "";
        String googleId = "";
        String googleName = "";
        String fbId = "";
        String vkId = "";
        /** Message events as "msty:opty:id". */
        final Set<String> events = new HashSet<>();

        Account(String id) {
            this.id = id;
        }

        /** 1 email, 2 Google, 3 Facebook, 0 none. */
        int bindType() {
            return !email.isEmpty() ? 1 : !googleId.isEmpty() ? 2 : !fbId.isEmpty() ? 3 : 0;
        }

        /** The name of what the account is bound to, "" for a guest. */
        String boundName() {
            return !email.isEmpty() ? email : !googleId.isEmpty() ? googleName : !fbId.isEmpty() ? "Facebook " + fbId : "";
        }
    }

    static final class Order {
        final String no;
        final String ui;
        final String co;
        final String pi;
        final String usd;
        /** The product name the game gave ("gp"). */
        final String gp;
        final String time = now();
        /** The token of the purchase that paid the order, "" while unpaid. */
        String purchase = "";

        Order(String no, String ui, String co, String pi, String usd, String gp) {
            this.no = no;
            this.ui = ui;
            this.co = co;
            this.pi = pi;
            this.usd = usd;
            this.gp = gp;
        }
    }

    /** An endpoint for a call that carries a token, given the caller's account. */
    interface AccountEndpoint {
        Object answer(StandInServer.Call call, Account account) throws Exception;
    }

    /** The middleware's catalog: one Google Play item per price, in US cents. */
    static final int[] PRICES = {99, 199, 299, 499, 600, 999, 1999, 2999, 4999, 9999};
    /** Pages served under "files": name, title, text. */
    static final String[][] PAGES = {
            {"kf", "Customer service", "Write to support@joy.example with your player ID; answers come by email."},
            {"privacy", "Privacy agreement", "The game keeps your account, device number and orders to run the service."},
            {"terms", "Terms of service", "Play fair: one account per player, no cheating, no resale of items."},
            {"events", "Events", "Log in every day this week for a supply crate."},
            {"delete", "Delete account", "Write to support@joy.example from your bound email to delete the account."},
    };
    /** Messages: id, title, text, time, page, "1" when also shown as a dialog. */
    static final String[][] MESSAGES = {
            {"1", "Welcome", "Welcome, commander! Your first supplies are waiting.", "2024-01-01 10:00:00", "kf", "1"},
            {"2", "Update notes", "New maps and faster matchmaking are live.", "2024-01-02 10:00:00", "events", "0"},
    };
    /** The float ball menu's own rows: id, title, description, page. */
    static final String[][] MENUS = {
            {"31", "Customer service", "Ask the support team", "kf"},
            {"32", "Events", "What is on this week", "events"},
    };
    static final String SHARE_TEXT = "Join me in the game! My player ID is %s.";

    static final List<Account> ACCOUNTS = new ArrayList<>();
    static final Map<String, Account> GUESTS = new HashMap<>();
    static final Map<String, Account> TOKENS = new HashMap<>();
    static final Map<String, String> CODES = new HashMap<>();
    static final Set<String> DEVICES = new HashSet<>();
    static final List<JSONObject> EXCEPTIONS = new ArrayList<>();
    /** Passport roles: "account/server/role" to the SDK's role id. */
    static final Map<String, String> ROLES = new HashMap<>();
    /** Middleware sessions: its user id to the ssid of the last login. */
    static final Map<String, String> SESSIONS = new HashMap<>();
    /** Middleware roles seen, as "ui/server/role". */
    static final Set<String> MW_ROLES = new HashSet<>();
    static final List<Order> ORDERS = new ArrayList<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    /** The auth code issued last for the email and not used yet (as a person reads a mail), else null. */
    public static synchronized String lastAuthCode(String email) {
        return CODES.get(email);
    }

    /** The exception reports sent to sdk/updateException, oldest first. */
    public static synchronized List<JSONObject> exceptionReports() {
        return new ArrayList<>(EXCEPTIONS);
    }

    /** Expires every token of the account, as the server does when they time out. */
    public static synchronized void expireTokens(String userId) {
        TOKENS.values().removeIf(a -> a.id.equals(userId));
    }

    /** The account's orders, newest first, as sdk/getOrderList lists them. */
    public static synchronized JSONArray orders(String userId) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = ORDERS.size() - 1; i >= 0; i--) {
            Order o = ORDERS.get(i);
            if (o.ui.equals(userId)) {
                list.put(new JSONObject().put("sdk_orderno", o.no).put("title", o.gp).put("order_amt", o.usd)
                        .put("add_time", o.time).put("pay_status", o.purchase.isEmpty() ? 0 : 1));
            }
        }
        return list;
    }

    static void on(StandInServer s, String prefix, String path, StandInServer.Endpoint e) {
        s.on(prefix, path, call -> {
            synchronized (Accounts.class) {
                return e.answer(call);
            }
        });
    }

    /** A call with "t" and "ui": an unknown token, or one of another account, is answered 206. */
    static void onAccount(StandInServer s, String prefix, String path, AccountEndpoint e) {
        on(s, prefix, path, call -> {
            Account a = TOKENS.get(call.get("t"));
            if (a == null || !a.id.equals(call.get("ui"))) {
                return StandInServer.fail(206, "token expired");
            }
            return e.answer(call, a);
        });
    }

    /** A new account named by the caller, e.g. "guest_" + its id. */
    static Account create() {
        Account a = new Account(String.valueOf(100001 + ACCOUNTS.size()));
        ACCOUNTS.add(a);
        return a;
    }

    static Account byId(String id) {
        for (Account a : ACCOUNTS) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** By user name or email. */
    static Account named(String un) {
        for (Account a : ACCOUNTS) {
            if (!un.isEmpty() && (un.equals(a.name) || un.equals(a.email))) {
                return a;
            }
        }
        return null;
    }

    static String issueCode(String email) {
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        CODES.put(email, code);
        return code;
    }

    /** True when the code is the one issued for the email; it is used up. */
    static boolean useCode(String email, String code) {
        if (email.isEmpty() || !code.equals(CODES.get(email))) {
            return false;
        }
        CODES.remove(email);
        return true;
    }

    static String token(Account a) {
        String t = random(32);
        TOKENS.put(t, a);
        return t;
    }

    /** What every login and register answers (LoginResult). */
    static JSONObject login(Account a, boolean isNew) throws Exception {
        JSONArray goods = new JSONArray();
        for (int cents : PRICES) {
            goods.put(waresid(cents));
        }
        return new JSONObject().put("userid", a.id).put("username", a.name).put("token", token(a))
                .put("is_new", isNew ? 1 : 0).put("bind_type", a.bindType()).put("bind_email", a.email)
                .put("bind_username", a.boundName()).put("cp", a.cp).put("goods_list", goods.toString());
    }

    static String waresid(int cents) {
        return "item_" + cents;
    }

    /** The catalog price of an item in US dollars, null for an item not on sale. */
    static String usd(String waresid) {
        for (int cents : PRICES) {
            if (waresid(cents).equals(waresid)) {
                return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
            }
        }
        return null;
    }

    static String random(int hexDigits) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < hexDigits) {
            sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** A small solid PNG, so an image has a colour of its own. */
    static byte[] png(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
