/*
 * Starting the app must make it PluginApplication's context. Creating AppActivity must then set
 * the PayByOthers ids to 1001, 2001, 0 and 0. Callbacks given to setLuaCallback reach Lua in call
 * order once the main looper runs. Log lines from the Cocos2dxLuaJavaBridge tag show which
 * callbacks free their Lua function.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jallatro.PayByOthers;
import com.weldeno.external.PluginApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppActivityTest {

    @Test
    public void gameStartsThroughTheMiddlewareAndItsLuaCallbacksReachTheBridge() throws Exception {
        Application app = Host.startApp();
        // CHApplication → TankGpHkApplication → WeldeNo.onApplicationCreate
        assertSame(app, PluginApplication.getContext());

        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(Arrays.asList("1001", "2001", "0", "0"),
                Arrays.asList(PayByOthers.chAppid, PayByOthers.chChannelId, PayByOthers.chsourceId, PayByOthers.chuserId));

        // Callback 7 uses the form with false and 8 the two-argument form; only 8 must show up in
        // the release log below.
        AppActivity.setLuaCallback(7, "{\"result\":\"success\"}", false);
        AppActivity.setLuaCallback(8, "{\"result\":\"logout\"}");
        // The callbacks are posted, so Host.lua stays empty until the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("7 {\"result\":\"success\"}", "8 {\"result\":\"logout\"}"), Host.lua());
        // Only the one-shot callback releases its Lua function.
        assertEquals(Arrays.asList("releaseLuaFunction 8"), ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").stream()
                .map(l -> l.msg).filter(m -> m.startsWith("releaseLuaFunction")).collect(Collectors.toList()));
    }
}
