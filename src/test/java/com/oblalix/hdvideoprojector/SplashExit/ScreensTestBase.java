/*
 * Base for the splash and exit screen tests. Before each test the stub config is applied directly
 * through BaseUpdateActivity.readConfig and the sticky connectivity broadcast is sent. Its static
 * helpers idle the main looper, read started intents and drive a click through the forward ad.
 */
package com.oblalix.hdvideoprojector.SplashExit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import app.promo.BaseUpdateActivity;

/** Served config, the sticky connectivity broadcast, and the forward ad closed by the user. */
public abstract class ScreensTestBase {

    @Before
    public void served() throws Exception {
        // The path is relative to the working directory; tests also call served() mid-test to
        // reapply the config and resend the broadcast.
        config(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/config/app_config.json")))));
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void config(JSONObject json) {
        BaseUpdateActivity.readConfig(RuntimeEnvironment.getApplication(), json);
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Idles first so starts posted to the looper are recorded; each call consumes one started
     * intent and returns null when none is left.
     */
    public static Intent next(Activity a) {
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Clicks v on a, checks that the forward ad shows first, closes it, and returns what started. */
    public static Intent afterAd(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        // Nothing may start before the ad is dismissed.
        assertNull(shadowOf(a).getNextStartedActivity());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // A BACK down and up pair closes the ad dialog, after which the pending screen start is
        // read through next.
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return next(a);
    }
}
