/*
 * Hosts a paged screen whose three buttons and TabLayout select pages 0, 1 and 2, with native,
 * banner and exit ads around it. Tapping a button restyles the buttons and moves the static
 * viewPager. Swiping the pager moves the TabLayout through its page-change listener. Selecting a
 * tab moves the pager and restyles the buttons again, so every route ends in the same look. The
 * pager's adapter is built by a Runnable posted to handler, so handler must exist before
 * loadAdapter runs, and closing the screen goes through an exit dialog.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_utils.HOTP_W_CustomViewPager;
import com.oblalix.hdvideoprojector.R;
import com.google.android.material.tabs.TabLayout;

import adapters.TabPagerAdapter;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import app.promo.AdHelper;
import app.promo.DialogHelper;
import utils.CleanupHelper;
import utils.DownloadStore;
import utils.StatusConstants;

@SuppressLint("WrongConstant")
public class HOTP_W_MainActivity extends AppCompatActivity {
    /**
     * Read from the shared preferences under SAVED_TAB_KEY in onCreate, and 0 when nothing was
     * stored.
     */
    public int savedTab = 0;
    public int pendingTab = 0;
    public DownloadStore downloads;
    public Handler handler;
    public PagerAdapter adapter;
    /**
     * Static, so each onCreate overwrites it with the newest instance's pager; the tab listener,
     * the button handlers and the posted adapter Runnable all read it from here.
     */
    public static HOTP_W_CustomViewPager viewPager;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public TabLayout tabLayout;
    public Button imagesButton;
    public Button videosButton;
    public Button savedButton;

    public ImageView backButton;

    /**
     * Static accessors that the tab listener uses to reach an instance's buttons; the fields are
     * only set in onCreate, so before that these return null.
     */
    public static Button getImagesButton(HOTP_W_MainActivity mainActivity) {
        return mainActivity.imagesButton;
    }

    public static Button getVideosButton(HOTP_W_MainActivity mainActivity) {
        return mainActivity.videosButton;
    }

    public static Button getSavedButton(HOTP_W_MainActivity mainActivity) {
        return mainActivity.savedButton;
    }

    /**
     * Gives the first button the selected look (btn_white background, white text) and the other
     * two the unselected look (btn_trans, black text), then shows page 0. The page change also
     * reaches the TabLayout, whose listener applies the same styling again.
     */
    private void selectImagesTab(View view) {
        this.imagesButton.setBackground(getDrawable(R.drawable.btn_white));
        this.imagesButton.setTextColor(getResources().getColor(R.color.white));
        this.videosButton.setBackground(getDrawable(R.drawable.btn_trans));
        this.videosButton.setTextColor(getResources().getColor(R.color.black));
        this.savedButton.setBackground(getDrawable(R.drawable.btn_trans));
        this.savedButton.setTextColor(getResources().getColor(R.color.black));
        viewPager.setCurrentItem(0);
    }

    /**
     * Same pattern as selectImagesTab, with the second button highlighted and page 1 shown.
     */
    private void selectVideosTab(View view) {
        this.imagesButton.setBackground(getDrawable(R.drawable.btn_trans));
        this.imagesButton.setTextColor(getResources().getColor(R.color.black));
        this.videosButton.setBackground(getDrawable(R.drawable.btn_white));
        this.videosButton.setTextColor(getResources().getColor(R.color.white));
        this.savedButton.setBackground(getDrawable(R.drawable.btn_trans));
        this.savedButton.setTextColor(getResources().getColor(R.color.black));
        viewPager.setCurrentItem(1);
    }

    /**
     * Same pattern, with the third button highlighted and page 2 shown.
     */
    private void selectSavedTab(View view) {
        this.imagesButton.setBackground(getDrawable(R.drawable.btn_trans));
        this.imagesButton.setTextColor(getResources().getColor(R.color.black));
        this.videosButton.setBackground(getDrawable(R.drawable.btn_trans));
        this.videosButton.setTextColor(getResources().getColor(R.color.black));
        this.savedButton.setBackground(getDrawable(R.drawable.btn_white));
        this.savedButton.setTextColor(getResources().getColor(R.color.white));
        viewPager.setCurrentItem(2);
    }

    public final void loadAdapter() {
        // Posting defers the adapter build until after the caller returns; handler is created on
        // the thread running onCreate, so the Runnable runs on that thread later.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // If building or attaching the adapter throws, the exception is dropped and the
                // pager is left without this adapter.
                try {
                    // The page count is the TabLayout's tab count when the Runnable runs, so the
                    // tabs in the layout decide how many pages the adapter reports.
                    HOTP_W_MainActivity.this. adapter = new TabPagerAdapter(HOTP_W_MainActivity.this, HOTP_W_MainActivity.this.getSupportFragmentManager(), HOTP_W_MainActivity.this.tabLayout.getTabCount());
                    viewPager.setAdapter(HOTP_W_MainActivity.this.adapter);
                    // Keeps up to three pages on each side of the current one alive, so with three
                    // tabs no page is torn down when switching.
                    viewPager.setOffscreenPageLimit(3);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * The activity closes only when the dialog calls onExitConfirmed; super.onBackPressed is never
     * called, so back does not finish the activity directly.
     */
    public void onBackPressed() {
        DialogHelper.getInstance(this).showExitDialog(this, new DialogHelper.ExitAdCallback() {
            @Override
            public void onExitConfirmed() {
                finish();
            }
        }, "", AdHelper.exitType);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotp_w_activity_main);


        ViewGroup nativeContainer =
                (ViewGroup) findViewById(R.id.native_container);

        AdHelper.getInstance(this)
                .loadNativeAd(
                        nativeContainer,
                        "1",
                        AdHelper.nativeIds[2],
                        "EFEBEB",
                        ""
                );
        backButton = findViewById(R.id.ivBack);
        // The ivBack image takes the same exit-dialog path as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The image viewer opens the same "myPref" file.
        prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        this.savedTab = this.prefs.getInt(StatusConstants.SAVED_TAB_KEY, 0);
        // Must be created before loadAdapter at the end of onCreate, because that method posts to
        // it.
        this.handler = new Handler();
        this.downloads = new DownloadStore(this);
        // Writes the static field, replacing any pager stored by an earlier instance.
        viewPager = (HOTP_W_CustomViewPager) findViewById(R.id.viewpager);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.imagesButton = (Button) findViewById(R.id.btn_images);
        this.videosButton = (Button) findViewById(R.id.btn_videos);
        this.savedButton = (Button) findViewById(R.id.btn_saved);
        // Swipes select the matching tab, which in turn runs onTabSelected below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // After a swipe or button tap the pager is already on this page, so only the
                // button styling below does new work.
                viewPager.setCurrentItem(tab.getPosition());
                // Positions 0 and 1 style the first two buttons and then fall through to the code
                // after the chain, which resets the third button. Position 2 styles all three and
                // returns, and any other position changes nothing. For example, position 1 gives
                // the second button btn_white with white text and the first and third btn_trans
                // with black text.
                if (tab.getPosition() == 0) {
                    HOTP_W_MainActivity.getImagesButton(HOTP_W_MainActivity.this).setBackground(HOTP_W_MainActivity.this.getDrawable(R.drawable.btn_white));
                    HOTP_W_MainActivity.getImagesButton(HOTP_W_MainActivity.this).setTextColor(HOTP_W_MainActivity.this.getResources().getColor(R.color.white));
                    HOTP_W_MainActivity.getVideosButton(HOTP_W_MainActivity.this).setBackground(HOTP_W_MainActivity.this.getDrawable(R.drawable.btn_trans));
                    HOTP_W_MainActivity.getVideosButton(HOTP_W_MainActivity.this).setTextColor(HOTP_W_MainActivity.this.getResources().getColor(R.color.black));
                } else if (tab.getPosition() == 1) {
                    HOTP_W_MainActivity.getImagesButton(HOTP_W_MainActivity.this).setBackground(HOTP_W_MainActivity.this.getDrawable(R.drawable.btn_trans));
                    HOTP_W_MainActivity.getImagesButton(HOTP_W_MainActivity.this).setTextColor(HOTP_W_MainActivity.this.getResources().getColor(R.color.black));
                    HOTP_W_MainActivity.getVideosButton(HOTP_W_MainActivity.this).setBackground(HOTP_W_MainActivity.this.getDrawable(R.drawable.btn_white));
                    HOTP_W_MainActivity.getVideosButton(HOTP_W_MainActivity.this).setTextColor(HOTP_W_MainActivity.this.getResources().getColor(R.color.white));
                } else if (tab.getPosition() == 2) {
                    HOTP_W_MainActivity.getImagesButton(HOTP_W_MainActivity.this).setBackground(HOTP_W_MainActivity.this.getDrawable(R.drawable.btn_trans));
                    HOTP_W_MainActivity.getImagesButton(HOTP_W_MainActivity.this).setTextColor(HOTP_W_MainActivity.this.getResources().getColor(R.color.black));
                    HOTP_W_MainActivity.getVideosButton(HOTP_W_MainActivity.this).setBackground(HOTP_W_MainActivity.this.getDrawable(R.drawable.btn_trans));
                    HOTP_W_MainActivity.getVideosButton(HOTP_W_MainActivity.this).setTextColor(HOTP_W_MainActivity.this.getResources().getColor(R.color.black));
                    HOTP_W_MainActivity.getSavedButton(HOTP_W_MainActivity.this).setBackground(HOTP_W_MainActivity.this.getDrawable(R.drawable.btn_white));
                    HOTP_W_MainActivity.getSavedButton(HOTP_W_MainActivity.this).setTextColor(HOTP_W_MainActivity.this.getResources().getColor(R.color.white));
                    return;
                } else {
                    return;
                }
                // Reached only from positions 0 and 1, where it clears the third button's
                // highlight.
                HOTP_W_MainActivity.getSavedButton(HOTP_W_MainActivity.this).setBackground(HOTP_W_MainActivity.this.getDrawable(R.drawable.btn_trans));
                Button savedButton = HOTP_W_MainActivity.getSavedButton(HOTP_W_MainActivity.this);
                Resources resources = HOTP_W_MainActivity.this.getResources();
                savedButton.setTextColor(resources.getColor(R.color.black));
            }
        });
        // Each button calls its select method, which moves the pager and so also drives
        // onTabSelected.
        View.OnClickListener imagesClickListener = new View.OnClickListener() {
            public final void onClick(View view) {
                selectImagesTab(view);
            }
        };
        this.imagesButton.setOnClickListener(imagesClickListener);

        View.OnClickListener videosClickListener = new View.OnClickListener() {
            public final void onClick(View view) {
                selectVideosTab(view);
            }
        };
        this.videosButton.setOnClickListener(videosClickListener);

        View.OnClickListener savedClickListener = new View.OnClickListener() {
            public final void onClick(View view) {
                selectSavedTab(view);
            }
        };
        this.savedButton.setOnClickListener(savedClickListener);


        // Runs last, after tabLayout is found and the listeners are attached; the adapter itself
        // is built later by the posted Runnable.
        loadAdapter();

    }

    public void onDestroy() {
        super.onDestroy();
        // On every destroy, the four CleanupHelper calls run in this order with the statuses and
        // saved directory constants.
        CleanupHelper.clearCache(this, StatusConstants.DIR_STATUSES);
        CleanupHelper.cancelTimer(this, StatusConstants.DIR_SAVED);
        CleanupHelper.cancelUpdates(this, StatusConstants.DIR_SAVED);
        CleanupHelper.clearDownloads(this, StatusConstants.DIR_STATUSES);
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();

        // Ads are requested again on every resume, not only at creation.
        AdHelper.getInstance(this).loadBanner(
                this,
                AdHelper.adUnitIds[1],
                ""
        );
        DialogHelper.getInstance(this).loadBackAd(
                this,
                AdHelper.adUnitIds[2],
                ""
        );
    }
}
