/*
 * Robolectric tests on SDK 35 that work the projector home screen, the guide menu and its detail
 * screens, and the settings sliders by clicking views and then checking the intents each screen
 * started. The detail screen keeps its speech state in the static `ttsStatus`, so the tests read
 * it after each change. A test also reads the text-to-speech shadow, the speaker icon's drawable
 * resource and the window brightness. Volume and brightness go through the shadowed audio service,
 * the system settings and the app-ops write-settings mode.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Process;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity.AC_HVP1_ScreenListActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity.AC_HVP1_SettingActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity.HP_HowProjectWorks;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity.HP_HowProjectWorksDetail;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity.HP_MainActivity;
import com.oblalix.hdvideoprojector.R;

import app.promo.AdHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** Projector home, the guides read aloud and the volume and brightness sliders. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProjectorGuidesTest {

    /**
     * Pops the next intent that the activity started, or returns null if there is none. Each call
     * removes one intent from the queue, so a caller must read the intents in the order they were
     * started.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * `AdHelper.adData` is static and outlives a single test, so it is set to null before each
     * test and no ad state carries over from an earlier one.
     */
    @Before
    public void noInHouseAd() {
        AdHelper.adData = null;
    }

    @Test
    public void homeOpensEachScreenAfterTheAdAndBackLeaves() {
        HP_MainActivity home = Robolectric.buildActivity(HP_MainActivity.class).setup().get();
        // `ids` and `screens` pair up by index. The last two buttons open the same screen list and
        // differ only in their "path" extra.
        int[] ids = {R.id.ll_projecterwork, R.id.ll_appsetting, R.id.ll_selectvideo, R.id.ll_selecttheme};
        Class<?>[] screens = {HP_HowProjectWorks.class, AC_HVP1_SettingActivity.class,
                AC_HVP1_ScreenListActivity.class, AC_HVP1_ScreenListActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            Intent opened = next(home);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // The screen-list buttons carry "path" 0 (i=2) and 1 (i=3). The default -1 makes a
            // missing extra fail the check.
            if (i >= 2) assertEquals(i - 2, opened.getIntExtra("path", -1));
        }
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void eachGuideShowsItsTextAndTheSpeakerReadsItUntilStopped() {
        HP_HowProjectWorks menu = Robolectric.buildActivity(HP_HowProjectWorks.class).setup().get();
        int[] items = {R.id.ll_lcd, R.id.ll_dlp, R.id.ll_difference};
        String[] headings = {"LCD Guide", "DLP Guide", "Difference Guide"};
        String[] starts = {"LCD projector", "DLP projector", "LCD or DLP"};
        // `items`, `headings` and `starts` are read by the same index. The menu sends the guide
        // number as the string "1", "2" or "3", not as an int.
        for (int i = 0; i < 3; i++) {
            menu.findViewById(items[i]).performClick();
            Intent guide = next(menu);
            assertEquals(String.valueOf(i + 1), guide.getStringExtra("data"));
            ActivityController<HP_HowProjectWorksDetail> c =
                    Robolectric.buildActivity(HP_HowProjectWorksDetail.class, guide).setup();
            HP_HowProjectWorksDetail detail = c.get();
            assertEquals(headings[i], detail.tvHeading.getText().toString());
            String text = detail.guideText.getText().toString();
            assertTrue(text, text.startsWith(starts[i]));
            // The guide text may carry markup, but the shown string must hold no raw "<b>" tag, so
            // the markup has been rendered.
            assertFalse(text.contains("<b>"));

            // The first tap speaks the whole shown text with QUEUE_FLUSH, switches the icon to the
            // sound drawable and sets `ttsStatus` to 3.
            detail.speaker.performClick();
            ShadowTextToSpeech tts = shadowOf(detail.tts);
            assertEquals(text, tts.getLastSpokenText());
            assertEquals(TextToSpeech.QUEUE_FLUSH, tts.getQueueMode());
            assertEquals(R.drawable.ac_hvp1_sound, shadowOf(detail.speaker.getDrawable()).getCreatedFromResId());
            assertEquals(3, HP_HowProjectWorksDetail.ttsStatus);
            // Both ways of stopping must end in the same state: engine stopped, mute icon and
            // `ttsStatus` 2. The first guide checks a second tap and the other two check the
            // pause/stop lifecycle.
            if (i == 0) {
                // A second tap stops the speech.
                detail.speaker.performClick();
            } else {
                // Leaving the screen stops it too.
                c.pause().stop();
            }
            assertTrue(tts.isStopped());
            assertEquals(R.drawable.ac_hvp1_mute, shadowOf(detail.speaker.getDrawable()).getCreatedFromResId());
            assertEquals(2, HP_HowProjectWorksDetail.ttsStatus);
        }
    }

    /**
     * Opens the LCD guide ("data" "1") directly, without going through the menu, and runs it to
     * resumed.
     */
    private static ActivityController<HP_HowProjectWorksDetail> lcdGuide() {
        return Robolectric.buildActivity(HP_HowProjectWorksDetail.class, new Intent().putExtra("data", "1")).setup();
    }

    @Test
    public void closingAGuideShutsItsSpeechDown() {
        ActivityController<HP_HowProjectWorksDetail> c = lcdGuide();
        // Takes the screen through the whole lifecycle so that the destroy step runs; only then is
        // the engine expected to be shut down.
        c.pause().stop().destroy();
        assertTrue(shadowOf(c.get().tts).isShutdown());
    }

    @Test
    public void speechDoneOnTheEngineThreadResetsTheIconOnTheUiThread() throws InterruptedException {
        HP_HowProjectWorksDetail detail = lcdGuide().get();
        detail.speaker.performClick();
        // The speech-done callback runs on a thread other than the main one, with an empty
        // utterance id, as an engine thread would call it. `join` waits until the callback has
        // returned.
        Thread engine = new Thread(() -> shadowOf(detail.tts).getUtteranceProgressListener().onDone(""));
        engine.start();
        engine.join();
        // Right after the callback the icon is still the sound drawable, because the reset was
        // posted to the main looper and not applied on the calling thread.
        assertEquals(R.drawable.ac_hvp1_sound, shadowOf(detail.speaker.getDrawable()).getCreatedFromResId());
        // Running the main looper's pending work applies the posted reset.
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.ac_hvp1_mute, shadowOf(detail.speaker.getDrawable()).getCreatedFromResId());
        assertEquals(2, HP_HowProjectWorksDetail.ttsStatus);
    }

    /**
     * Simulates lifting the finger from the bar: the progress is set, then the bar's own
     * `onStopTrackingTouch` is called through reflection, and that method reports to its change
     * listener.
     */
    private static void release(SeekBar bar, int progress) {
        bar.setProgress(progress);
        ReflectionHelpers.callInstanceMethod(bar, "onStopTrackingTouch");
    }

    /**
     * Sets the WRITE_SETTINGS app-op for this uid and package to allowed or errored.
     * `Settings.System.canWrite` reads this mode.
     */
    private static void allowWriteSettings(Context context, boolean allowed) {
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), context.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void slidersSetTheMusicVolumeAndTheBrightness() throws Exception {
        AC_HVP1_SettingActivity settings = Robolectric.buildActivity(AC_HVP1_SettingActivity.class).setup().get();
        AudioManager audio = (AudioManager) settings.getSystemService(Context.AUDIO_SERVICE);
        // The volume bar spans the music stream's full range. Setting progress 4 changes the
        // stream to 4 at once, without a release.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), settings.volumeBar.getMax());
        settings.volumeBar.setProgress(4);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Allowed: a low value is clamped to 20 and written to the system and the window.
        allowWriteSettings(settings, true);
        assertTrue(Settings.System.canWrite(settings));
        release(settings.brightnessBar, 5);
        // Progress 5 is raised to 20 and written to "screen_brightness". The window gets 20/255,
        // about 0.078.
        assertEquals(20, Settings.System.getInt(settings.getContentResolver(), "screen_brightness"));
        assertEquals(20 / 255f, settings.getWindow().getAttributes().screenBrightness, 1e-6);
        // With writing allowed, no permission screen is started.
        assertNull(next(settings));

        // Not allowed: the write-settings screen opens, only the window changes.
        allowWriteSettings(settings, false);
        release(settings.brightnessBar, 200);
        // With writing denied, the settings screen is started. The system value stays at the 20
        // written earlier, while the window takes 200/255, about 0.784.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, next(settings).getAction());
        assertEquals(20, Settings.System.getInt(settings.getContentResolver(), "screen_brightness"));
        assertEquals(200 / 255f, settings.getWindow().getAttributes().screenBrightness, 1e-6);
    }
}
