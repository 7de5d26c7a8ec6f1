// Stand-in for the SDKs' servers (a game's server: plain, not rebuilt): the passport host (com.weldeno's HOST_PASSPORT) and the pages and images it links to.
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import standin.Accounts.Account;

final class PassportService {

    private PassportService() {
    }

    static void register(StandInServer s) {
        s.signed("passport");
        final String files = s.url("files");
        for (final String[] p : Accounts.PAGES) {
            Accounts.on(s, "files", p[0], c -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p[1]
                    + "</title></head><body><h1>" + p[1] + "</h1><p>" + p[2] + "</p></body></html>");
        }
        Accounts.on(s, "files", "share.png", c -> Accounts.png(0x3366CC));
        Accounts.on(s, "files", "ball.png", c -> Accounts.png(0xFF8800));
        Accounts.on(s, "files", "menu.png", c -> Accounts.png(0x33AA55));
        // A plain file the game downloads itself (GTUpdate): 10 KB, sent with its length.
        Accounts.on(s, "files", "update.apk", c -> new byte[10 * 1024]);

        Accounts.on(s, "passport", "sdk/init", c -> ok(new JSONObject()
                .put("kf", files + "kf")
                .put("login_methods", new JSONArray().put("email").put("google").put("facebook").toString())
                .put("float_ball_unable", 0)
                .put("float_ball_image", files + "ball.png")
                .put("channelInfo", new JSONObject().put("privacy_agreement_url", files + "privacy")
                        .put("server_terms_url", files + "terms"))));
        Accounts.on(s, "passport", "sdk/deviceActive", c -> {
            if (c.get("dn").isEmpty()) {
                return fail(400, "no device number");
            }
            Accounts.DEVICES.add(c.get("dn"));
            return ok(null);
        });
        Accounts.on(s, "passport", "sdk/updateException", c -> {
            Accounts.EXCEPTIONS.add(new JSONObject(c.get("d")));
            return ok(null);
        });
        Accounts.on(s, "passport", "sdk/refreshToken", c -> {
            Account a = Accounts.byId(c.get("ui"));
            if (a == null || !a.name.equals(c.get("un")) || !secret(a, c.get("pw"))) {
                return fail(401, "please log in again");
            }
            return ok(new JSONObject().put("token", Accounts.token(a)));
        });

        Accounts.on(s, "passport", "login/guestLogin", c -> {
            String dn = c.get("dn");
            if (dn.isEmpty()) {
                return fail(400, "no device number");
            }
            Account a = Accounts.GUESTS.get(dn);
            if (a != null) {
                return ok(Accounts.login(a, false));
            }
            a = Accounts.create();
            a.name = "guest_" + a.id;
            Accounts.GUESTS.put(dn, a);
            return ok(Accounts.login(a, true));
        });
        Accounts.on(s, "passport", "login/normalLogin", c -> {
            Account a = Accounts.named(c.get("un"));
            if (a == null || !secret(a, c.get("pw"))) {
                return fail(401, "wrong account or password");
            }
            return ok(Accounts.login(a, false));
        });
        Accounts.on(s, "passport", "login/googleLogin", c -> {
            if (c.get("google_id").isEmpty() || c.get("google_token").isEmpty()) {
                return fail(400, "Google sign-in failed");
            }
            Account a = linked(c.get("google_id"), "");
            if (a != null) {
                return ok(Accounts.login(a, false));
            }
            a = Accounts.create();
            a.name = "google_" + a.id;
            bindGoogle(a, c);
            return ok(Accounts.login(a, true));
        });
        Accounts.on(s, "passport", "login/facebookLogin", c -> {
            if (c.get("facebookid").isEmpty() || c.get("access_token").isEmpty()) {
                return fail(400, "Facebook login failed");
            }
            Account a = linked("", c.get("facebookid"));
            if (a != null) {
                return ok(Accounts.login(a, false));
            }
            a = Accounts.create();
            a.name = "fb_" + a.id;
            a.fbId = c.get("facebookid");
            return ok(Accounts.login(a, true));
        });
        Accounts.on(s, "passport", "login/vkLogin", c -> {
            if (c.get("vkid").isEmpty() || c.get("access_token").isEmpty()) {
                return fail(400, "VK login failed");
            }
            for (Account a : Accounts.ACCOUNTS) {
                if (c.get("vkid").equals(a.vkId)) {
                    return ok(Accounts.login(a, false));
                }
            }
            Account a = Accounts.create();
            a.name = "vk_" + a.id;
            a.vkId = c.get("vkid");
            return ok(Accounts.login(a, true));
        });
        Accounts.on(s, "passport", "login/isBindEmail", c ->
                ok(new JSONObject().put("isBind", emailOwner(c.get("email_addr")) != null ? 1 : 0)));
        Accounts.onAccount(s, "passport", "login/userLogout", (c, a) -> {
            Accounts.TOKENS.remove(c.get("t"));
            return ok(null);
        });

        Accounts.on(s, "passport", "register/sendAuthCode", c -> {
            String email = c.get("un");
            if (email.isEmpty() || emailOwner(email) != null) {
                return fail(409, "email empty or already registered");
            }
            Accounts.issueCode(email);
            return ok(null);
        });
        Accounts.on(s, "passport", "register/emailReg", c -> {
            String email = c.get("un");
            if (email.isEmpty() || emailOwner(email) != null) {
                return fail(409, "email empty or already registered");
            }
            if (c.get("pw").isEmpty()) {
                return fail(400, "no password");
            }
            if (!Accounts.useCode(email, c.get("auth_code"))) {
                return fail(403, "wrong auth code");
            }
            Account a = Accounts.create();
            a.name = email;
            a.email = email;
            a.pw = c.get("pw");
            return ok(Accounts.login(a, true));
        });

        Accounts.onAccount(s, "passport", "bind/sendAuthCode", (c, a) -> {
            String email = c.get("email_addr");
            Account owner = emailOwner(email);
            if (email.isEmpty() || owner != null && owner != a) {
                return fail(409, "email empty or bound to another account");
            }
            Accounts.issueCode(email);
            return ok(null);
        });
        Accounts.onAccount(s, "passport", "bind/sendAuthCodeOld", (c, a) -> {
            if (a.email.isEmpty()) {
                return fail(400, "no email bound");
            }
            Accounts.issueCode(a.email);
            return ok(null);
        });
        Accounts.onAccount(s, "passport", "bind/bindEmail", (c, a) -> {
            String email = c.get("email_addr");
            if (!a.email.isEmpty() || email.isEmpty() || emailOwner(email) != null) {
                return fail(409, "email already bound");
            }
            Object bad = passwords(c);
            if (bad != null) {
                return bad;
            }
            if (!Accounts.useCode(email, c.get("auth_code"))) {
                return fail(403, "wrong auth code");
            }
            a.email = email;
            a.pw = c.get("passwd");
            return ok(new JSONObject().put("bind_email", a.email).put("bind_username", a.boundName()));
        });
        Accounts.onAccount(s, "passport", "bind/bindGoogleid", (c, a) -> {
            if (c.get("google_id").isEmpty() || c.get("google_token").isEmpty()) {
                return fail(400, "Google sign-in failed");
            }
            if (!a.googleId.isEmpty() || linked(c.get("google_id"), "") != null) {
                return fail(409, "Google account already bound");
            }
            bindGoogle(a, c);
            return ok(new JSONObject().put("bind_username", a.boundName()));
        });
        Accounts.onAccount(s, "passport", "bind/bindFacebookid", (c, a) -> {
            if (c.get("facebookid").isEmpty() || c.get("access_token").isEmpty()) {
                return fail(400, "Facebook login failed");
            }
            if (!a.fbId.isEmpty() || linked("", c.get("facebookid")) != null) {
                return fail(409, "Facebook account already bound");
            }
            a.fbId = c.get("facebookid");
            return ok(new JSONObject().put("bind_username", a.boundName()));
        });
        Accounts.onAccount(s, "passport", "bind/unBind", (c, a) -> {
            String type = c.get("type");
            if ("2".equals(type) && !a.googleId.isEmpty()) {
                a.googleId = "";
                a.googleName = "";
            } else if ("3".equals(type) && !a.fbId.isEmpty()) {
                a.fbId = "";
            } else {
                return fail(404, "not bound");
            }
            return ok(null);
        });

        Accounts.on(s, "passport", "account/sendAuthCode", c -> {
            String email = c.get("email_addr");
            if (emailOwner(email) == null) {
                return fail(404, "email not registered");
            }
            Accounts.issueCode(email);
            return ok(null);
        });
        Accounts.on(s, "passport", "account/modifyPasswd", c -> {
            Account a = emailOwner(c.get("email_addr"));
            if (a == null) {
                return fail(404, "email not registered");
            }
            return newPassword(a, a.email, c);
        });
        Accounts.onAccount(s, "passport", "account/changePasswd", (c, a) -> {
            if (a.email.isEmpty()) {
                return fail(400, "no email bound");
            }
            return newPassword(a, a.email, c);
        });

        Accounts.onAccount(s, "passport", "game/bindInfo", (c, a) -> ok(new JSONObject()
                .put("bindEmail", bound(a.email, !a.email.isEmpty()))
                .put("bindFB", bound(a.fbId, !a.fbId.isEmpty()))
                .put("bindGoogle", bound(a.googleName, !a.googleId.isEmpty()))));
        Accounts.onAccount(s, "passport", "game/enterGame", (c, a) -> {
            String server = c.get("ps");
            if (server.isEmpty() || c.get("cr").isEmpty()) {
                return fail(400, "no server or role");
            }
            String key = a.id + "/" + server + "/" + c.get("cr");
            String role = Accounts.ROLES.get(key);
            boolean first = role == null;
            if (first) {
                role = String.valueOf(Accounts.ROLES.size() + 1);
                Accounts.ROLES.put(key, role);
            }
            return ok(new JSONObject().put("isFirstRole", first ? "1" : "0").put("server_id", server)
                    .put("role_id", role).put("session_id", Accounts.random(16)));
        });
        Accounts.onAccount(s, "passport", "game/roleLevel", (c, a) -> ownRole(a, c.get("ri")));
        Accounts.onAccount(s, "passport", "stat/gameHeart", (c, a) -> ownRole(a, c.get("ri")));
        Accounts.onAccount(s, "passport", "game/share", (c, a) ->
                ok(new JSONObject().put("cotx", String.format(Accounts.SHARE_TEXT, a.id)).put("imgu", files + "share.png")));

        Accounts.onAccount(s, "passport", "channel/menu", (c, a) -> {
            JSONArray menus = new JSONArray();
            for (String[] m : Accounts.MENUS) {
                menus.put(new JSONObject().put("id", Integer.parseInt(m[0])).put("title", m[1])
                        .put("icon_url", files + "menu.png").put("red", 0).put("des", m[2]).put("jump_url", files + m[3]));
            }
            return ok(new JSONObject().put("showRedDot", unread(a))
                    .put("logoutMenu", new JSONObject().put("title", "Delete account").put("jump_url", files + "delete"))
                    .put("menuList", menus));
        });
        Accounts.onAccount(s, "passport", "msg/list", (c, a) -> {
            JSONArray list = new JSONArray();
            for (String[] m : Accounts.MESSAGES) {
                list.put(message(m, files));
            }
            return ok(new JSONObject().put("msgList", list).put("showRedDot", unread(a)));
        });
        Accounts.onAccount(s, "passport", "msg/dialog", (c, a) -> {
            JSONArray list = new JSONArray();
            for (String[] m : Accounts.MESSAGES) {
                if ("1".equals(m[5]) && !a.events.contains("2:2:" + m[0]) && list.length() == 0) {
                    list.put(message(m, files));
                }
            }
            return ok(new JSONObject().put("msgList", list).put("showRedDot", unread(a)));
        });
        Accounts.onAccount(s, "passport", "msg/event", (c, a) -> {
            for (String id : c.get("msid").split(",")) {
                a.events.add(c.get("msty") + ":" + c.get("opty") + ":" + id);
            }
            return ok(null);
        });
    }

