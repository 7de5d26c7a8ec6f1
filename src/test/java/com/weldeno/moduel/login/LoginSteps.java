package com.weldeno.moduel.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jallatro.PayByOthers;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import standin.Host;

/** Test helper: the game started and inited as the Lua side does it, and the login dialogs worked by view name. */
final class LoginSteps {

    /** When each view was tapped last, on the clock of the SDK's click guard, which drops a second tap within 1 s. */
    private static final Map<View, Long> TAPPED = new HashMap<>();
    /** When openHub's login had run, on the clock of the SDK's guard, which drops a second login within 3 s. */
    private static long loggedIn;

    private LoginSteps() {
    }

    /** Lua's login call, then "change user" on the auto-login dialog before its 2 s: the login hub. */
    static NewLoginDialog openHub(int callback) throws Exception {
        PayByOthers.sdkDoLoign(callback);
        shadowOf(Looper.getMainLooper()).idle();
        loggedIn = Calendar.getInstance().getTimeInMillis();
        tap(ShadowDialog.getLatestDialog(), "ch_dialog_change_user");
        return (NewLoginDialog) ShadowDialog.getLatestDialog();
    }

    /** Lua's logout; then the SDK's 3 s guard between two logins passes. */
    static void logout() throws Exception {
        int before = Host.lua().size();
        PayByOthers.sdkDoLogout();
        Host.await(() -> Host.lua().size() > before);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(Math.max(0, loggedIn + 3100 - Calendar.getInstance().getTimeInMillis()));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Dialog dialog, String name) {
        return (T) dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id", Host.PACKAGE));
    }

    static void type(Dialog dialog, String name, String text) {
        ((TextView) view(dialog, name)).setText(text);
    }

    static void tap(Dialog dialog, String name) throws Exception {
        View v = view(dialog, name);
        Long last = TAPPED.get(v);
        if (last != null) {
            Thread.sleep(Math.max(0, last + 1100 - Calendar.getInstance().getTimeInMillis()));
        }
        TAPPED.put(v, Calendar.getInstance().getTimeInMillis());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the dialog that opens next, of the given class. */
    static <T extends Dialog> T await(Class<T> cls) throws Exception {
        Host.await(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return cls.cast(ShadowDialog.getLatestDialog());
    }

    /** The last thing the Lua function got, "" for nothing. */
    static String lastLua(int callback) {
        String last = "";
        for (String call : Host.lua()) {
            if (call.startsWith(callback + " ")) {
                last = call.substring(String.valueOf(callback).length() + 1);
            }
        }
        return last;
    }
}
