/*
 * For a guest, choosing Account and then Change password in the account centre must first show an
 * AlertTipDialog offering to bind the account. The test checks its title, message and both button
 * labels, then that Cancel closes only the tip and leaves the account dialog open.
 */
package com.weldeno.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.jallatro.LoggedInGame;
import com.weldeno.moduel.info.AccountCentre;
import com.weldeno.moduel.info.AccountDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AlertTipDialogTest {

    @Test
    public void aGuestAskingToChangePasswordIsFirstAskedToBindAndCancelCloses() throws Exception {
        Activity game = LoggedInGame.start();
        AccountCentre.row(AccountCentre.open(game), "Account");
        AccountDialog account = AccountCentre.dialog(AccountDialog.class);
        AccountCentre.row(account, "Change password");

        AlertTipDialog tip = AccountCentre.dialog(AlertTipDialog.class);
        // All four texts go in one list so a failure shows every mismatch at once.
        assertEquals(Arrays.asList("Tip", "You are playing as a guest. Bind your account now so you do not lose it?", "OK", "Cancel"),
                Arrays.asList(text(tip, "title"), text(tip, "ch_text_content"), text(tip, "ch_btn_ok"), text(tip, "ch_btn_cancel")));
        AccountCentre.click(tip, "ch_btn_cancel");
        assertFalse(tip.isShowing());
        assertTrue(account.isShowing());
    }

    /**
     * Looks the view up by its resource name through AccountCentre.view and returns its text as a
     * String.
     */
    private static String text(Dialog d, String id) {
        return AccountCentre.<TextView>view(d, id).getText().toString();
    }
}
