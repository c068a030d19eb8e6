/*
 * Screen with a native ad, three animated banners, a Continue button and a Rate button. Continue
 * opens AllBtnActivity only after an interstitial's onAdClosed callback runs, and Rate hands off
 * to AppLinks.rateApp. The banner and the back ad reload on each resume, and the back key finishes
 * the activity only when the exit dialog confirms.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oblalix.hdvideoprojector.R;

import base.BaseActivity;

import links.AppLinks;

import app.promo.AdHelper;
import app.promo.AdHelper2;
import app.promo.DialogHelper;

public class ContinueActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue);

        AdHelper.getInstance(this).loadNativeAd((ViewGroup) findViewById(R.id.native_container)
                , "0", AdHelper.nativeIds[1], "EFEBEB", "");

        AdHelper2.showAnimBanners(ContinueActivity.this
                , (RelativeLayout) findViewById(R.id.rl_anim1)
                , (RelativeLayout) findViewById(R.id.rl_anim2)
                , (RelativeLayout) findViewById(R.id.rl_anim3));
    }

    @Override
    public void onResume() {
        super.onResume();
        AdHelper.getInstance(this).loadBanner(this, AdHelper.adUnitIds[1], "");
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

    public void onClick(View view) {
        // A view id other than these two falls through and does nothing.
        switch (view.getId()) {

            case R.id.ll_continue:
                AdHelper.getInstance(ContinueActivity.this).showInterstitial(ContinueActivity.this, new AdHelper.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        // This activity is not finished here, so going back from AllBtnActivity
                        // returns to this screen.
                        startActivity(new Intent(ContinueActivity.this, AllBtnActivity.class));
                    }
                }, "", AdHelper.adType);
                break;

            case R.id.ll_rate:
                AppLinks.rateApp(ContinueActivity.this);
                break;
        }
    }
}
