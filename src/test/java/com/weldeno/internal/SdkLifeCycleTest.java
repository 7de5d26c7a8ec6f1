/*
 * Checks that SdkLifeCycle holds a login requested while init is still running and runs it once
 * init finishes. The test saves a user id, name and token in GameParams and calls init, then
 * login. It then fires by hand the InitCallBack that SdkLifeCycle keeps under "Init". The login
 * callback must then receive the saved values, and the game's own init callback must also run.
 */
package com.weldeno.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.weldeno.api.InitCallBack;
import com.weldeno.api.LoginCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkLifeCycleTest {

    @Test
    public void loginCalledBeforeInitIsReplayedWhenInitFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameParams.getInstance().saveUserId("u1");
        GameParams.getInstance().saveUserName("player");
        GameParams.getInstance().saveProperty("token", "tk");
        // One-element arrays let the anonymous callbacks write results that the test reads
        // afterwards.
        final boolean[] initFinished = new boolean[1];
        final String[] loggedIn = new String[1];
        SdkLifeCycle lifeCycle = SdkLifeCycle.getInstance();

        lifeCycle.init(activity, new InitCallBack() {
            @Override
            public void initFinished() {
                initFinished[0] = true;
            }
        });
        lifeCycle.login(activity, new LoginCallBack() {
            @Override
            public void success(String userName, String userId, String token) {
                loggedIn[0] = userName + "/" + userId + "/" + token;
            }

            @Override
            public void failed(String msg) {
            }

            @Override
            public void exit() {
            }
        }, true);
        // Nothing may reach the login callback while init has not answered.
        assertNull(loggedIn[0]);

        // What InitRequestApi does once the init request has answered.
        ((InitCallBack) lifeCycle.getCallBack("Init")).initFinished();

        // success receives the name, id and token, joined here as player/u1/tk from the values
        // saved above.
        assertEquals("player/u1/tk", loggedIn[0]);
        assertTrue(initFinished[0]);
    }
}
