// The Xo demo's start (not a test): the demo screen com.prirerix.demo.MainActivity under Robolectric, its host here,
// against the stand-in server. Run it with: mvn test -Dtest=StartDemo
package standin;

import com.brivalin.comm.XoApplication;
import com.prirerix.demo.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = XoApplication.class)
public class StartDemo {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.get();
    }

    @Test
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }
}
