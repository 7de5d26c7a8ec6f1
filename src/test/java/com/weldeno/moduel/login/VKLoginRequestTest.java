/*
 * Runs VKLoginRequest three times with an ILoginUI that records each outcome. The first attempt
 * gets a redirect carrying an access token, the second a redirect carrying an error, and the third
 * cancels the web dialog. login starts the request, waits for VKOpenAuthDialog to show and returns
 * its WebView. The test then passes the redirect URL VK's page would load to that WebView's
 * client. Results are read by index, so their order matches the three attempts.
 */
package com.weldeno.moduel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jallatro.LoggedInGame;
import com.ixdevel.res.RR;
import com.weldeno.internal.GameParams;
import com.weldeno.moduel.login.request.ILoginUI;
import com.weldeno.moduel.login.request.VKLoginRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class VKLoginRequestTest {

    /**
     * All three attempts add to this list, one string per outcome.
     */
    private final List<String> results = new ArrayList<>();

    @Test
    public void theWebDialogsTokenRedirectLogsInThroughVkLoginAndAnErrorOrCancelFails() throws Exception {
        Activity game = LoggedInGame.inited();

        // no VK app here: the web dialog asks VK's page, whose redirect carries the token
        WebView page = login(game);
        // Before any redirect, the dialog loads VK's authorize page with the app's client id.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://oauth.vk.com/authorize?client_id=1000001&"));
        // The client reads the redirect here, with the token in the URL fragment after #.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://oauth.vk.com/blank.html#access_token=vk-token-1&expires_in=0&user_id=7001");
        Host.await(() -> !results.isEmpty());
        assertEquals("success 100001", results.get(0)); // the VK user's own new account
        assertTrue(StandInServer.get().calls().contains("passport/login/vkLogin"));
        // The dialog closes once the token has been used.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        page = login(game);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://oauth.vk.com/blank.html#error=access_denied&error_description=User%20denied%20your%20request");
        Host.await(() -> results.size() == 2);
        // An error redirect fails with code -2, and the message is the URL-decoded
        // error_description.
        assertEquals("failed -2 User denied your request", results.get(1));

        login(game);
        ShadowDialog.getLatestDialog().cancel();
        Host.await(() -> results.size() == 3);
        // A cancel fails with code -1 and the SDK's general failure text.
        assertEquals("failed -1 " + RR.getFailedConstString(), results.get(2));
    }

    /** Starts a VK login as a login screen would, and returns the web dialog's page. */
    private WebView login(final Activity game) throws Exception {
        new VKLoginRequest(new ILoginUI() {
            @Override
            public Activity getActivity() {
                return game;
            }

            @Override
            public void loginFailed(int errorCode, String msg) {
                results.add("failed " + errorCode + " " + msg);
            }

            @Override
            public void loginSuccess() {
                // The user id is read when success is reported, so the entry shows which account
                // the login set.
                results.add("success " + GameParams.getInstance().getUserId());
            }
        }).login();
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof VKOpenAuthDialog && ShadowDialog.getLatestDialog().isShowing());
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The WebView is the first child of the dialog's content view.
        return (WebView) content.getChildAt(0);
    }
}
