/*
 * Works the SDK's UI through Robolectric as a player would. open finds the FloatBallLayout among
 * the views held by Robolectric's window manager, taps it, and waits for a new NewInfoDialog.
 * dialog and showing look up the newest showing dialog of a type among those ShadowDialog has
 * recorded. view finds a child by resource id name in the app package, and click, type, rows and
 * row build on it; rows and row read the title of each child of the ListView named list.
 */
package com.weldeno.moduel.info;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.weldeno.moduel.floatball.view.FloatBallLayout;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import standin.Host;

/** Test helper: the account centre of a logged-in game, reached as a player does, from the float ball. */
public final class AccountCentre {

    private AccountCentre() {
    }

    /** Taps the float ball and returns the menu it opens. */
    public static NewInfoDialog open(Activity game) throws Exception {
        FloatBallLayout ball = null;
        // If more than one FloatBallLayout is attached, the last one found is used.
        for (View v : Shadow.<ShadowWindowManagerImpl>extract(game.getSystemService(WindowManager.class)).getViews()) {
            if (v instanceof FloatBallLayout) {
                ball = (FloatBallLayout) v;
            }
        }
        if (ball == null) {
            throw new AssertionError("no float ball");
        }
        // The menu showing before the tap is noted, so the wait needs a different dialog and is
        // not met by the old one still up.
        NewInfoDialog before = showing(NewInfoDialog.class);
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, with no move between them.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.await(() -> showing(NewInfoDialog.class) != null && showing(NewInfoDialog.class) != before);
        return showing(NewInfoDialog.class);
    }

    /** Waits for a dialog of the type to show and returns the newest. */
    public static <T extends Dialog> T dialog(Class<T> type) throws Exception {
        Host.await(() -> showing(type) != null);
        return showing(type);
    }

    /** The newest showing dialog of the type, else null. */
    public static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walking from the end returns the most recently shown dialog; dismissed dialogs are
        // skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    public static <T extends View> T view(View root, String name) {
        // A name with no matching view under root throws an AssertionError naming it, so a test
        // fails at the lookup rather than later on a null.
        T v = root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
        if (v == null) {
            throw new AssertionError("no view " + name);
        }
        return v;
    }

    public static <T extends View> T view(Dialog d, String name) {
        // A dialog's views are searched from its window's decor view, which holds the dialog's
        // whole content.
        return view(d.getWindow().getDecorView(), name);
    }

    public static void click(Dialog d, String name) {
        view(d, name).performClick();
    }

    public static void type(Dialog d, String name, String text) {
        AccountCentre.<TextView>view(d, name).setText(text);
    }

    public static List<String> rows(Dialog d) {
        return rows(d.getWindow().getDecorView());
    }

    public static void row(Dialog d, String title) {
        row(d.getWindow().getDecorView(), title);
    }

    /** The titles of the rows of the list "list". */
    public static List<String> rows(View root) {
        ListView list = view(root, "list");
        List<String> titles = new ArrayList<>();
        // Only children the ListView has laid out are read, so rows outside the visible area are
        // not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(AccountCentre.<TextView>view(list.getChildAt(i), "title").getText().toString());
        }
        return titles;
    }

    /** Clicks the row of the list "list" with the title. */
    public static void row(View root, String title) {
        ListView list = view(root, "list");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AccountCentre.<TextView>view(list.getChildAt(i), "title").getText().toString().equals(title)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // The error lists the titles that were found, so a failed lookup shows what the list held.
        throw new AssertionError("no row " + title + " in " + rows(root));
    }
}
