/*
 * Shows one feature chosen by the "pos" extra (1 projector, 2 player, 3 status downloader), which
 * defaults to 1 when it is missing. onCreate sets two icons and a title to match that feature. The
 * main button opens the feature's activity after an interstitial closes, and the share button
 * hands off to AppLinks.shareApp. Unlike the other screens, onResume loads only the back ad, not a
 * banner.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoPlayer.AC_HVP1_FileActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity.HP_MainActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_activity.HOTP_W_MainActivity;
import com.oblalix.hdvideoprojector.R;

import base.BaseActivity;

import links.AppLinks;

import app.promo.AdHelper;
import app.promo.AdHelper2;
import app.promo.DialogHelper;

public class SelectBtnActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_btn);

        AdHelper.getInstance(this).loadNativeAd((ViewGroup) findViewById(R.id.native_container)
                , "0", AdHelper.nativeIds[1], "EFEBEB", "");

        AdHelper2.showAnimHeader(SelectBtnActivity.this
                , (RelativeLayout) findViewById(R.id.rl_anim_header));
        AdHelper2.showAnimBanners(SelectBtnActivity.this
                , (RelativeLayout) findViewById(R.id.rl_anim1)
                , (RelativeLayout) findViewById(R.id.rl_anim2)
                , (RelativeLayout) findViewById(R.id.rl_anim3));

        // A pos outside 1 to 3 leaves the layout's default icons and text unchanged.
        if (getIntent().getIntExtra("pos", 1) == 1) {
            ((ImageView) findViewById(R.id.iv_action1)).setImageResource(R.drawable.iv_projector);
            ((ImageView) findViewById(R.id.iv_action2)).setImageResource(R.drawable.iv_projector);
            ((TextView) findViewById(R.id.tv_action)).setText("VIDEO PROJECTOR");
        } else if (getIntent().getIntExtra("pos", 1) == 2) {
            ((ImageView) findViewById(R.id.iv_action1)).setImageResource(R.drawable.iv_videoplayer);
            ((ImageView) findViewById(R.id.iv_action2)).setImageResource(R.drawable.iv_videoplayer);
            ((TextView) findViewById(R.id.tv_action)).setText("VIDEO PLAYER");
        } else if (getIntent().getIntExtra("pos", 1) == 3) {
            ((ImageView) findViewById(R.id.iv_action1)).setImageResource(R.drawable.iv_whatsapp);
            ((ImageView) findViewById(R.id.iv_action2)).setImageResource(R.drawable.iv_whatsapp);
            ((TextView) findViewById(R.id.tv_action)).setText("STATUS DOWNLOADER");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preloads the ad that the exit dialog in onBackPressed shows.
        DialogHelper.getInstance(this).loadBackAd(this, AdHelper.adUnitIds[2], "");
    }

    @Override
    public void onBackPressed() {
        DialogHelper.getInstance(this).showExitDialog(this, new DialogHelper.ExitAdCallback() {
            @Override
            public void onExitConfirmed() {
                finish();
            }
        }, "", AdHelper.exitType);
    }

    public void startActivityWithAd(Intent intent) {
        AdHelper.getInstance(this).showInterstitial(SelectBtnActivity.this,
                new AdHelper.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        startActivity(intent);
                    }
                }, "", AdHelper.adType);
    }

    /**
     * Works the same way as startActivityWithAd, and only the player branch calls it.
     */
    public void startPlayerActivityWithAd(Intent intent) {
        AdHelper.getInstance(this).showInterstitial(SelectBtnActivity.this,
                new AdHelper.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        startActivity(intent);
                    }
                }, "", AdHelper.adType);
    }

    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.ll_main:
                Intent intent;
                // pos is read from the intent again, so the button opens the feature that onCreate
                // displayed. For example, pos 3 opens HOTP_W_MainActivity through
                // startActivityWithAd.
                if (getIntent().getIntExtra("pos", 1) == 1) {
                    intent = new Intent(SelectBtnActivity.this, HP_MainActivity.class);
                } else if (getIntent().getIntExtra("pos", 1) == 2) {
                    intent = new Intent(SelectBtnActivity.this, AC_HVP1_FileActivity.class);
                    // The return skips the shared startActivityWithAd call below, so only one
                    // interstitial request is made.
                    startPlayerActivityWithAd(intent);
                    return;
                } else if (getIntent().getIntExtra("pos", 1) == 3) {
                    intent = new Intent(SelectBtnActivity.this, HOTP_W_MainActivity.class);
                } else {
                    // For an unknown pos, neither an ad nor a new screen is started.
                    return;
                }
                startActivityWithAd(intent);
                break;

            case R.id.ll_share:
                AppLinks.shareApp(SelectBtnActivity.this);
                break;
        }
    }
}
