/*
 * Robolectric tests for the hub screens: the continue screen, the all-buttons hub and the select
 * screen that introduces one feature. Each screen is started with an int "pos" extra, and the
 * tests compare where it leads through a "Class#pos" string. `afterAd`, `next` and `idle` come
 * from `ScreensTestBase`. The static `AdHelper.selectScreenFlag` decides whether the hub opens the
 * select screen or the feature itself.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoPlayer.AC_HVP1_FileActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity.HP_MainActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_activity.HOTP_W_MainActivity;
import com.oblalix.hdvideoprojector.R;
import com.oblalix.hdvideoprojector.SplashExit.ScreensTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.promo.AdHelper;

@RunWith(RobolectricTestRunner.class)
public class HubScreensTest extends ScreensTestBase {

    /**
     * Builds the activity with the given "pos" extra and runs it to resumed. It then runs the
     * pending main-looper work so that posted view changes are in place before the test reads
     * them.
     */
    static <T extends Activity> T start(Class<T> c, int pos) {
        T a = Robolectric.buildActivity(c, new Intent().putExtra("pos", pos)).setup().get();
        idle();
        return a;
    }

    static String target(Intent i) {
        // Turns an intent into its target class name, followed by "#pos" when the intent carries a
        // "pos" extra. For example, the hub's projector button gives the select screen's name plus
        // "#1", so one string comparison checks both the target and the extra.
        return i.getComponent().getClassName() + (i.hasExtra("pos") ? "#" + i.getIntExtra("pos", 0) : "");
    }

    /**
     * Checks first that the activity is not already finishing, so the final check proves that back
     * itself closed it.
     */
    static void backFinishes(Activity a) {
        assertFalse(a.isFinishing());
        a.onBackPressed();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void continueOpensHubAfterAdRatesAndShowsBanners() {
        ContinueActivity a = start(ContinueActivity.class, 0);
        // Continue leads to the hub with no "pos" extra, so the target is the bare class name.
        assertEquals(AllBtnActivity.class.getName(), target(afterAd(a, R.id.ll_continue)));
        a.findViewById(R.id.ll_rate).performClick();
        // Rate opens a VIEW intent on the store's market URI for the app's own package id.
        Intent rate = next(a);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.oblalix.hdvideoprojector"), rate.getData());
        // served config: qc and pc banners on, mc off
        assertTrue(((ViewGroup) a.findViewById(R.id.rl_anim1)).getChildCount() > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_anim2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_anim3).getVisibility());
        backFinishes(a);
    }

    @Test
    public void hubButtonsReachFeaturesDirectlyOrThroughSelectScreen() {
        AllBtnActivity a = start(AllBtnActivity.class, 0);
        // SDK 35 here: the status saver row is gone from SDK 30 on
        assertEquals(View.GONE, a.findViewById(R.id.ll_statusdownloader).getVisibility());
        // With the flag at its starting value, the three buttons open the select screen with pos
        // 1, 2 and 3.
        assertEquals(SelectBtnActivity.class.getName() + "#1", target(afterAd(a, R.id.ll_videoprojecter)));
        assertEquals(SelectBtnActivity.class.getName() + "#2", target(afterAd(a, R.id.ll_videoplayer)));
        assertEquals(SelectBtnActivity.class.getName() + "#3", target(afterAd(a, R.id.ll_statusdownloader)));
        // With the flag set to "0", the same three buttons skip the select screen and open each
        // feature directly.
        AdHelper.selectScreenFlag = "0";
        assertEquals(HP_MainActivity.class.getName(), target(afterAd(a, R.id.ll_videoprojecter)));
        assertEquals(AC_HVP1_FileActivity.class.getName(), target(afterAd(a, R.id.ll_videoplayer)));
        assertEquals(HOTP_W_MainActivity.class.getName(), target(afterAd(a, R.id.ll_statusdownloader)));
        backFinishes(a);
    }

    @Test
    public void selectScreenShowsChosenFeatureOpensItAfterAdAndShares() {
        String[] titles = {"VIDEO PROJECTOR", "VIDEO PLAYER", "STATUS DOWNLOADER"};
        Class<?>[] targets = {HP_MainActivity.class, AC_HVP1_FileActivity.class, HOTP_W_MainActivity.class};
        // `pos` runs from 1 to 3, and `titles` and `targets` are read at `pos - 1`.
        for (int pos = 1; pos <= 3; pos++) {
            SelectBtnActivity a = start(SelectBtnActivity.class, pos);
            assertEquals(titles[pos - 1], ((TextView) a.findViewById(R.id.tv_action)).getText().toString());
            assertEquals(targets[pos - 1].getName(), target(afterAd(a, R.id.ll_main)));
            backFinishes(a);
        }
        SelectBtnActivity a = start(SelectBtnActivity.class, 2);
        // With pos 2 (video player), the header image is built from the player drawable.
        assertEquals(R.drawable.iv_videoplayer, shadowOf(((android.widget.ImageView) a.findViewById(R.id.iv_action1)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_anim_header).getVisibility());
        assertTrue(((ViewGroup) a.findViewById(R.id.rl_anim1)).getChildCount() > 0);

        // Share wraps a SEND intent in a chooser. The text is the store link for the app's own
        // package.
        a.findViewById(R.id.ll_share).performClick();
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.oblalix.hdvideoprojector", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
