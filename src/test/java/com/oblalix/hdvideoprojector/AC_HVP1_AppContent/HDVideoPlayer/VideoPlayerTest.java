/*
 * Drives the folder list, the per-folder video list and the player under Robolectric at SDK 35
 * with native graphics. The data is three zero-filled files in Movies and Camera on external
 * storage, listed through VideoStoreProvider registered as the MediaStore authority. Tests chain
 * screens by idling, taking the next started intent and building its target from it.
 * Layout-dependent lookups go through row, which forces a measure and layout so the RecyclerView
 * has bound views. The screens share static state, such as AC_HVP1_MainActivity.videoPosition and
 * PlaylistHolder.folders, which the assertions check after each action.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoPlayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.hdvideoprojector.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import app.promo.AdHelper;
import mediastore.VideoStoreProvider;
import videos.PlaylistHolder;

/** Folders, the folder's videos and their menu, and the player, over real files in two folders. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayerTest {
    /**
     * folders is kept in a field so tests can go back to the folder screen after acting in the
     * video list, as the delete test does for the count.
     */
    File movies, camera, a, b, c;
    AC_HVP1_FileActivity folders;

    /**
     * Writes a file of the given number of zero bytes and stamps its modification time. It then
     * registers a 125000 ms duration for its path with the shadow retriever, which the screens
     * show as 02:05 (125 s is 2 min 5 s).
     */
    File video(File dir, String name, int bytes, long time) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        // Each file gets a distinct, known modification time that the store can report.
        f.setLastModified(time);
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        return f;
    }

    @Before
    public void setUp() throws IOException {
        // Cleared so that each test starts without ad data left by an earlier test.
        AdHelper.adData = null;
        // Registering under MediaStore.AUTHORITY routes every MediaStore query to the fake store,
        // which lists what is on disk, as the empty-view test shows.
        Robolectric.setupContentProvider(VideoStoreProvider.class, MediaStore.AUTHORITY);
        File root = Environment.getExternalStorageDirectory();
        movies = new File(root, "Movies");
        camera = new File(root, "Camera");
        // b is written first and is the largest at 4000 bytes; the rename-collision test uses that
        // size to prove b was left untouched.
        b = video(movies, "b.mp4", 4000, 3_000_000L);
        a = video(movies, "a.mp4", 2000, 2_000_000L);
        c = video(camera, "c.mp4", 1000, 1_000_000L);
    }

    /**
     * Idles first so posted adapter changes are applied. It then measures and lays out the list at
     * exactly 480x800 so the layout manager creates views; findViewByPosition gives null for a
     * position that is not laid out.
     */
    static View row(RecyclerView list, int i) {
        shadowOf(getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getLayoutManager().findViewByPosition(i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails with a null pointer if nothing was started. The target is built from the captured
        // intent so its extras reach the new activity.
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The folder screen, then the video list of its first folder (Movies). */
    AC_HVP1_MainActivity openMovies() {
        // The folder screen is stored in folders so tests can later read its rows again.
        folders = Robolectric.buildActivity(AC_HVP1_FileActivity.class).setup().get();
        row(folders.recyclerView, 0).performClick();
        return next(folders, AC_HVP1_MainActivity.class);
    }

    /**
     * Opens the row's popup through its video_menu icon and calls the click listener for the item
     * whose title matches. A title that matches nothing does nothing, so the caller's assertions
     * catch it. The idle runs work the item posted.
     */
    void menu(AC_HVP1_MainActivity list, int row, String title) {
        row(list.recyclerView, row).findViewById(R.id.video_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu items = popup.getMenu();
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.getItem(i);
            if (item.getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void foldersShowNameAndCountAndOpenTheirVideos() {
        AC_HVP1_MainActivity list = openMovies();
        View first = row(folders.recyclerView, 0), second = row(folders.recyclerView, 1);
        assertEquals("Movies", text(first, R.id.folder_name));
        // The count text is the number followed by "Videos", with no singular form, as the "1
        // Videos" check shows.
        assertEquals("2 Videos", text(first, R.id.folder_count));
        assertEquals("Camera", text(second, R.id.folder_name));
        assertEquals("1 Videos", text(second, R.id.folder_count));
        assertEquals(View.GONE, folders.emptyView.getVisibility());

        assertEquals("Movies", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, list.adapter.getItemCount());
        // a is listed before b even though b was written first.
        assertEquals("a", text(row(list.recyclerView, 0), R.id.video_name));
        // 125000 ms from the shadow retriever formats as 02:05.
        assertEquals("02:05", text(row(list.recyclerView, 0), R.id.video_duration));
        assertEquals("b", text(row(list.recyclerView, 1), R.id.video_name));

        row(list.recyclerView, 1).performClick();
        next(list, AC_HVP1_VideoplayActivity.class);
        // Tapping the second row leaves its index, 1, in the static videoPosition that the player
        // reads.
        assertEquals(1, AC_HVP1_MainActivity.videoPosition);
    }

    @Test
    public void noVideosShowsTheEmptyView() {
        // The && chain stops at the first failed delete, and the assertion then fails.
        assertTrue(a.delete() && b.delete() && c.delete());
        folders = Robolectric.buildActivity(AC_HVP1_FileActivity.class).setup().get();
        assertEquals(View.VISIBLE, folders.emptyView.getVisibility());
    }

    @Test
    public void deleteRemovesFileRowAndEntry() {
        AC_HVP1_MainActivity list = openMovies();
        menu(list, 0, "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the delete's posted list and store updates run before the checks.
        shadowOf(getMainLooper()).idle();

        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals(1, list.adapter.getItemCount());
        assertEquals("b", text(row(list.recyclerView, 0), R.id.video_name));
        // The folder screen built earlier now shows 1 for Movies without being rebuilt, so the
        // delete updates the shared folder data it binds.
        assertEquals("1 Videos", text(row(folders.recyclerView, 0), R.id.folder_count));
        // Two of the three store rows are left, so the media entry went with the file.
        assertEquals(2, list.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void renameRefusesAnEmptyNameAndRenamesFileAndEntry() {
        AC_HVP1_MainActivity list = openMovies();
        menu(list, 0, "Rename");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.rename_edit_text);
        // The edit box is prefilled with the name without its extension.
        assertEquals("a", name.getText().toString());

        name.setText("");
        dialog.findViewById(R.id.rename_button).performClick();
        // An empty name only shows this toast; the file stays where it was.
        assertEquals("Write a file Name", ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());

        name.setText("trip");
        dialog.findViewById(R.id.rename_button).performClick();
        shadowOf(getMainLooper()).idle();
        // The new name gets the old .mp4 extension back.
        File renamed = new File(movies, "trip.mp4");
        assertTrue(renamed.exists());
        assertFalse(a.exists());
        assertEquals("trip", text(row(list.recyclerView, 0), R.id.video_name));
        // Folder 0 is Movies, and its first video entry now points at the renamed file.
        assertEquals(renamed.getPath(), PlaylistHolder.folders.get(0).getVideos().get(0).getPath());
    }

    @Test
    public void renameOntoAnotherVideosNameKeepsBothFiles() {
        AC_HVP1_MainActivity list = openMovies();
        menu(list, 0, "Rename");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rename_edit_text)).setText("b");
        dialog.findViewById(R.id.rename_button).performClick();
        assertTrue(a.exists());
        // b still has its own 4000 bytes, not a's 2000, so renaming a to b did not overwrite it.
        assertEquals(4000, b.length());
        // The playlist entry for a keeps its old path, because the rename did not happen.
        assertEquals(a.getPath(), PlaylistHolder.folders.get(0).getVideos().get(0).getPath());
    }

    /** A media store that also lists a video whose file name has no dot, as a device's may. */
    public static class DotlessStore extends VideoStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cast relies on the base store returning a MatrixCursor. The added row's values
            // follow that cursor's column order, and its path under Camera has no extension.
            MatrixCursor rows = (MatrixCursor) super.query(uri, projection, selection, args, sortOrder);
            rows.addRow(new Object[]{9, Environment.getExternalStorageDirectory() + "/Camera/clip", "clip", "125000", 10L, "Camera", 0L});
            return rows;
        }
    }

    @Test
    public void aVideoNamedWithoutADotIsListed() {
        // Registering again replaces the base store for this test only.
        Robolectric.setupContentProvider(DotlessStore.class, MediaStore.AUTHORITY);
        folders = Robolectric.buildActivity(AC_HVP1_FileActivity.class).setup().get();
        // Camera now counts c plus the dotless clip.
        assertEquals("2 Videos", text(row(folders.recyclerView, 1), R.id.folder_count));
        // The dotless video comes second in Camera with its whole name kept.
        assertEquals("clip", PlaylistHolder.folders.get(1).getVideos().get(1).getName());
    }

    @Test
    public void aSizeJustUnderAMegabyteShowsTwoFractionDigits() throws IOException {
        // 1020 * 1024 = 1,044,480 bytes, which is 1020/1024 ≈ 0.996 MB; the expected 00.99 shows
        // the figure is cut at two fraction digits, not rounded up to 01.00.
        video(movies, "d.mp4", 1020 * 1024, 4_000_000L);
        AC_HVP1_MainActivity list = openMovies();
        // Row 2 is the added d.mp4, after a and b.
        menu(list, 2, "Properties");
        assertEquals("00.99   MB", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.vDialog_Size));
    }

    @Test
    public void shareSendsAContentUriAndPropertiesShowTheFile() {
        AC_HVP1_MainActivity list = openMovies();
        menu(list, 1, "Share");
        // Share starts a chooser whose EXTRA_INTENT holds the actual send intent.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The stream is a content URI from the app's file provider, whose authority is the package
        // name plus ".provider", rather than a file path.
        assertEquals("com.oblalix.hdvideoprojector.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Movies/b.mp4"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(list.getPackageName()));

        menu(list, 1, "Properties");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Properties show the name without its extension, the 02:05 duration, the full path and a
        // size.
        assertEquals("b", text(dialog.getWindow().getDecorView(), R.id.vDialog_Fname));
        assertEquals("02:05", text(dialog.getWindow().getDecorView(), R.id.vDialog_Duration));
        assertEquals(b.getPath(), text(dialog.getWindow().getDecorView(), R.id.vDialog_Location));
        assertFalse(text(dialog.getWindow().getDecorView(), R.id.vDialog_Size).isEmpty());

        // Play from the menu does the same as tapping the row, leaving index 1 in videoPosition.
        menu(list, 1, "Play");
        next(list, AC_HVP1_VideoplayActivity.class);
        assertEquals(1, AC_HVP1_MainActivity.videoPosition);
    }

    /**
     * Taps row 0, which is a.mp4.
     */
    AC_HVP1_VideoplayActivity playFirst() {
        AC_HVP1_MainActivity list = openMovies();
        row(list.recyclerView, 0).performClick();
        return next(list, AC_HVP1_VideoplayActivity.class);
    }

    /**
     * Reads the URI string the shadow VideoView was last given, which here is the plain file path.
     */
    static String playing(AC_HVP1_VideoplayActivity player) {
        return shadowOf(player.videoView).getVideoURIString();
    }

    @Test
    public void playerPlaysTheTappedVideoAndMovesThroughTheFolder() {
        AC_HVP1_VideoplayActivity player = playFirst();
        assertEquals(a.getPath(), playing(player));
        assertEquals("a", player.titleView.getText().toString());

        // The shadow VideoView never prepares by itself, so the duration is set and the prepared
        // listener is called by hand; the total time label is filled from it.
        shadowOf(player.videoView).setDuration(125000);
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);
        assertEquals("02:05", player.totalTimeView.getText().toString());

        // Next goes from a to b, and next from b, the last video, wraps to a; prev from a wraps
        // back to b.
        player.nextButton.performClick();
        assertEquals(b.getPath(), playing(player));
        assertEquals("b", player.titleView.getText().toString());
        player.nextButton.performClick();
        assertEquals(a.getPath(), playing(player));
        player.prevButton.performClick();
        assertEquals(b.getPath(), playing(player));

        assertTrue(player.videoView.isPlaying());
        player.playPauseButton.performClick();
        assertFalse(player.videoView.isPlaying());

        // The playlist button shows the list, and tapping a row plays that video and hides the
        // list again.
        player.playlistButton.performClick();
        assertEquals(View.VISIBLE, player.playlistView.getVisibility());
        row(player.playlistView, 0).performClick();
        assertEquals(a.getPath(), playing(player));
        assertEquals(View.GONE, player.playlistView.getVisibility());

        // Locking hides the progress controls and makes back do nothing; unlocking shows them
        // again.
        player.lockButton.performClick();
        assertEquals(View.GONE, player.progressLayout.getVisibility());
        player.onBackPressed();
        assertFalse(player.isFinishing());
        player.unlockButton.performClick();
        assertEquals(View.VISIBLE, player.progressLayout.getVisibility());
    }

    @Test
    public void screenshotSavesTheFrameAsJpeg() throws IOException {
        AC_HVP1_VideoplayActivity player = playFirst();
        // The frame is registered at time 0 for a's path so the screenshot has a bitmap to grab
        // from the shadow retriever.
        ShadowMediaMetadataRetriever.addFrame(a.getPath(), 0, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        player.screenshotButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) dialog.findViewById(R.id.screenshotimage)).getDrawable());
        dialog.findViewById(R.id.save).performClick();

        // The saved file goes into a screenshots folder at the storage root, and exactly one is
        // written.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "screenshots").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".jpg"));
        try (FileInputStream in = new FileInputStream(shots[0])) {
            // FF D8 is the JPEG start-of-image marker, so the file holds JPEG data and not only a
            // .jpg name.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertFalse(dialog.isShowing());
    }

    /** The player screen of the first video in Movies, created by its controller. */
    ActivityController<AC_HVP1_VideoplayActivity> player() {
        // The player is built without an intent, so it takes its video from the static state the
        // video list leaves behind.
        openMovies();
        return Robolectric.buildActivity(AC_HVP1_VideoplayActivity.class).setup();
    }

    @Test
    public void aClosedPlayerStopsUpdatingItsProgress() {
        ActivityController<AC_HVP1_VideoplayActivity> c = player();
        // Calling prepared starts the periodic progress updates that the rest of the test expects
        // to stop.
        shadowOf(c.get().videoView).getOnPreparedListener().onPrepared(null);
        c.pause().stop().destroy();
        // After destroy the label is set to a marker; if an update were still posted, idling 2 s
        // would overwrite it.
        c.get().currentTimeView.setText("x");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("x", c.get().currentTimeView.getText().toString());
    }

    @Test
    public void anotherVideoStartsAtItsBeginning() {
        ActivityController<AC_HVP1_VideoplayActivity> c = player();
        // The seek to 5000 ms is left on the destroyed player to check that it does not carry over
        // to the next video.
        c.get().videoView.seekTo(5000);
        c.pause().stop().destroy();
        AC_HVP1_MainActivity list = openMovies();
        row(list.recyclerView, 1).performClick();
        assertEquals(0, next(list, AC_HVP1_VideoplayActivity.class).videoView.getCurrentPosition());
    }

    /**
     * Sends down, two moves and up at one x, moving y from 300 to 150 over 60 ms: an upward swipe
     * of 150 px.
     */
    void swipe(AC_HVP1_VideoplayActivity player, float x) {
        long t = SystemClock.uptimeMillis();
        player.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        player.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 250, 0));
        player.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, 150, 0));
        player.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, 150, 0));
    }

    @Test
    public void upSwipesRaiseVolumeOnTheRightAndBrightnessOnTheLeft() {
        AC_HVP1_VideoplayActivity player = playFirst();
        int before = player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 10 px in from the right edge counts as the right side, and x = 10 as the left.
        swipe(player, player.getResources().getDisplayMetrics().widthPixels - 10);
        assertTrue(player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > before);
        assertEquals(View.VISIBLE, player.volumeView.getVisibility());

        swipe(player, 10);
        // The window brightness ends above half after the left-side swipe.
        assertTrue(player.getWindow().getAttributes().screenBrightness > 0.5f);
        assertEquals(View.VISIBLE, player.brightnessView.getVisibility());
    }
}
