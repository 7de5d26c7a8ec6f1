/*
 * Presses back in an inited game and checks that LogoutDialog shows its question and its Exit and
 * Keep playing buttons. Keep playing must close the dialog without finishing the game activity.
 */
package com.weldeno.moduel.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jallatro.LoggedInGame;
import com.ixdevel.zdzl.R;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LogoutDialogTest {

    @Test
    public void theBackKeyInTheGameAsksBeforeExitingAndKeepPlayingCloses() throws Exception {
        AppActivity game = LoggedInGame.inited();

        // Only the key-down event is sent; idling the main looper afterwards lets the dialog show
        // before it is read.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof LogoutDialog && exit.isShowing());
        assertEquals("Do you want to exit the game?", text(exit, R.id.ch_dialog_logout_tv));
        assertEquals("Exit", text(exit, R.id.ch_dialog_logout_continue_exit));
        assertEquals("Keep playing", text(exit, R.id.ch_dialog_logout_down_app));

        exit.findViewById(R.id.ch_dialog_logout_down_app).performClick();
        assertFalse(exit.isShowing());
        // The game still running shows that Keep playing only dismisses the dialog and does not
        // exit.
        assertFalse(game.isFinishing());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
