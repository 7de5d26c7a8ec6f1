/*
 * Checks that CHPlatform initialises with no channel plugins configured and falls back to the fake
 * user. The application life manager is attached first so that InternalConfig holds the SDK
 * params. The plugin names are then emptied, and init runs on a built activity, with the listener
 * storing the InitResult for the asserts.
 */
package com.selririo.mwsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.selririo.mwsdk.internal.ApplicationLifeManager;
import com.selririo.mwsdk.internal.SDKParams;
import com.selririo.mwsdk.internal.biz.InternalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CHPlatformTest {

    /**
     * Set by the listener; it is checked right after init returns, so the result has to arrive
     * during the call.
     */
    private InitResult initResult;

    @Test
    public void initWithNoPluginClassReachesFakeUserAndInitResult() {
        Application app = RuntimeEnvironment.getApplication();
        new ApplicationLifeManager(app).attachBaseContext(app);
        // The developer config names no user or pay plugin.
        SDKParams config = InternalConfig.getInstance().getSDKParams();
        // Empty names leave no user or pay plugin class to load.
        config.put("CH_PLUGIN_1", "");
        config.put("CH_PLUGIN_2", "");

        CHPlatform platform = CHPlatform.getInstance();
        platform.setSDKListener(new DefaultSdkEventListener() {
            @Override
            public void onInitResult(InitResult result) {
                initResult = result;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init needs an activity that has already been created and resumed, which setup provides.
        platform.init(activity);

        assertNotNull(initResult);
        assertTrue(initResult.success);
        // The fake user supports login but not role info, which a channel plugin handles.
        assertTrue(platform.isSupportMethod(CHMethod.Login));
        assertFalse(platform.isSupportMethod(CHMethod.SetRoleInfo));
    }
}
