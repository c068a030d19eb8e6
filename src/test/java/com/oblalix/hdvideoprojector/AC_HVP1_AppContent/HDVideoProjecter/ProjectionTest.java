/*
 * Walks the projector flow: the theme grid, preview and apply, the folder and video pick through
 * the media store, and the result screen. That screen plays the picked video in two VideoViews
 * over the chosen theme image. Screens pass state through the statics SelectionState.themePosition
 * and SelectionState.selectedPath. ModeState is also read across screens. The tests chain screens
 * with next and open, which checks each target class before building it. Playback is driven by
 * calling the shadow VideoViews' prepared listeners with real MediaPlayers prepared against
 * ShadowMediaPlayer media info.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity.AC_HVP1_ScreenListActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity.AC_HVP1_ScreenPreviewActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity.AC_HVP1_VideoListResultActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity.HP_MainActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.customvideo.AC_HVP1_CustomFolderActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.customvideo.AC_HVP1_CustomvideoActivity;
import com.oblalix.hdvideoprojector.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import mode.ModeState;
import state.SelectionState;

import app.promo.AdHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import mediastore.VideoStoreProvider;

/** Themes, the video pick through the media store and the projection screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProjectionTest {

    /**
     * Clears the statics that steer the screens, so a theme or video chosen in one test cannot
     * route the next.
     */
    @Before
    public void reset() {
        AdHelper.adData = null;
        SelectionState.selectedPath = null;
        SelectionState.themePosition = 0;
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Checks the intent's target class first, so a wrong screen fails with a clear message rather
     * than building the wrong activity.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Lays the list out at 480x1600, tall enough for the 12 themes' six two-column rows, so a view
     * holder exists for the position before it is clicked.
     */
    private static void tap(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Reads back the resource id the shown drawable was created from, which is how the tests tell
     * themes and icons apart.
     */
    private static int shown(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * The int "path" extra is forwarded from the list to the preview and decides where applying
     * leads.
     */
    private static Intent listFor(int path) {
        return new Intent().putExtra("path", path);
    }

    @Test
    public void twelveThemesListInTwoColumnsAndPreview() {
        AC_HVP1_ScreenListActivity list = Robolectric.buildActivity(AC_HVP1_ScreenListActivity.class, listFor(1)).setup().get();
        RecyclerView grid = list.findViewById(R.id.rvScreen);
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ActionBar bar = list.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        for (int pos : new int[]{0, 11}) {
            tap(list, R.id.rvScreen, pos);
            Intent preview = next(list);
            // The preview receives the tapped position and the list's path extra unchanged.
            assertEquals(pos, preview.getIntExtra("pos", -1));
            assertEquals(1, preview.getIntExtra("path", -1));
            AC_HVP1_ScreenPreviewActivity screen = open(AC_HVP1_ScreenPreviewActivity.class, preview);
            // Position n shows theme n + 1: position 0 shows theme_1 and position 11 shows
            // theme_12.
            assertEquals(pos == 0 ? R.drawable.ac_hvp1_theme_1 : R.drawable.ac_hvp1_theme_12, shown(screen.previewImage));
        }
        // The home item, the up arrow enabled above, finishes the list.
        list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(list.isFinishing());
    }

    @Test
    public void applyingAThemeStoresItThenProjectsAChosenVideo() {
        AC_HVP1_ScreenPreviewActivity preview = Robolectric.buildActivity(AC_HVP1_ScreenPreviewActivity.class,
                new Intent().putExtra("pos", 5).putExtra("path", 1)).setup().get();
        // With path 1 and no video chosen yet, applying stores position 5, shows a toast and
        // finishes with RESULT_OK.
        preview.findViewById(R.id.tv_apply).performClick();
        assertEquals(5, SelectionState.themePosition);
        assertEquals("Successfully theme select", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());

        // With a video already chosen, applying goes on to the projection.
        SelectionState.selectedPath = "/sdcard/clip.mp4";
        // Same preview, but selectedPath is now set, so applying starts the result screen.
        preview = Robolectric.buildActivity(AC_HVP1_ScreenPreviewActivity.class, new Intent().putExtra("pos", 5).putExtra("path", 1)).setup().get();
        preview.findViewById(R.id.tv_apply).performClick();
        assertEquals(AC_HVP1_VideoListResultActivity.class.getName(), next(preview).getComponent().getClassName());
    }

    @Test
    public void themeThreeThenAVideoProjectsThatVideoOnThemeThree() throws Exception {
        // The file is written before the store is registered so the store lists it; Trips is the
        // only folder holding a video.
        File folder = new File(Environment.getExternalStorageDirectory(), "Trips");
        folder.mkdirs();
        File video = new File(folder, "beach.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        Robolectric.setupContentProvider(VideoStoreProvider.class, MediaStore.AUTHORITY);

        AC_HVP1_ScreenListActivity list = Robolectric.buildActivity(AC_HVP1_ScreenListActivity.class, listFor(0)).setup().get();
        tap(list, R.id.rvScreen, 2);
        AC_HVP1_ScreenPreviewActivity preview = open(AC_HVP1_ScreenPreviewActivity.class, next(list));
        // With path 0, applying starts the folder pick instead of returning a result as in the
        // path 1 case.
        preview.findViewById(R.id.tv_apply).performClick();
        AC_HVP1_CustomFolderActivity folders = open(AC_HVP1_CustomFolderActivity.class, next(preview));
        assertEquals(1, AC_HVP1_CustomFolderActivity.folders.size());
        tap(folders, R.id.recycler_view, 0);
        AC_HVP1_CustomvideoActivity videos = open(AC_HVP1_CustomvideoActivity.class, next(folders));
        assertEquals("Trips", ((android.widget.TextView) videos.findViewById(R.id.tv_title)).getText().toString());
        tap(videos, R.id.recycler_view, 0);
        // Tapping the video stores its absolute path in SelectionState for the result screen to
        // read.
        assertEquals(video.getAbsolutePath(), SelectionState.selectedPath);
        AC_HVP1_VideoListResultActivity result = open(AC_HVP1_VideoListResultActivity.class, next(videos));

        // Position 2 from the list shows theme_3.
        assertEquals(R.drawable.ac_hvp1_theme_3, shown(result.ivScreen));
        assertTrue(result.lightAnimation.isRunning());
        assertEquals(video.getAbsolutePath(), shadowOf(result.second).getVideoPath());
        assertEquals(video.getAbsolutePath(), shadowOf(result.first).getVideoPath());
        // Both views get the same file. The player passed to second stays at volume 1 and the one
        // passed to first is muted, so only one copy is heard.
        MediaPlayer audible = prepared(video.getAbsolutePath()), muted = prepared(video.getAbsolutePath());
        shadowOf(result.second).getOnPreparedListener().onPrepared(audible);
        shadowOf(result.first).getOnPreparedListener().onPrepared(muted);
        assertTrue(result.second.isPlaying());
        assertTrue(result.first.isPlaying());
        assertEquals(0f, shadowOf(muted).getLeftVolume(), 0f);
        assertEquals(1f, shadowOf(audible).getLeftVolume(), 0f);
        // 8000 ms from the media info sets the seek bar maximum and the 00:08 total.
        assertEquals(8000, result.seekbar.getMax());
        assertEquals("00:08", result.totalTime.getText().toString());
        // The controls hide on their own after 5 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, result.showProgress.getVisibility());
    }

    /** The media store, keeping the last cursor it gave out. */
    public static class KeptStore extends VideoStoreProvider {
        /**
         * Static so the test can read it after the activity is built; it holds only the most
         * recent cursor the store handed out.
         */
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return last = super.query(uri, projection, selection, args, sortOrder);
        }
    }

    @Test
    public void folderScreenClosesItsMediaCursor() {
        Robolectric.setupContentProvider(KeptStore.class, MediaStore.AUTHORITY);
        Robolectric.buildActivity(AC_HVP1_CustomFolderActivity.class).setup();
        // The folder screen closes its cursor by the end of setup.
        assertTrue(KeptStore.last.isClosed());
    }

    @Test
    public void leftProjectionStopsUpdatingItsProgress() {
        // A selected path lets the result screen set up. After destroy, a 2 s idle must leave the
        // marker text alone, so no progress update is still posted.
        SelectionState.selectedPath = "/sdcard/clip.mp4";
        ActivityController<AC_HVP1_VideoListResultActivity> c =
                Robolectric.buildActivity(AC_HVP1_VideoListResultActivity.class).setup();
        c.pause().stop().destroy();
        c.get().currentTime.setText("x");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("x", c.get().currentTime.getText().toString());
    }

    /**
     * Registers 8000 ms of duration and no preparation delay for the path, then prepares the
     * player. Volume starts at 1 on both sides, so a mute by the screen shows up as 0.
     */
    private static MediaPlayer prepared(String video) throws Exception {
        DataSource source = DataSource.toDataSource(video);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(8000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video);
        player.prepare();
        player.setVolume(1, 1);
        return player;
    }

    @Test
    public void projectionControlsPlaySeekHideAndLeave() throws Exception {
        // Theme position 7 shows theme_8.
        SelectionState.themePosition = 7;
        SelectionState.selectedPath = "/sdcard/clip.mp4";
        ActivityController<AC_HVP1_VideoListResultActivity> controller =
                Robolectric.buildActivity(AC_HVP1_VideoListResultActivity.class).setup();
        AC_HVP1_VideoListResultActivity result = controller.get();
        VideoView first = result.first, second = result.second;
        assertEquals(R.drawable.ac_hvp1_theme_8, shown(result.ivScreen));

        // One click plays both views and shows the pause icon; the next pauses both and shows the
        // play icon.
        result.pauseandplay.performClick();
        assertTrue(second.isPlaying() && first.isPlaying());
        assertEquals(R.drawable.ac_hvp1_ic_pause, shown(result.pauseandplay));
        result.pauseandplay.performClick();
        assertFalse(second.isPlaying() || first.isPlaying());
        assertEquals(R.drawable.ac_hvp1_ic_play, shown(result.pauseandplay));

        result.seekbar.setMax(10000);
        result.seekbar.setProgress(4200);
        // Calls the seek bar's own end-of-drag step through reflection, as a finished drag would.
        // The listener seeks both views to the 4200 ms progress.
        ReflectionHelpers.callInstanceMethod(result.seekbar, "onStopTrackingTouch");
        assertEquals(4200, second.getCurrentPosition());
        assertEquals(4200, first.getCurrentPosition());

        // A tap hides the controls and another shows them again: they then stay a full 5 s.
        View stage = result.findViewById(R.id.rlMobile);
        // Setup scheduled the hide for 5 s. After 2 s the controls are hidden and shown again. If
        // the old timer had been kept, they would hide at 5 s, only 3 s after being shown. Instead
        // they are still visible at 6 s and gone at 7 s, a full 5 s after showing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        stage.performClick();
        assertEquals(View.GONE, result.showProgress.getVisibility());
        stage.performClick();
        assertEquals(View.VISIBLE, result.showProgress.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, result.showProgress.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, result.showProgress.getVisibility());

        // The button row is the third child of the controls' parent. Its second button goes home
        // with CLEAR_TOP, and its third goes back to the folder pick.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) result.showProgress.getParent()).getChildAt(2);
        buttons.getChildAt(1).performClick();
        Intent home = next(result);
        assertEquals(HP_MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        buttons.getChildAt(2).performClick();
        assertEquals(AC_HVP1_CustomFolderActivity.class.getName(), next(result).getComponent().getClassName());

        // Paused, then away and back: both players reopen; play leaves one audible looping copy
        result.pauseandplay.performClick();
        // The test pauses first so that after coming back the play button starts playback itself.
        assertFalse(second.isPlaying());
        // With mode 2, stopping the screen sets ModeState.flag.
        ModeState.mode = 2;
        controller.pause().stop();
        assertTrue(ModeState.flag);
        controller.restart().resume();
        // Idling 100 ms lets the posted reopen of both players run before their prepared listeners
        // are called.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        MediaPlayer audible = prepared("/sdcard/clip.mp4"), muted = prepared("/sdcard/clip.mp4");
        shadowOf(second).getOnPreparedListener().onPrepared(audible);
        shadowOf(first).getOnPreparedListener().onPrepared(muted);
        result.pauseandplay.performClick();
        assertTrue(second.isPlaying() && first.isPlaying());
        assertEquals(0f, shadowOf(muted).getLeftVolume(), 0f);
        assertEquals(1f, shadowOf(audible).getLeftVolume(), 0f);
        // After play, only the second view's player is audible, and both players loop.
        assertTrue(audible.isLooping() && muted.isLooping());
    }
}
