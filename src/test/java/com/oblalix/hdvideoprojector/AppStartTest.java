/*
 * Boots the app under Robolectric against a local HTTP server that serves files from stubs/config,
 * then keeps building whatever activity the current top one starts until a splash screen is on
 * top, and draws that screen to a PNG. The config URL reaches the app through a system property,
 * and a sticky connectivity broadcast goes out before launch. The finally block clears the
 * property, the static AdHelper.adData and the server, so later tests in the same JVM don't see
 * them.
 */
package com.oblalix.hdvideoprojector;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

import app.promo.AdHelper;
import mediastore.VideoStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: serves stubs/config on this machine, boots the app through its manifest
 * (MyApplication, then the launcher), follows the screens it opens, prints the one on top and
 * writes a PNG of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Regex matched against the top activity's simple name; reaching either splash class ends the
     * walk below.
     */
    private static final String SPLASH = "S_(First|Second)SplashActivity";

    @Test
    public void startsFromTheLauncherToASplashScreen() throws Exception {
        HttpServer server;
        try {
            // the port the config's promo art names
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        } catch (BindException e) {
            // Falls back to any free port when the fixed one is taken; the config URL below reads
            // the port actually bound, so the config itself still loads.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        server.createContext("/", exchange -> {
            // Maps the request path onto stubs/config, e.g. /app_config.json reads
            // stubs/config/app_config.json.
            File file = new File("stubs/config" + exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file gets 404, and an empty body is sent with length -1, which tells
            // HttpServer to send no body at all.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        System.setProperty("hdvp.config.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/app_config.json");
        // Registers VideoStoreProvider under the MediaStore authority so media queries made during
        // boot reach it.
        Robolectric.setupContentProvider(VideoStoreProvider.class, MediaStore.AUTHORITY);
        try {
            assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // the system's sticky connectivity broadcast, which the splash screens' receiver reloads on
            RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Activity top = start(launch);
            // Runs at most 200 rounds. Each round sleeps 20 ms of real time so server requests on
            // other threads can finish, then advances the main looper 100 ms, so the walk gives up
            // after about 4 s real and 20 s looper time.
            for (int step = 0; step < 200 && !top.getClass().getSimpleName().matches(SPLASH); step++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(top).getNextStartedActivity();
                // Implicit intents have no component and cannot be built here, so they are skipped
                // and the current top stays.
                if (next != null && next.getComponent() != null) {
                    top = start(next);
                }
            }
            // Twenty more rounds of a 50 ms sleep and a looper idle let work posted after the
            // splash appeared land before the screen is checked and drawn.
            for (int step = 0; step < 20; step++) {
                Thread.sleep(50);
                shadowOf(getMainLooper()).idle();
            }
            System.out.println("Top activity: " + top.getClass().getName());
            assertTrue(top.getClass().getSimpleName().matches(SPLASH));

            View root = top.getWindow().getDecorView();
            // Nothing lays the window out in the test, so the decor view is measured and laid out
            // at exactly 480x800 to match the bitmap before drawing.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // compress returns false if the PNG could not be written, which fails the test.
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
            }
            System.out.println("Screen: " + png.getAbsolutePath());
        } finally {
            System.clearProperty("hdvp.config.url");
            AdHelper.adData = null;
            server.stop(0);
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not an Activity; setup()
        // drives it through create, start and resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
