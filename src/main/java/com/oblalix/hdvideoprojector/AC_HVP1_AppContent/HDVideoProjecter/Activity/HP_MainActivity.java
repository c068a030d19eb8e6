/*
 * Home screen whose four menu rows each open another screen, but only after an interstitial
 * closes. Both the select-video and select-theme rows open AC_HVP1_ScreenListActivity, with the
 * int extra "path" set to 0 or 1. A native ad loads in onCreate, the banner and back ad reload on
 * every resume, and back goes through the exit dialog.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.promo.AdHelper;
import app.promo.DialogHelper;
import base.BaseActivity;
import com.oblalix.hdvideoprojector.R;

public class HP_MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hp_activity_main);

        // ads
        AdHelper.getInstance(this).loadNativeAd(
                (ViewGroup) findViewById(R.id.native_container), "0", AdHelper.nativeIds[1], "EFEBEB", "");
    }



    /**
     * Starts the intent from the interstitial's close callback, so navigation waits until the ad
     * is dismissed.
     */
    public void launchIntent(final Intent intent) {
        AdHelper.getInstance(this).showInterstitial(this, new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                startActivity(intent);
            }
        }, "", AdHelper.adType);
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


    @Override
    public void onResume() {
       super.onResume();
         AdHelper.getInstance(this).loadBanner(this,AdHelper.adUnitIds[1], "");
        DialogHelper.getInstance(this).loadBackAd(this, AdHelper.adUnitIds[2], "");
    }

    /**
     * The default case returns, so launchIntent is only reached with an intent built by one of the
     * four rows.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_projecterwork:
                intent = new Intent(this, HP_HowProjectWorks.class);
                break;
            case R.id.ll_appsetting:
                intent = new Intent(this, AC_HVP1_SettingActivity.class);
                break;
            case R.id.ll_selectvideo:
                // Path 0 marks the video selection and 1 the theme selection, on the same list
                // screen.
                intent = new Intent(this, AC_HVP1_ScreenListActivity.class).putExtra("path", 0);
                break;
            case R.id.ll_selecttheme:
                intent = new Intent(this, AC_HVP1_ScreenListActivity.class).putExtra("path", 1);
                break;
            default:
                return;

        }
        launchIntent(intent);
    } 
}
