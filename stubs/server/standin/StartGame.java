// The game's start (not a test): org.cocos2dx.lua.AppActivity under Robolectric, its host here,
// against the stand-in server; then the Lua side's first call, init. Run it with: mvn test -Dtest=StartGame
package standin;

import com.jallatro.PayByOthers;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartGame {

    @Test
    public void start() throws Exception {
        Host.startApp();
        Robolectric.buildActivity(AppActivity.class).setup();
        PayByOthers.init(1);
        Host.launchNext(); // the SDK's splash
        Host.await(() -> !Host.lua().isEmpty());
        System.out.println("Lua got: " + Host.lua());
    }
}
