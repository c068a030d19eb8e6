/*
 * Robolectric tests of the forward-ad flow: each loads a JSON config through
 * BaseUpdateActivity.readConfig, builds ContinueActivity, taps Continue, idles the main looper and
 * inspects the latest dialog and the next started activity. They check when the NativeAdDialog
 * shows and what closes it, that AllBtnActivity starts exactly once per forward tap, and where the
 * call-to-action leads for an https link versus a package id. They also cover what a non-numeric
 * rating does and the animated promo banners.
 */
package app.promo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.AllBtnActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.ContinueActivity;
import com.oblalix.hdvideoprojector.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Forward taps go through the config's in-house ad (or straight on without one), its
 * call-to-action, and the animated promo banners.
 */
@RunWith(RobolectricTestRunner.class)
public class InHouseAdTest extends PromoTestBase {

    /**
     * Set by tapContinue and the banner test; started() reads the intents it launched.
     */
    ContinueActivity screen;

    @Before
    public void reset() {
        // displayStep is static and outlives each test, so it is zeroed to give every test the
        // same starting step.
        NativeAdDialog.displayStep = 0;
    }

    /** Loads the config, opens the Continue screen and taps Continue (a forward ad). */
    NativeAdDialog tapContinue(JSONObject config) {
        // The config is read before the screen is built, so the screen is set up with it.
        BaseUpdateActivity.readConfig(RuntimeEnvironment.getApplication(), config);
        screen = Robolectric.buildActivity(ContinueActivity.class).setup().get();
        screen.findViewById(R.id.ll_continue).performClick();
        // Idling runs the posted work so any dialog is shown before it is read; getLatestDialog is
        // null when none was shown.
        shadowOf(getMainLooper()).idle();
        return (NativeAdDialog) ShadowDialog.getLatestDialog();
    }

    Intent started() {
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivity consumes the intent, so a second null proves the screen was
        // opened only once.
        return shadowOf(screen).getNextStartedActivity();
    }

    static String text(NativeAdDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void inHouseAdShowsThenTheNextScreenOpensOnceOnClose() throws Exception {
        NativeAdDialog ad = tapContinue(servedConfig());
        assertTrue(ad.isShowing());
        assertEquals("Puzzle Game", text(ad, R.id.native_ad_title));
        assertEquals("4.5", text(ad, R.id.txt_rate));
        assertEquals("10K+", text(ad, R.id.txt_download));
        // Nothing starts while the ad is still up.
        assertNull(started());

        // A back press closes on its release; the next screen opens once.
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(AllBtnActivity.class.getName(), started().getComponent().getClassName());
        assertNull(started());
        assertFalse(ad.isShowing());

        // The next ad rotates to the second layout and closes through its close image.
        screen.findViewById(R.id.ll_continue).performClick();
        shadowOf(getMainLooper()).idle();
        NativeAdDialog second = (NativeAdDialog) ShadowDialog.getLatestDialog();
        // Finding this view confirms the second ad uses the other layout.
        assertTrue(second.findViewById(R.id.adPersonalLlCloseInstallBtnsCenter) != null);
        second.findViewById(R.id.ImgClose).performClick();
        assertEquals(AllBtnActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void otherKeysLeaveTheAdShowing() throws Exception {
        NativeAdDialog ad = tapContinue(servedConfig());
        // A full volume-key press, down and up, must neither close the ad nor move on.
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(ad.isShowing());
        assertNull(started());
    }

    @Test
    public void withoutAnInHouseAdTheNextScreenOpensAtOnce() throws Exception {
        JSONObject config = servedConfig();
        // Without custom_ad no dialog is created and the next screen starts straight away.
        config.remove("custom_ad");
        assertNull(tapContinue(config));
        assertEquals(AllBtnActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void callToActionOpensACustomTabForHttpAndTheMarketForAPackage() throws Exception {
        JSONObject config = servedConfig();
        // An https link goes to a Custom Tab: an ACTION_VIEW intent carrying the customtabs
        // session extra.
        config.getJSONObject("custom_ad").put("link", "https://example.com/game");
        tapContinue(config).findViewById(R.id.native_ad_call_to_action).performClick();
        Intent tab = started();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://example.com/game", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        // The served config's link is a package id, which becomes a market details URI.
        tapContinue(servedConfig()).findViewById(R.id.native_ad_call_to_action).performClick();
        assertEquals("market://details?id=com.sample.puzzle", started().getDataString());
    }

    @Test
    public void callToActionWithoutAStoreAppLeavesTheAdShowing() throws Exception {
        NativeAdDialog ad = tapContinue(servedConfig());
        // With activity checking on, starting an intent that no activity resolves throws, as when
        // no store app is installed; the ad must stay up and nothing starts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ad.findViewById(R.id.native_ad_call_to_action).performClick();
        assertTrue(ad.isShowing());
        assertNull(started());
    }

    @Test
    public void nonNumericRatingClosesTheAdAndGoesOn() throws Exception {
        JSONObject config = servedConfig();
        // A rating that does not parse as a number closes the ad at once, and the flow goes on
        // exactly once.
        config.getJSONObject("custom_ad").put("rating", "four");
        NativeAdDialog ad = tapContinue(config);
        assertFalse(ad.isShowing());
        assertEquals(AllBtnActivity.class.getName(), started().getComponent().getClassName());
        assertNull(started());
    }

    @Test
    public void bannerFlagShowsTheBannerAndYesOpensItsLink() throws Exception {
        // With qc_anim 1 and mc_anim 0 the test expects the rl_anim1 banner shown and rl_anim3
        // gone.
        JSONObject config = servedConfig().put("qc_anim", "1").put("mc_anim", "0");
        BaseUpdateActivity.readConfig(RuntimeEnvironment.getApplication(), config);
        screen = Robolectric.buildActivity(ContinueActivity.class).setup().get();
        ViewGroup qc = screen.findViewById(R.id.rl_anim1);
        assertEquals(View.VISIBLE, qc.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_anim3).getVisibility());

        qc.findViewById(R.id.iv_anim).performClick();
        // A banner tap first asks for confirmation; the positive button opens qc_anim_link as a
        // view intent.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent tab = started();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(config.getString("qc_anim_link"), tab.getDataString());
    }
}
