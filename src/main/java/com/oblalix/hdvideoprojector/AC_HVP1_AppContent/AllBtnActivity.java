/*
 * Hub screen with three feature tiles: projector, player and status downloader. A tap builds an
 * intent for the feature's own activity. When AdHelper.selectScreenFlag is "1", it builds one for
 * SelectBtnActivity instead, with a "pos" extra of 1, 2 or 3 naming the feature. Every intent
 * waits for an interstitial's onAdClosed callback before it starts. A native ad loads once in
 * onCreate, the banner and back ad reload on each resume, and the back key goes through the exit
 * dialog.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoPlayer.AC_HVP1_FileActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity.HP_MainActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_activity.HOTP_W_MainActivity;
import com.oblalix.hdvideoprojector.R;

import base.BaseActivity;

import app.promo.AdHelper;
import app.promo.DialogHelper;

public class AllBtnActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_btn);

        AdHelper.getInstance(this).loadNativeAd((ViewGroup) findViewById(R.id.native_container)
                , "0", AdHelper.nativeIds[1], "E8E1E1", "");

        // the status downloader is hidden from Android 11 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The onClick case for this view is kept, but a gone view cannot be tapped.
            LinearLayout statusDownloaderView = findViewById(R.id.ll_statusdownloader);
            statusDownloaderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from a feature screen loads the banner again.
        AdHelper.getInstance(AllBtnActivity.this).loadBanner(AllBtnActivity.this
                , AdHelper.adUnitIds[1], "");

        // Preloads the ad that the exit dialog in onBackPressed uses.
        DialogHelper.getInstance(this).loadBackAd(this, AdHelper.adUnitIds[2]
                , "");
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only when the callback's onExitConfirmed runs.
        DialogHelper.getInstance(this).showExitDialog(AllBtnActivity.this,
                new DialogHelper.ExitAdCallback() {
                    @Override
                    public void onExitConfirmed() {
                        finish();
                    }
                }, "", AdHelper.exitType);
    }

    /**
     * The intent is captured by the callback and started only inside onAdClosed, so the new screen
     * opens after the interstitial step, not before.
     */
    public void startActivityWithAd(Intent intent) {
        AdHelper.getInstance(this).showInterstitial(AllBtnActivity.this,
                new AdHelper.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        startActivity(intent);
                    }
                }, "", AdHelper.adType);
    }

    /**
     * A view id not listed below falls through the switch and does nothing.
     */
    public void onClick(View view) {

        Intent intent;

        // with the flag set, the selection screen is shown before the feature
        switch (view.getId()) {

            case R.id.ll_videoprojecter:
                // selectScreenFlag must be non-null here, because equals is called on it. Any
                // value other than "1" goes straight to the feature.
                if (AdHelper.selectScreenFlag.equals("1")) {
                    // For example, pos 1 makes SelectBtnActivity show the projector icons and open
                    // HP_MainActivity from its main button.
                    intent = new Intent(AllBtnActivity.this, SelectBtnActivity.class).putExtra("pos", 1);
                } else {
                    intent = new Intent(AllBtnActivity.this, HP_MainActivity.class);
                }
                startActivityWithAd(intent);
                break;

            case R.id.ll_videoplayer:

                if (AdHelper.selectScreenFlag.equals("1")) {
                    // pos 2 selects the video player in SelectBtnActivity.
                    intent = new Intent(AllBtnActivity.this, SelectBtnActivity.class).putExtra("pos", 2);
                } else {
                    intent = new Intent(AllBtnActivity.this, AC_HVP1_FileActivity.class);
                }
                startActivityWithAd(intent);
                break;

            case R.id.ll_statusdownloader:

                if (AdHelper.selectScreenFlag.equals("1")) {
                    // pos 3 selects the status downloader in SelectBtnActivity.
                    intent = new Intent(AllBtnActivity.this, SelectBtnActivity.class).putExtra("pos", 3);
                } else {
                    intent = new Intent(AllBtnActivity.this, HOTP_W_MainActivity.class);
                }
                startActivityWithAd(intent);
                break;
        }
    }
}
