// The host's part in runs: Android would start the app's process and its activities; under
// Robolectric, this does (see README).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class Host {

    public static final String PACKAGE = "com.madnest.tk.joy";

    private Host() {
    }

    /**
     * Starts the app with the stand-in server, in a process named after the package (the
     * application initialises the SDKs only there). The run needs @LazyApplication(LazyLoad.ON).
     */
    public static Application startApp() throws Exception {
        StandInServer.get();
        Process named = new ProcessBuilder("bash", "-c", "exec -a " + PACKAGE + " cat").start();
        try {
            Thread.sleep(200);
            ShadowProcess.setPid((int) named.pid());
            return RuntimeEnvironment.getApplication();
        } finally {
            named.destroy();
        }
    }

    /** Starts the activity the app asked for last, as Android would. */
    public static Activity launchNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most 30 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** What the Lua side was given so far, one "<function id> <value>" per call. */
    public static List<String> lua() {
        List<String> calls = new ArrayList<>();
        String prefix = "callLuaFunctionWithString ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            if (item.msg.startsWith(prefix)) {
                calls.add(item.msg.substring(prefix.length()));
            }
        }
        return calls;
    }
}