    /** The MD5 password, or the secret a guest or third-party login was given. */
    private static boolean secret(Account a, String pw) {
        return !pw.isEmpty() && (pw.equals(a.pw) || pw.equals(a.cp));
    }

    private static Account emailOwner(String email) {
        for (Account a : Accounts.ACCOUNTS) {
            if (!email.isEmpty() && email.equals(a.email)) {
                return a;
            }
        }
        return null;
    }

    /** The account a Google id or a Facebook id is bound to. */
    private static Account linked(String googleId, String fbId) {
        for (Account a : Accounts.ACCOUNTS) {
            if (!googleId.isEmpty() && googleId.equals(a.googleId) || !fbId.isEmpty() && fbId.equals(a.fbId)) {
                return a;
            }
        }
        return null;
    }

    private static void bindGoogle(Account a, StandInServer.Call c) {
        a.googleId = c.get("google_id");
        a.googleName = c.get("google_display_name").isEmpty() ? c.get("google_email") : c.get("google_display_name");
    }

    /** A failure when passwd is empty or differs from passwd_repeat, else null. */
    private static Object passwords(StandInServer.Call c) throws Exception {
        return c.get("passwd").isEmpty() || !c.get("passwd").equals(c.get("passwd_repeat"))
                ? fail(400, "passwords empty or different") : null;
    }

