/*
 * Shows a two-column grid of twelve screen thumbnails and opens AC_HVP1_ScreenPreviewActivity for
 * the tapped one. onCreate fills imageIds, then hands that list and this activity (as the click
 * listener) to ScreenAdapter. Each tap shows an interstitial, and only after it closes does the
 * preview start, carrying the tapped position as "pos" and this activity's own "path" extra. Back,
 * the toolbar home button and confirmed exits all go through the exit dialog before finish() runs.
 * A matching result can refresh the adapter or close this screen.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.hdvideoprojector.R;

import app.promo.AdHelper;
import app.promo.DialogHelper;

import adapter.ScreenAdapter;
import adapter.ScreenClickListener;

import java.util.ArrayList;

import base.BaseActivity;

public class AC_HVP1_ScreenListActivity extends BaseActivity implements ScreenClickListener {

    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    /**
     * Thumbnail drawable ids in grid order; the list position of an id is the "pos" the preview
     * uses to pick its theme image.
     */
    public ArrayList<Integer> imageIds = new ArrayList<>();
    public ScreenAdapter adapter;

    public void Back(View view) {
        onBackPressed();
    }

    /**
     * Appends rather than replaces, so it must run only once per instance; onCreate is its only
     * caller here.
     */
    public final void loadThumbnails() {
        imageIds.add(R.drawable.ac_hvp1_t1);
        imageIds.add(R.drawable.ac_hvp1_t2);
        imageIds.add(R.drawable.ac_hvp1_t3);
        imageIds.add(R.drawable.ac_hvp1_t4);
        imageIds.add(R.drawable.ac_hvp1_t5);
        imageIds.add(R.drawable.ac_hvp1_t6);
        imageIds.add(R.drawable.ac_hvp1_t7);
        imageIds.add(R.drawable.ac_hvp1_t8);
        imageIds.add(R.drawable.ac_hvp1_t9);
        imageIds.add(R.drawable.ac_hvp1_t10);
        imageIds.add(R.drawable.ac_hvp1_t11);
        imageIds.add(R.drawable.ac_hvp1_t12);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ac_hvp1_activity_screen_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        AdHelper.getInstance(this).loadNativeAd((ViewGroup) findViewById(R.id.native_container), "1",
                AdHelper.nativeIds[2], "EFEBEB", "");

        recyclerView = (RecyclerView) findViewById(R.id.rvScreen);
        // Two columns scrolling vertically, so the twelve thumbnails make six rows.
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

        loadThumbnails();

        // This activity is passed twice: as the context and as the ScreenClickListener that
        // receives onItemClick.
        adapter = new ScreenAdapter(this, this, imageIds);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The activity closes only when the dialog reports onExitConfirmed; dismissing the dialog
     * leaves it open.
     */
    @Override
    public void onBackPressed() {
        DialogHelper.getInstance(this).showExitDialog(this, new DialogHelper.ExitAdCallback() {
            @Override
            public void onExitConfirmed() {
                AC_HVP1_ScreenListActivity.this.finish();
            }
        }, "", AdHelper.exitType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same exit-dialog path as the hardware back key, and the
        // superclass still gets the event afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner and back ad are requested again each time the screen
        // returns to the front.
        AdHelper.getInstance(this).loadBanner(this, AdHelper.adUnitIds[1], "");
        DialogHelper.getInstance(this).loadBackAd(this, AdHelper.adUnitIds[2], "");
    }


    public void showAdThenLaunchOdd(Intent intent) {
        AdHelper.getInstance(this).showInterstitial(this, new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                startActivity(intent);
            }
        }, "", AdHelper.adType);
    }

    public void showAdThenLaunchEven(Intent intent) {
        AdHelper.getInstance(this).showInterstitial(this, new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                startActivity(intent);
            }
        }, "", AdHelper.adType);
    }

    /**
     * Parity only chooses which helper runs, and both build the same intent; for example position
     * 3 is odd and goes to showAdThenLaunchOdd, position 4 to showAdThenLaunchEven.
     */
    @Override
    public void onItemClick(int position) {
        if (position % 2 == 0) {
            // The "path" extra is forwarded unchanged, defaulting to 0 when absent, which the
            // preview uses to pick its next screen.
            showAdThenLaunchEven(new Intent(this, AC_HVP1_ScreenPreviewActivity.class).putExtra("pos", position).putExtra("path", getIntent().getIntExtra("path", 0)));
        } else {
            showAdThenLaunchOdd(new Intent(this, AC_HVP1_ScreenPreviewActivity.class).putExtra("pos", position).putExtra("path", getIntent().getIntExtra("path", 0)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK and request code 123 only the adapter is refreshed; the activity stays
        // open.
        if (resultCode == RESULT_OK && requestCode == 123) {
            adapter.refresh();
        }
        // With RESULT_OK and request code 1010 the activity always finishes, and passes RESULT_OK
        // upward only if the returned data carries isExit set to true.
        if (resultCode == RESULT_OK && requestCode == 1010) {
            if (data != null && data.getBooleanExtra("isExit", false))
                setResult(RESULT_OK);
            finish();
        }
    }
}
