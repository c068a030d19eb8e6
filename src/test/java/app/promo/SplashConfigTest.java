/*
 * Runs the launcher S_SplashScreen against a JDK HttpServer on the loopback address, which the app
 * finds through the hdvp.config.url system property and which answers with whatever JSON sits in
 * body. Each test sets body and builds the activity through launch. It then uses await to idle the
 * main looper until the started activity or dialog shows up, because the fetch finishes on another
 * thread. The server is started before every test and stopped after it, and the property is
 * cleared, so no test sees another's port. The inherited @After then resets AdHelper's static
 * config.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.oblalix.hdvideoprojector.R;
import com.oblalix.hdvideoprojector.SplashExit.activities.S_FirstSplashActivity;
import com.oblalix.hdvideoprojector.SplashExit.activities.S_SecondSplashActivity;
import com.oblalix.hdvideoprojector.SplashExit.activities.S_SplashScreen;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The launcher fetches the config from a local server and ends in exactly one outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashConfigTest extends PromoTestBase {

    /**
     * Replaced whenever serve runs, so after the retry test rebinds, stopServer stops the new
     * instance rather than the dead one.
     */
    HttpServer server;
    /**
     * Written on the test thread by launch and read on the server's handler thread, so it is
     * volatile to make the handler see the latest config.
     */
    volatile String body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from getAddress to
        // build the URL.
        serve(0);
        System.setProperty("hdvp.config.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/app_config.json");
    }

    @After
    public void stopServer() {
        // Cleared before the server stops so that no later test in the same JVM is pointed at this
        // server's port.
        System.clearProperty("hdvp.config.url");
        server.stop(0);
    }

    void serve(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app_config.json", exchange -> {
            // body is read per request rather than when the context is created, so a launch after
            // serve still serves that launch's config.
            byte[] bytes = body.getBytes("UTF-8");
            // Passing the exact byte count sends a fixed-length response, and the
            // try-with-resources close of the stream completes the exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
        });
        server.start();
    }

    S_SplashScreen launch(JSONObject config, Intent intent) {
        body = config.toString();
        // body must be set before setup, because setup runs the activity through create, start and
        // resume, which is where the fetch may begin.
        return Robolectric.buildActivity(S_SplashScreen.class, intent).setup().get();
    }

    @Test
    public void firstSplashFlagChoosesTheNextScreen() throws Exception {
        // Both flag values run in one test. The second launch reuses the server, and AdHelper's
        // static fields carry what each launch filled in.
        for (String flag : new String[] {"1", "0"}) {
            S_SplashScreen splash = launch(servedConfig().put("first_splash", flag), null);
            // await returns as soon as an intent appears; getNextStartedActivity gives null until
            // the fetch result has been posted back and handled.
            Intent next = await(() -> shadowOf(splash).getNextStartedActivity());
            Class<?> expected = flag.equals("1") ? S_FirstSplashActivity.class : S_SecondSplashActivity.class;
            assertEquals(expected.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
        // The screens read what the splash filled in.
        assertEquals(3, AdHelper.getInstance(RuntimeEnvironment.getApplication()).getSplashApps().size());
        // The expected id comes from the served stub config, which the splash stored in the
        // preferences file named after the app package.
        assertEquals("open-1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.oblalix.hdvideoprojector", Context.MODE_PRIVATE).getString("AppOpenID1", ""));
    }

    @Test
    public void withoutTheStoredAppOpenStatusTheOpenAdPathGoesOn() throws Exception {
        S_SplashScreen splash = launch(servedConfig().put("app_open_ad_status", false).put("first_splash", "0"), null);
        Intent next = await(() -> {
            // Advancing the looper clock by a second on each poll lets delayed posts fire, which
            // plain idle in await would leave pending.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shadowOf(splash).getNextStartedActivity();
        });
        assertEquals(S_SecondSplashActivity.class.getName(), next.getComponent().getClassName());
        // A second null poll shows that only one screen was started, so the open-ad path and the
        // normal path did not both fire.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Waits for the dialog and checks its update button's label. It then checks that nothing was
     * started while the dialog is up, clicks, and returns the ACTION_VIEW intent the click
     * started.
     */
    Intent clickDialogButton(S_SplashScreen splash, String label) throws Exception {
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        TextView button = dialog.findViewById(R.id.update);
        assertEquals(label, button.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        button.performClick();
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view;
    }

    @Test
    public void requiredVersionAboveTheAppsShowsTheUpdateDialog() throws Exception {
        // 999 stands above the app's own version, so the required-version check fails and the
        // update dialog replaces navigation.
        S_SplashScreen splash = launch(servedConfig().put("required_version", 999)
                .put("update_link", "https://example.com/update"), null);
        assertEquals("https://example.com/update", clickDialogButton(splash, "Update Now").getDataString());
    }

    @Test
    public void movedAppShowsTheInstallDialog() throws Exception {
        S_SplashScreen splash = launch(servedConfig().put("required_version", 999)
                .put("new_app_link", "https://example.com/new-app"), null);
        assertEquals("https://example.com/new-app", clickDialogButton(splash, "Install Now").getDataString());
    }

    @Test
    public void serverDownOffersRetryAndRetryGoesOnOnceItIsBack() throws Exception {
        // The port is kept so the restarted server can reuse it, and the URL already in the system
        // property keeps working.
        int port = server.getAddress().getPort();
        server.stop(0);
        S_SplashScreen splash = launch(servedConfig(), null);
        AlertDialog retry = (AlertDialog) await(ShadowDialog::getLatestDialog);
        // Nothing retries by itself.
        Thread.sleep(300);
        // The 300 ms sleep gives any background retry time to run, and the 10 s idle fires any
        // delayed post; if still nothing started, only the button retries.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Rebinding the same port works because the old server was stopped with no delay.
        serve(port);
        // The positive button relaunches S_SplashScreen itself rather than refetching in place, so
        // the test builds a fresh instance from the relaunch intent.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent relaunch = await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(S_SplashScreen.class.getName(), relaunch.getComponent().getClassName());
        // The unmodified stub config leads on to the first splash screen once the server answers.
        S_SplashScreen again = launch(servedConfig(), relaunch);
        Intent next = await(() -> shadowOf(again).getNextStartedActivity());
        assertEquals(S_FirstSplashActivity.class.getName(), next.getComponent().getClassName());
    }
}
