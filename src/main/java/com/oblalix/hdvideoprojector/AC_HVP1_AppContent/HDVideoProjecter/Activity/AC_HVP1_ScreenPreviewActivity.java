/*
 * Shows one full-size theme image, chosen by the "pos" extra, and applies that choice when the
 * apply button is tapped. Applying writes the position into the shared
 * SelectionState.themePosition. The "path" extra and SelectionState.selectedPath then decide the
 * next step: open the folder picker, close with RESULT_OK, or open the video result list. The last
 * two paths show an interstitial first. Leaving goes through the exit dialog like the other
 * screens.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.customvideo.AC_HVP1_CustomFolderActivity;
import com.oblalix.hdvideoprojector.R;

import app.promo.AdHelper;
import app.promo.DialogHelper;

import state.SelectionState;

import java.util.ArrayList;

import base.BaseActivity;

public class AC_HVP1_ScreenPreviewActivity extends BaseActivity {

    public ImageView previewImage;
    /**
     * Full-size theme drawables in the same order as the list screen's thumbnails, so index "pos"
     * matches the tapped thumbnail.
     */
    public ArrayList<Integer> themeIds = new ArrayList<>();

    public void Back(View view) {
        setResult(RESULT_CANCELED);
        onBackPressed();
    }

    public final void loadThemeIds() {
        themeIds.add(R.drawable.ac_hvp1_theme_1);
        themeIds.add(R.drawable.ac_hvp1_theme_2);
        themeIds.add(R.drawable.ac_hvp1_theme_3);
        themeIds.add(R.drawable.ac_hvp1_theme_4);
        themeIds.add(R.drawable.ac_hvp1_theme_5);
        themeIds.add(R.drawable.ac_hvp1_theme_6);
        themeIds.add(R.drawable.ac_hvp1_theme_7);
        themeIds.add(R.drawable.ac_hvp1_theme_8);
        themeIds.add(R.drawable.ac_hvp1_theme_9);
        themeIds.add(R.drawable.ac_hvp1_theme_10);
        themeIds.add(R.drawable.ac_hvp1_theme_11);
        themeIds.add(R.drawable.ac_hvp1_theme_12);
    }

    /**
     * finish() runs only after the exit dialog confirms, so a result set beforehand is what the
     * caller receives.
     */
    @Override
    public void onBackPressed() {
        DialogHelper.getInstance(this).showExitDialog(this, new DialogHelper.ExitAdCallback() {
            @Override
            public void onExitConfirmed() {
                AC_HVP1_ScreenPreviewActivity.this.finish();
            }
        }, "", AdHelper.exitType);
    }

    /**
     * Cases that break fall through to onBackPressed and so to the exit dialog; cases that return
     * keep this activity open behind the next screen.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                setResult(RESULT_CANCELED);
                break;
            case R.id.tv_apply:
                // Stored before branching, so every apply path leaves the chosen theme in the
                // shared state, even when it only closes.
                SelectionState.themePosition = getIntent().getIntExtra("pos", 0);
                // A "path" of 0 (also the default when the extra is missing) sends the user to the
                // custom folder screen after the interstitial closes.
                if (getIntent().getIntExtra("path", 0) == 0) {
                    AdHelper.getInstance(this).showInterstitial(this, new AdHelper.AdCallback() {
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(AC_HVP1_ScreenPreviewActivity.this, AC_HVP1_CustomFolderActivity.class));
                        }
                    }, "", AdHelper.adType);
                    return;
                } else if (SelectionState.selectedPath == null || SelectionState.selectedPath.isEmpty() || SelectionState.selectedPath.equals("") || SelectionState.selectedPath.equals("null")) {
                    Toast.makeText(getApplicationContext(), "Successfully theme select", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    break;
                } else {
                    AdHelper.getInstance(this).showInterstitial(this, new AdHelper.AdCallback() {
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(getApplicationContext(), AC_HVP1_VideoListResultActivity.class));
                        }
                    }, "", AdHelper.adType);
                    return;
                }
            default:
                return;
        }
        // Reached only from the back-icon and no-selection cases, after their result code has been
        // set.
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_hvp1_activity_screen_preview);
        loadThemeIds();
        previewImage = (ImageView) findViewById(R.id.ivScreen);
        // "pos" must be 0 to 11; any other value makes themeIds.get throw.
        previewImage.setImageResource(themeIds.get(getIntent().getIntExtra("pos", 0)));
    }

    @Override
    public void onResume() {
        super.onResume();
        AdHelper.getInstance(this).loadBanner(this, AdHelper.adUnitIds[1], "");
        DialogHelper.getInstance(this).loadBackAd(this, AdHelper.adUnitIds[2], "");
    }
}
