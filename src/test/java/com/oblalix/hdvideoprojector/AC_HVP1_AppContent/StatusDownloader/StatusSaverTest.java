/*
 * Robolectric tests for the status saver. Status files are read from WhatsApp/Media/.Statuses
 * under external storage and listed on the image, video and saved pages of `HOTP_W_MainActivity`.
 * Viewers download, delete and share them, and downloads go to a folder under DCIM. Pages and
 * viewers share static lists in `StatusConstants` and static fields on the fragments and viewers,
 * so `setUp` clears them and makes AsyncTask work run inline. Every screen a test opens is
 * registered and torn down after it. Four status files with fixed modification times set the
 * newest-first order that the positions in the tests depend on.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_activity.HOTP_W_ImageViewerActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_activity.HOTP_W_MainActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_activity.HOTP_W_SaveImageViewerActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_activity.HOTP_W_VideoViewerActivity;
import com.oblalix.hdvideoprojector.R;

import app.promo.AdHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.statuses.ui.ImageStatusFragment;
import app.statuses.ui.SavedStatusFragment;
import app.statuses.ui.StatusFragment;
import utils.DownloadStore;
import utils.StatusConstants;

/**
 * Each test builds fresh files and screens on top of the state cleared in `setUp`. Later
 * assertions depend on the order in which a test opens screens, because the last main screen
 * opened is the one that is paused, resumed or recreated.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * The statuses folder that the pages scan. It is filled with four files in `setUp`.
     */
    private File statuses;
    /**
     * The download folder under DCIM, where saved copies are named like "status_video_v1.mp4".
     */
    private File saved;
    /**
     * Reads the download records to check whether a status counts as downloaded.
     */
    private DownloadStore store;
    /**
     * Holds the main screen opened last. `savedPageCount` also opens a main screen, so it replaces
     * this too.
     */
    private static ActivityController<HOTP_W_MainActivity> mainController;
    /** Every screen a test opens, closed after it so none is laid out against the next test's lists. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdHelper.adData = null;
        // DCIM under the external storage, as on a device; FileProvider's roots from a fresh cache
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps a static cache of its path roots. It is cleared through reflection so
        // the roots are worked out again against this test's storage directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // AsyncTask work now runs on the calling thread, so a page's load finishes within the
        // click that starts it. One test swaps this for a queue.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These lists are static and read by both the pages and the viewers. Clearing them stops
        // rows from a previous test from changing counts and positions.
        StatusConstants.statusList.clear();
        StatusConstants.statuses.clear();
        StatusConstants.savedList.clear();
        HOTP_W_SaveImageViewerActivity.images.clear();
        // Both launch flags are static, so they are reset to keep a viewer opened in one test from
        // changing how the next test's pages react to a resume.
        StatusFragment.launchedActivity = false;
        SavedStatusFragment.launchedActivity = false;
        statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), StatusConstants.SAVED_FOLDER);
        statuses.mkdirs();
        // Oldest first: a1.jpg, v1.mp4, a2.jpg, v2.mp4
        write(new File(statuses, "a1.jpg"), 1000);
        write(new File(statuses, "v1.mp4"), 2000);
        write(new File(statuses, "a2.jpg"), 3000);
        write(new File(statuses, "v2.mp4"), 4000);
        store = new DownloadStore(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Each opened screen runs to destroyed. The final idle runs any work those steps posted
        // before the next test starts.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        opened.clear();
        idle();
    }

    /**
     * The file holds its own name, so it is never empty. The modification time is set only after
     * the stream is closed, because writing would update it again.
     */
    private static void write(File file, long time) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(file.getName().getBytes());
        }
        file.setLastModified(time);
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Opens a fresh main screen, lets it settle, clicks the given tab button and settles again. It
     * is registered for teardown and becomes `mainController`.
     */
    private static HOTP_W_MainActivity openMain(int button) {
        mainController = Robolectric.buildActivity(HOTP_W_MainActivity.class).setup();
        opened.add(mainController);
        HOTP_W_MainActivity main = mainController.get();
        idle();
        main.findViewById(button).performClick();
        idle();
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(HOTP_W_MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no page " + type);
    }

    /** Taps a grid row and returns the viewer intent the page started. */
    private static Intent tap(HOTP_W_MainActivity main, GridView grid, int position) {
        // The click passes no view and uses the position as the id. The result is the next started
        // intent, or null if the page started nothing.
        grid.performItemClick(null, position, position);
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** A second of frames: each draw of the screen lets a pager's scroll settle. */
    private static void frames(View view) {
        // 60 frames of 16 ms each make about 960 ms. Drawing the whole view tree onto a 1×1 bitmap
        // each frame lets the pager compute its scroll and layout.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            view.getRootView().draw(canvas);
        }
    }

    /** A finger drag from right to left across the pager, as a user swipes to the next page. */
    private static void swipeToNext(View pager) {
        frames(pager);
        // Width and height are read after the first frames, once layout has given the pager its
        // size.
        float width = pager.getWidth(), y = pager.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The drag starts at 90% of the width. Eight moves each go 10% left, 20 ms apart, so step
        // 8 reaches 10%. The up event comes at 10% at 200 ms, for a leftward drag of 80% of the
        // width.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width * 0.9f, y, 0));
        for (int step = 1; step <= 8; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, width * (0.9f - step * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, width * 0.1f, y, 0));
        frames(pager);
    }

    /**
     * The screen is registered for teardown and run to resumed, and the test idles before
     * returning it.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        idle();
        return screen.get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Clicks the delete button and presses the positive button on the alert dialog shown last,
     * which means the delete is confirmed.
     */
    private static void confirmDelete(Activity viewer, int id) {
        click(viewer, id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Opens a new main screen on the saved tab, which also makes it `mainController`. A grid with
     * no adapter counts as 0 rows.
     */
    private static int savedPageCount() {
        HOTP_W_MainActivity main = openMain(R.id.btn_saved);
        GridView grid = page(main, SavedStatusFragment.class).gridView;
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    /**
     * A shared file must be a content URI under the app's provider authority.
     */
    private static void assertContentUri(Uri uri) {
        assertEquals("content", uri.getScheme());
        assertEquals("com.oblalix.hdvideoprojector.provider", uri.getAuthority());
    }

    /**
     * Adds a bare package entry so the package manager reports WhatsApp as installed.
     */
    private static void installWhatsApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = StatusConstants.WHATSAPP_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void eachPageListsItsFilesNewestFirst() {
        HOTP_W_MainActivity main = openMain(R.id.btn_images);
        ImageStatusFragment images = page(main, ImageStatusFragment.class);
        // Only the two .jpg files appear, with a2 (time 3000) first.
        assertEquals(2, images.gridView.getAdapter().getCount());
        assertEquals("a2.jpg", StatusConstants.statuses.get(0).getName());

        main.findViewById(R.id.btn_videos).performClick();
        idle();
        assertEquals(1, main.tabLayout.getSelectedTabPosition());
        assertEquals(2, page(main, StatusFragment.class).gridView.getAdapter().getCount());
        assertEquals("v2.mp4", StatusConstants.statusList.get(0).getName());

        // The swipe goes from the videos page (index 1) to the saved page (index 2). The tab and
        // the saved button's text color follow the pager. No saved files exist yet, so the
        // no-media view shows.
        swipeToNext(HOTP_W_MainActivity.viewPager);
        assertEquals(2, HOTP_W_MainActivity.viewPager.getCurrentItem());
        assertEquals(2, main.tabLayout.getSelectedTabPosition());
        assertEquals(main.getColor(R.color.white), main.savedButton.getCurrentTextColor());
        assertEquals(View.VISIBLE, SavedStatusFragment.noMediaLayout.getVisibility());
    }

    @Test
    public void downloadFromVideosPageShowsOnSavedPageAndStays() {
        HOTP_W_MainActivity main = openMain(R.id.btn_videos);
        GridView grid = page(main, StatusFragment.class).gridView;
        // The row is built straight from the adapter, outside the grid's layout, and its download
        // icon is clicked. The saved mark appears on that same row.
        View row = grid.getAdapter().getView(0, null, grid);
        row.findViewById(R.id.imgdownload).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgsaved).getVisibility());
        assertTrue(store.isDownloaded("v2.mp4"));
        // The new saved page holds one entry, and it is a video.
        assertEquals(1, savedPageCount());
        assertTrue(StatusConstants.savedList.get(0).isVideo());

        // A new main screen reads the download record again, so row 0 (v2) shows saved with no
        // download icon.
        HOTP_W_MainActivity reopened = openMain(R.id.btn_videos);
        GridView again = page(reopened, StatusFragment.class).gridView;
        View first = again.getAdapter().getView(0, null, again);
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgsaved).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.imgdownload).getVisibility());
    }

    @Test
    public void downloadFromVideoViewerShowsOnSavedPageAndStays() {
        HOTP_W_MainActivity main = openMain(R.id.btn_videos);
        // Position 1 on the videos page is v1.mp4, because v2 is newer.
        Intent intent = tap(main, page(main, StatusFragment.class).gridView, 1);
        assertEquals(HOTP_W_VideoViewerActivity.class.getName(), intent.getComponent().getClassName());
        HOTP_W_VideoViewerActivity viewer = open(HOTP_W_VideoViewerActivity.class, intent);
        assertEquals(View.VISIBLE, viewer.downloadLayout.getVisibility());
        click(viewer, R.id.btnDownload);
        assertEquals(StatusConstants.MSG_SAVED, ShadowToast.getTextOfLatestToast());
        assertTrue(store.isDownloaded("v1.mp4"));
        assertEquals(1, savedPageCount());

        // A viewer opened again with the same intent shows the downloaded state, taken from the
        // record.
        HOTP_W_VideoViewerActivity reopened = open(HOTP_W_VideoViewerActivity.class, intent);
        assertEquals(View.VISIBLE, reopened.downloadedLayout.getVisibility());
        assertEquals(View.GONE, reopened.downloadLayout.getVisibility());
    }

    @Test
    public void downloadFromImageViewerShowsOnSavedPageAndStays() {
        HOTP_W_MainActivity main = openMain(R.id.btn_images);
        // Position 1 among the images is a1.jpg, and the viewer's pager starts on that position.
        Intent intent = tap(main, page(main, ImageStatusFragment.class).gridView, 1);
        HOTP_W_ImageViewerActivity viewer = open(HOTP_W_ImageViewerActivity.class, intent);
        assertEquals(1, viewer.viewPager.getCurrentItem());
        click(viewer, R.id.btnDownload);
        assertTrue(store.isDownloaded("a1.jpg"));
        assertEquals(View.VISIBLE, viewer.downloadedLayout.getVisibility());
        assertEquals(1, savedPageCount());
        assertFalse(StatusConstants.savedList.get(0).isVideo());

        HOTP_W_ImageViewerActivity reopened = open(HOTP_W_ImageViewerActivity.class, intent);
        assertEquals(View.VISIBLE, reopened.downloadedLayout.getVisibility());
        // From the first image, a swipe shows the saved one with its downloaded row
        HOTP_W_ImageViewerActivity first = open(HOTP_W_ImageViewerActivity.class, new Intent(intent).putExtra(StatusConstants.EXTRA_POSITION, 0));
        assertEquals(View.VISIBLE, first.downloadLayout.getVisibility());
        swipeToNext(first.viewPager);
        assertEquals(1, first.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, first.downloadedLayout.getVisibility());
        assertEquals(View.GONE, first.downloadLayout.getVisibility());
    }

    @Test
    public void deleteFromSavedVideoViewerRemovesFileAndRecord() throws IOException {
        // The copy of v1 (time 5000) is newer than the copy of v2 (4000), so it is row 0 on the
        // saved page. Only v1 gets a download record.
        File video = new File(saved, "status_video_v1.mp4");
        File other = new File(saved, "status_video_v2.mp4");
        write(other, 4000);
        write(video, 5000);
        store.addDownload("v1.mp4", video.getName());
        HOTP_W_MainActivity main = openMain(R.id.btn_saved);
        Intent intent = tap(main, page(main, SavedStatusFragment.class).gridView, 0);
        assertTrue(intent.getBooleanExtra(StatusConstants.EXTRA_FROM_SAVED, false));
        HOTP_W_VideoViewerActivity viewer = open(HOTP_W_VideoViewerActivity.class, intent);
        assertEquals(View.VISIBLE, viewer.deleteLayout.getVisibility());
        // Deleting removes the file and the record. The v2 copy stays, so the no-media view stays
        // hidden.
        confirmDelete(viewer, R.id.btndelete);
        assertFalse(video.exists());
        assertEquals(View.GONE, SavedStatusFragment.noMediaLayout.getVisibility());
        assertFalse(store.isDownloaded("v1.mp4"));
        assertTrue(viewer.isFinishing());
        // Back on the Saved page, it reloads in place; deleting the last one shows the no-media view
        mainController.pause().resume();
        idle();
        assertEquals(1, page(main, SavedStatusFragment.class).gridView.getAdapter().getCount());
        // Deletes the remaining v2 copy, which has no record. The folder is then empty, so the
        // no-media view shows.
        confirmDelete(open(HOTP_W_VideoViewerActivity.class, tap(main, page(main, SavedStatusFragment.class).gridView, 0)), R.id.btndelete);
        assertFalse(other.exists());
        assertEquals(View.VISIBLE, SavedStatusFragment.noMediaLayout.getVisibility());
    }

    @Test
    public void deleteFromSavedImageViewerRemovesTheTappedImage() throws IOException {
        // Grid newest first: [B, video, A]; A is the second among the images
        File imageA = new File(saved, "status_image_a1.jpg");
        File imageB = new File(saved, "status_image_a2.jpg");
        write(imageA, 5000);
        write(new File(saved, "status_video_v1.mp4"), 6000);
        write(imageB, 7000);
        store.addDownload("a1.jpg", imageA.getName());
        HOTP_W_MainActivity main = openMain(R.id.btn_saved);
        Intent intent = tap(main, page(main, SavedStatusFragment.class).gridView, 2);
        HOTP_W_SaveImageViewerActivity viewer = open(HOTP_W_SaveImageViewerActivity.class, intent);
        // The saved image viewer holds only the two images, not the video.
        assertEquals(2, HOTP_W_SaveImageViewerActivity.images.size());
        confirmDelete(viewer, R.id.btnDelete);
        assertFalse(imageA.exists());
        assertTrue(imageB.exists());
        assertFalse(store.isDownloaded("a1.jpg"));
        // One image is left, and the viewer stays open on it.
        assertEquals(1, HOTP_W_SaveImageViewerActivity.images.size());
        assertEquals(View.GONE, SavedStatusFragment.noMediaLayout.getVisibility());
        // The last image goes; the saved video is still there, so no no-media view
        confirmDelete(viewer, R.id.btnDelete);
        assertFalse(imageB.exists());
        assertTrue(viewer.isFinishing());
        assertEquals(View.GONE, SavedStatusFragment.noMediaLayout.getVisibility());
    }

    @Test
    public void imageViewerSharesWhatsAppAndSetAsWithContentUris() {
        HOTP_W_MainActivity main = openMain(R.id.btn_images);
        // Position 0 among the images is a2.jpg, which the set-as path check relies on.
        HOTP_W_ImageViewerActivity viewer = open(HOTP_W_ImageViewerActivity.class, tap(main, page(main, ImageStatusFragment.class).gridView, 0));

        click(viewer, R.id.btnShare);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertContentUri(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Before WhatsApp is installed, a toast shows and no intent is started. Afterwards, the
        // intent is addressed to its package.
        click(viewer, R.id.btnWhatsApp);
        assertEquals(StatusConstants.APP_NOT_INSTALLED_MESSAGE, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(viewer).getNextStartedActivity());
        installWhatsApp();
        click(viewer, R.id.btnWhatsApp);
        Intent whatsApp = shadowOf(viewer).getNextStartedActivity();
        assertEquals(StatusConstants.WHATSAPP_PACKAGE, whatsApp.getPackage());
        assertContentUri(whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));

        click(viewer, R.id.btnprofile);
        // Set-as is wrapped in a chooser. The ATTACH_DATA intent inside it carries the file's
        // content URI as its data.
        Intent setAs = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertContentUri(setAs.getData());
        assertTrue(setAs.getData().getPath().endsWith("a2.jpg"));
    }

    @Test
    public void videoAndSavedImageViewersShareWithContentUris() throws IOException {
        installWhatsApp();
        HOTP_W_MainActivity main = openMain(R.id.btn_videos);
        // Position 0 on the videos page is v2.mp4, which the share path check confirms.
        HOTP_W_VideoViewerActivity video = open(HOTP_W_VideoViewerActivity.class, tap(main, page(main, StatusFragment.class).gridView, 0));
        click(video, R.id.btnWhatsApp);
        Intent whatsApp = shadowOf(video).getNextStartedActivity();
        assertEquals(StatusConstants.WHATSAPP_PACKAGE, whatsApp.getPackage());
        assertContentUri(whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));
        click(video, R.id.btnShare);
        Intent share = shadowOf(video).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("v2.mp4"));

        // The only saved file, so it is row 0 on the saved page.
        write(new File(saved, "status_image_a1.jpg"), 5000);
        HOTP_W_MainActivity savedPage = openMain(R.id.btn_saved);
        HOTP_W_SaveImageViewerActivity image = open(HOTP_W_SaveImageViewerActivity.class, tap(savedPage, page(savedPage, SavedStatusFragment.class).gridView, 0));
        click(image, R.id.btnprofile);
        Intent setAs = shadowOf(image).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertContentUri(setAs.getData());
    }

    @Test
    public void reloadPublishesOnTheMainThreadAndDropsRowsOfVanishedFiles() throws IOException {
        HOTP_W_MainActivity main = openMain(R.id.btn_videos);
        GridView grid = page(main, StatusFragment.class).gridView;
        List<Runnable> background = new ArrayList<>();
        // From here on, background work is queued rather than run. The test runs it by hand so the
        // background part and the main-thread part of a load can be checked apart.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        new File(statuses, "v1.mp4").delete();
        // The resume starts a reload that sees v1 gone. Running the queue does the background part
        // only.
        mainController.pause().resume();
        background.forEach(Runnable::run);
        // The background load leaves the list the grid reads alone until the main thread takes it
        assertEquals(2, StatusConstants.statusList.size());
        idle();
        assertEquals(1, grid.getAdapter().getCount());
        // All saved files gone: the Saved page shows no stale row to tap
        write(new File(saved, "status_video_v1.mp4"), 5000);
        // `openMain` idles before the queued load has run, so the queue is run and the looper
        // idled once more before the grid is read.
        HOTP_W_MainActivity savedPage = openMain(R.id.btn_saved);
        background.forEach(Runnable::run);
        idle();
        GridView savedGrid = page(savedPage, SavedStatusFragment.class).gridView;
        assertEquals(1, savedGrid.getChildCount());
        new File(saved, "status_video_v1.mp4").delete();
        // `mainController` is now the saved page's screen. Its reload finds the folder empty.
        mainController.pause().resume();
        background.forEach(Runnable::run);
        // The old entry stays in the list until the main thread takes the result. After that the
        // grid has no adapter and no child rows.
        assertEquals(1, StatusConstants.savedList.size());
        idle();
        assertNull(savedGrid.getAdapter());
        assertEquals(0, savedGrid.getChildCount());
        assertEquals(View.VISIBLE, SavedStatusFragment.noMediaLayout.getVisibility());
    }

    /**
     * Opens the first row's viewer, adds the files (newest of all) meanwhile and comes back, then
     * does the same from the last row with nothing added: the page reloads in place both times.
     */
    private static void returnFromViewersWithNewFiles(HOTP_W_MainActivity main, GridView grid, File... added) throws IOException {
        // Tapping row 0 starts a viewer intent but never opens the viewer. The added files get
        // times from 10000 up, newer than every other file, and a pause/resume stands in for the
        // return. The last row is then tapped and the return repeated with no new files.
        tap(main, grid, 0);
        for (int i = 0; i < added.length; i++) write(added[i], 10000 + i);
        mainController.pause().resume();
        frames(grid);
        tap(main, grid, grid.getAdapter().getCount() - 1);
        mainController.pause().resume();
        frames(grid);
    }

    @Test
    public void returningFromAViewerAfterNewFilesOrARecreatedScreenReloads() throws IOException {
        HOTP_W_MainActivity main = openMain(R.id.btn_videos);
        GridView grid = page(main, StatusFragment.class).gridView;
        returnFromViewersWithNewFiles(main, grid, new File(statuses, "v3.mp4"), new File(statuses, "v4.mp4"));
        // Two videos plus the two added ones give four laid-out rows.
        assertEquals(4, grid.getChildCount());
        write(new File(saved, "status_video_v1.mp4"), 5000);
        write(new File(saved, "status_video_v2.mp4"), 6000);
        HOTP_W_MainActivity savedPage = openMain(R.id.btn_saved);
        GridView savedGrid = page(savedPage, SavedStatusFragment.class).gridView;
        returnFromViewersWithNewFiles(savedPage, savedGrid, new File(saved, "status_image_a1.jpg"));
        // Two saved videos plus the added image give three rows.
        assertEquals(3, savedGrid.getChildCount());
        // Back from a viewer after the screen was recreated
        tap(savedPage, savedGrid, 0);
        // After a tap, the main screen is recreated, and the saved tab is clicked on the new
        // instance, which `mainController.get()` returns.
        mainController.recreate();
        click(mainController.get(), R.id.btn_saved);
        assertEquals(3, page(mainController.get(), SavedStatusFragment.class).gridView.getAdapter().getCount());
    }

    @Test
    public void downloadOfAVanishedStatusIsNotShownAsSaved() {
        HOTP_W_MainActivity main = openMain(R.id.btn_videos);
        GridView grid = page(main, StatusFragment.class).gridView;
        // The row is built and both viewers are opened before any file is removed. The video
        // viewer shows v1 (position 1) and the image viewer shows a2 (position 0). Then v1, v2 and
        // a2 are deleted, and only a1 remains.
        View row = grid.getAdapter().getView(0, null, grid);
        HOTP_W_VideoViewerActivity video = open(HOTP_W_VideoViewerActivity.class, tap(main, grid, 1));
        HOTP_W_MainActivity imagesPage = openMain(R.id.btn_images);
        HOTP_W_ImageViewerActivity image = open(HOTP_W_ImageViewerActivity.class, tap(imagesPage, page(imagesPage, ImageStatusFragment.class).gridView, 0));
        for (String name : new String[]{"v1.mp4", "v2.mp4", "a2.jpg"}) new File(statuses, name).delete();
        row.findViewById(R.id.imgdownload).performClick();
        click(video, R.id.btnDownload);
        click(image, R.id.btnDownload);
        assertEquals(View.GONE, row.findViewById(R.id.imgsaved).getVisibility());
        assertEquals(View.VISIBLE, video.downloadLayout.getVisibility());
        assertEquals(View.VISIBLE, image.downloadLayout.getVisibility());
        // None of the failed downloads shows a toast, and none is recorded.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(store.isDownloaded("v2.mp4") || store.isDownloaded("v1.mp4") || store.isDownloaded("a2.jpg"));
    }

    @Test
    public void videoViewerWithoutItsStatusClosesWithANotice() {
        // After the process is recreated the shared list is empty
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HOTP_W_VideoViewerActivity.class).putExtra(StatusConstants.EXTRA_POSITION, 0);
        assertTrue(open(HOTP_W_VideoViewerActivity.class, intent).isFinishing());
        assertEquals("Video Not Available", ShadowToast.getTextOfLatestToast());
    }
}
