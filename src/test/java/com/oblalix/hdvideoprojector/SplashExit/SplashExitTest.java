/*
 * Robolectric tests for the splash, exit, thank-you and privacy web screens, run against the
 * served stub config from the base class. Each test builds a screen with start and drives clicks,
 * back presses or lifecycle calls. It then checks started intents, request codes, toasts,
 * visibility and grid sizes. Some tests change static AdHelper fields, or make unresolvable
 * intents throw through checkActivities(true), to reach the fallback branches.
 */
package com.oblalix.hdvideoprojector.SplashExit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.AllBtnActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.ContinueActivity;
import com.oblalix.hdvideoprojector.R;
import com.oblalix.hdvideoprojector.SplashExit.activities.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.promo.AdHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashExitTest extends ScreensTestBase {

    /**
     * Builds the screen through create, start and resume, then idles so that work posted during
     * those calls has run before the test inspects it.
     */
    static <T extends Activity> T start(Class<T> c) {
        T a = Robolectric.buildActivity(c).setup().get();
        idle();
        return a;
    }

    static RecyclerView grid(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // A RecyclerView binds no view holders until it is laid out, so the grid is measured and
        // laid out at 1080x1920; findViewHolderForAdapterPosition depends on this.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    static String toast() {
        // Text of the most recent toast, or null when none has shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void firstSplashAsksPermissionsShowsPromoGridAndStartsAfterAd() {
        // Marks the WRITE_SETTINGS app op as errored, so the screen treats settings access as not
        // granted and opens the manage-write-settings page checked below.
        shadowOf((AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Activity.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ERRORED);
        S_FirstSplashActivity a = start(S_FirstSplashActivity.class);
        // Storage permissions are requested with code 1111, read and write in that order.
        assertEquals(1111, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        Intent settings = next(a);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
        next(a); // the permission request
        assertEquals(View.GONE, a.findViewById(R.id.tv_nodata).getVisibility());
        // Three apps from the served config fill the first splash grid.
        assertEquals(3, grid(a, R.id.rvApplist).getAdapter().getItemCount());

        // The forward ad sits between the tap and the second splash; the first splash finishes
        // after starting it.
        assertEquals(S_SecondSplashActivity.class.getName(), afterAd(a, R.id.ll_getstart).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void promoGridShowsIconAndNameAndTapOpensStorePage() {
        S_ExitActivity a = start(S_ExitActivity.class);
        RecyclerView rv = grid(a, R.id.rvApplist);
        // The exit grid holds two entries from the same config; its first cell is checked for name
        // and icon, and a tap opens that app's store page.
        assertEquals(2, rv.getAdapter().getItemCount());
        View cell = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("File Manager", ((TextView) cell.findViewById(R.id.tv_app_name)).getText().toString());
        assertTrue(cell.findViewById(R.id.iv_app_icon) instanceof ImageView);
        cell.performClick();
        Intent store = next(a);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.sample.files"), store.getData());
    }

    @Test
    public void receiverReloadsListsOnEachBroadcastAndEmptyListShowsNoData() throws Exception {
        // An empty config leaves both screens' lists empty, so each shows the no-data text and
        // hides the grid.
        config(new JSONObject("{}"));
        S_FirstSplashActivity first = start(S_FirstSplashActivity.class);
        S_ExitActivity exit = start(S_ExitActivity.class);
        for (Activity a : new Activity[]{first, exit}) {
            assertEquals(View.VISIBLE, a.findViewById(R.id.tv_nodata).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.rvApplist).getVisibility());
        }
        // Reapplying the config and resending the sticky broadcast makes both running screens
        // reload: three items on the first splash, two on the exit screen.
        served();
        idle();
        assertEquals(View.GONE, first.findViewById(R.id.tv_nodata).getVisibility());
        assertEquals(3, ((RecyclerView) first.findViewById(R.id.rvApplist)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) exit.findViewById(R.id.rvApplist)).getAdapter().getItemCount());
    }

    @Test
    public void secondSplashRatePrivacyAndMoreApps() {
        // The controller is kept so the lifecycle can be replayed below.
        ActivityController<S_SecondSplashActivity> screen = Robolectric.buildActivity(S_SecondSplashActivity.class).setup();
        S_SecondSplashActivity a = screen.get();
        idle();
        assertEquals(3, grid(a, R.id.rv_splash_apps).getAdapter().getItemCount());
        a.findViewById(R.id.iv_rate2).performClick();
        assertEquals(Uri.parse("market://details?id=" + a.getPackageName()), next(a).getData());
        a.findViewById(R.id.iv_privacy).performClick();
        assertEquals(S_WebActivity.class.getName(), next(a).getComponent().getClassName());
        // Back from the privacy page: the sticky broadcast reloads the laid-out grid
        screen.pause().stop().restart().resume();
        idle();
        assertEquals(3, grid(a, R.id.rv_splash_apps).getAdapter().getItemCount());
        a.findViewById(R.id.iv_more).performClick();
        assertEquals(Uri.parse(AdHelper.getInstance(a).moreAppsUrl), next(a).getData());

        // From here, an intent that no activity resolves throws, so the rate tap falls back to a
        // toast instead of a start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.findViewById(R.id.iv_rate2).performClick();
        assertEquals("Please Check Internet Connenction", toast());
        // A null privacy URL and an empty more-apps URL each end in a toast instead of a start,
        // and the two buttons use different toast texts.
        AdHelper.getInstance(a).privacyPolicyUrl = null;
        AdHelper.getInstance(a).moreAppsUrl = "";
        ShadowToast.reset();
        a.findViewById(R.id.iv_privacy).performClick();
        assertEquals("Please Check Internet Connection", toast());
        ShadowToast.reset();
        a.findViewById(R.id.iv_more).performClick();
        assertEquals("Please Check Internet Connenction", toast());

        // With no active network, even a valid privacy URL only toasts and starts nothing.
        shadowOf((ConnectivityManager) a.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdHelper.getInstance(a).privacyPolicyUrl = "https://example.com/privacy-policy";
        ShadowToast.reset();
        a.findViewById(R.id.iv_privacy).performClick();
        assertEquals("Please Check Internet Connection", toast());
        assertNull(next(a));
    }

    @Test
    public void secondSplashStartFollowsContinueFlag() {
        S_SecondSplashActivity a = start(S_SecondSplashActivity.class);
        Intent i = afterAd(a, R.id.iv_start);
        // By default start leads to ContinueActivity, started for result with code 111; with
        // continueEnabled set to "0" it leads to AllBtnActivity.
        assertEquals(ContinueActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(111, shadowOf(a).getNextStartedActivityForResult().requestCode);
        AdHelper.continueEnabled = "0";
        assertEquals(AllBtnActivity.class.getName(), afterAd(a, R.id.iv_start).getComponent().getClassName());
    }

    @Test
    public void secondSplashBackShowsExitOrNeedsTwoPresses() {
        S_SecondSplashActivity a = start(S_SecondSplashActivity.class);
        a.onBackPressed();
        assertEquals(S_ExitActivity.class.getName(), next(a).getComponent().getClassName());
        // With the exit ad on, back starts the exit screen for result with code 3.
        assertEquals(3, shadowOf(a).getNextStartedActivityForResult().requestCode);

        // With the exit ad off, back needs two presses, and the first one only toasts.
        AdHelper.exitAdEnabled = "0";
        a.onBackPressed();
        assertEquals("Please click BACK again to exit", toast());
        assertFalse(a.isFinishing());
        // Advancing the looper 2001 ms lapses the first press, so the next press counts as a first
        // press again and the one right after it finishes.
        ShadowLooper.idleMainLooper(2001, TimeUnit.MILLISECONDS);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Finishing on a double back starts no other screen.
        assertNull(next(a));
    }

    @Test
    public void webPageLoadsPrivacyUrlAndHandsOtherSchemesOn() {
        S_WebActivity a = start(S_WebActivity.class);
        assertTrue(a.getSupportActionBar() != null);
        WebView web = a.findViewById(R.id.wvPrivacyPolicy);
        assertEquals("https://example.com/privacy-policy", shadowOf(web).getLastLoadedUrl());
        // An https link stays in the WebView (false), while a mailto link is handed to an
        // ACTION_VIEW intent (true).
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/x"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:a@example.com"));
        assertEquals(Uri.parse("mailto:a@example.com"), next(a).getData());
        // The action bar's home item finishes the page.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void webPageLinkWithNoAppForItStaysOnThePage() {
        S_WebActivity a = start(S_WebActivity.class);
        WebView web = a.findViewById(R.id.wvPrivacyPolicy);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With no app for tel:, the link is still consumed, but nothing starts and the page stays
        // open.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:123"));
        assertNull(next(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void exitBackShowsPanelYesThanksNoCloses() {
        S_ExitActivity a = start(S_ExitActivity.class);
        View panel = a.findViewById(R.id.exit_dialog);
        // The exit panel stays hidden until back, which shows it with an animation instead of
        // finishing.
        assertEquals(View.GONE, panel.getVisibility());
        a.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(panel.getAnimation());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.txtYes).performClick();
        // Yes starts the thank-you screen and finishes; No, on a fresh screen, finishes without
        // starting anything.
        assertEquals(S_ThankyouActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());

        S_ExitActivity b = start(S_ExitActivity.class);
        b.findViewById(R.id.txtNo).performClick();
        assertTrue(b.isFinishing());
        assertNull(next(b));
    }

    @Test
    public void thankyouRateExitCancelAndStars() {
        S_ThankyouActivity a = start(S_ThankyouActivity.class);
        // 200 ms of looper time lets the star animation begin before its AnimationDrawable is
        // read: 18 frames, played once.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        AnimationDrawable stars = (AnimationDrawable) ((ImageView) a.findViewById(R.id.ratingbar)).getDrawable();
        assertEquals(18, stars.getNumberOfFrames());
        assertTrue(stars.isOneShot());

        a.findViewById(R.id.exit_rate).performClick();
        assertEquals(Uri.parse("market://details?id=" + a.getPackageName()), next(a).getData());
        // While unresolvable intents throw, rate shows the no-Play toast; checkActivities(false)
        // then restores normal starts for the cancel and exit checks.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.findViewById(R.id.exit_rate).performClick();
        assertEquals("You don't have Google Play installed", toast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        a.findViewById(R.id.exit_dialog_cancel).performClick();
        // Cancel goes back to the first splash; exit on a fresh screen just finishes.
        assertEquals(S_FirstSplashActivity.class.getName(), next(a).getComponent().getClassName());
        S_ThankyouActivity b = start(S_ThankyouActivity.class);
        b.findViewById(R.id.exit_dialog_exit).performClick();
        assertTrue(b.isFinishing());
    }
}
