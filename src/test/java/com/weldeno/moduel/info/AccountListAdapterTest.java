/*
 * Drives a logged-in game's account centre to its Account dialog and checks the Switch account
 * row. That row must close the dialog and clear the user id before the callback registered with
 * WeldeNo.setSwitchEnable runs. Afterwards the window manager must hold no FloatBallLayout.
 */
package com.weldeno.moduel.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.jallatro.LoggedInGame;
import com.weldeno.api.WeldeNo;
import com.weldeno.internal.GameParams;
import com.weldeno.moduel.floatball.view.FloatBallLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AccountListAdapterTest {

    @Test
    public void theSwitchRowOfAGameWithASwitchActionLogsOutAndThenRunsTheAction() throws Exception {
        Activity game = LoggedInGame.start();
        List<String> switched = new ArrayList<>();
        // The callback records whether the user id is empty at the moment it runs, so the list
        // shows the order of events: "logged out" means logout came before the action, and "logged
        // in" would mean it came after.
        WeldeNo.setSwitchEnable(() -> switched.add(TextUtils.isEmpty(GameParams.getInstance().getUserId()) ? "logged out" : "logged in"));

        AccountCentre.row(AccountCentre.open(game), "Account");
        AccountDialog account = AccountCentre.dialog(AccountDialog.class);
        assertEquals(Arrays.asList("Bind account", "Change password", "Payment history", "Delete account", "Switch account"),
                AccountCentre.rows(account));
        AccountCentre.row(account, "Switch account");
        assertFalse(account.isShowing());
        // The action may run after the tap returns, so the list is read only once something has
        // been added.
        Host.await(() -> !switched.isEmpty());
        assertEquals(Arrays.asList("logged out"), switched);
        // Robolectric's shadow window manager lists the views added as windows, which is how the
        // float ball's removal is checked.
        List<View> windows = Shadow.<ShadowWindowManagerImpl>extract(game.getSystemService(WindowManager.class)).getViews();
        assertTrue(windows.stream().noneMatch(v -> v instanceof FloatBallLayout));
    }
}
