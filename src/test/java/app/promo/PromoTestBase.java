package app.promo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the promo tests: the served config file, a reset of AdHelper, and a bounded wait
 * for work posted from a background thread.
 */
public class PromoTestBase {

    /** AdHelper's fields are static: leave the no-config defaults for the test classes after these. */
    @After
    public void noConfig() {
        BaseUpdateActivity.readConfig(RuntimeEnvironment.getApplication(), new JSONObject());
    }

    static JSONObject servedConfig() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/config/app_config.json")), "UTF-8"));
    }

    static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            T v = value.call();
            if (v != null) return v;
            Thread.sleep(25);
        }
        fail("timed out");
        return null;
    }
}