    private static Object newPassword(Account a, String email, StandInServer.Call c) throws Exception {
        Object bad = passwords(c);
        if (bad != null) {
            return bad;
        }
        if (!Accounts.useCode(email, c.get("auth_code"))) {
            return fail(403, "wrong auth code");
        }
        a.pw = c.get("passwd");
        return ok(null);
    }

    private static JSONObject bound(String title, boolean isBind) throws Exception {
        return new JSONObject().put("bindTitle", title).put("isBind", isBind ? 1 : 0);
    }

    private static Object ownRole(Account a, String role) throws Exception {
        for (Map.Entry<String, String> e : Accounts.ROLES.entrySet()) {
            if (e.getKey().startsWith(a.id + "/") && e.getValue().equals(role)) {
                return ok(null);
            }
        }
        return fail(404, "unknown role");
    }

    /** 1 while a message of the list has not been seen in it. */
    private static int unread(Account a) {
        for (String[] m : Accounts.MESSAGES) {
            if (!a.events.contains("1:1:" + m[0])) {
                return 1;
            }
        }
        return 0;
    }

    private static JSONObject message(String[] m, String files) throws Exception {
        return new JSONObject().put("id", m[0]).put("title", m[1]).put("desc_content", m[2])
                .put("add_time", m[3]).put("url", files + m[4]).put("is_dialog", m[5]);
    }
}
