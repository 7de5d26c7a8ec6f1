/*
 * Back on a logged-in game must open a LogoutDialog. Its down-app button only closes it; a second
 * back and the continue-exit button end the process with status 0 and log out on the server. For
 * the click that exits, a SecurityManager is installed whose checkExit throws ExitCalled, so
 * System.exit becomes an exception carrying the status rather than ending the JVM running the
 * tests.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import com.jallatro.LoggedInGame;
import com.weldeno.moduel.logout.LogoutDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppActivityExitTest {

    /** Thrown instead of ending the test's JVM. */
    static class ExitCalled extends SecurityException {
        /**
         * The status given to System.exit, read in the catch below.
         */
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    @Test
    public void backKeyOffersTheExitDialogWhoseExitLogsOutAndEndsTheProcess() throws Exception {
        AppActivity game = LoggedInGame.start();
        StandInServer server = StandInServer.get();

        // true means the activity handled the back key itself.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = exitDialog();
        // The other button only closes the dialog.
        click(dialog, "ch_dialog_logout_down_app");
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog again = exitDialog();
        // Removed in finally, so any later test in the same JVM exits normally again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }

            // Left empty so every other permission check passes, including the
            // setSecurityManager(null) in finally; only exit is blocked.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        // If the click returns without exiting, -1 stays and the assert below fails.
        int exitStatus = -1;
        try {
            click(again, "ch_dialog_logout_continue_exit");
        } catch (ExitCalled e) {
            exitStatus = e.status;
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, exitStatus);
        // Host.await polls until the server has recorded the logout request.
        Host.await(() -> server.calls().contains("passport/login/userLogout"));
    }

    private static Dialog exitDialog() throws Exception {
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof LogoutDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog d, String id) {
        // Ids are looked up by name at run time in the dialog's own package, so the test needs no
        // R class for them.
        d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName())).performClick();
    }
}
