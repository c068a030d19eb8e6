/*
 * Menu of three projector guides. Each row opens HP_HowProjectWorksDetail with a "data" extra: "1"
 * for the LCD row, "2" for the DLP row and "3" for the difference row. The detail screen starts
 * only after an interstitial closes. A native ad loads in onCreate, the banner and back ad reload
 * on every resume, and leaving goes through the exit dialog.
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

public class HP_HowProjectWorks extends BaseActivity {




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hp_activity_how_project_works);
        AdHelper.getInstance(this).loadNativeAd((ViewGroup) findViewById(R.id.native_container),"0",AdHelper.nativeIds[1],"EFEBEB","");
    }

    /**
     * Both launch methods show the interstitial and start the given intent from its close
     * callback, so they behave the same way; the row decides which one is called.
     */
    public void launchIntentFirst(final Intent intent){
        AdHelper.getInstance(this).showInterstitial(this, new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                startActivity(intent);
            }
        },"",AdHelper.adType);
    }

    public void launchIntentSecond(final Intent intent){
        AdHelper.getInstance(this).showInterstitial(this, new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                startActivity(intent);
            }
        },"",AdHelper.adType);
    }

    @Override
    public void onBackPressed() {
        DialogHelper.getInstance(this).showExitDialog(this, new DialogHelper.ExitAdCallback() {
            @Override
            public void onExitConfirmed() {
                finish();
            }
        },"",AdHelper.exitType);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdHelper.getInstance(this).loadBanner(this,AdHelper.adUnitIds[1], "");
        DialogHelper.getInstance(this).loadBackAd(this, AdHelper.adUnitIds[2], "");
    }

    /**
     * Ids other than the three rows fall through the switch without launching anything.
     */
    public void onClick(View v) {
        Intent i ;
        switch (v.getId()){
            case R.id.ll_dlp:
                // The detail screen maps "2" to the DLP heading and text.
                i = new Intent(this, HP_HowProjectWorksDetail.class).putExtra("data", "2");
                launchIntentSecond(i);
                break;

            case R.id.ll_lcd:
                i = new Intent(this, HP_HowProjectWorksDetail.class).putExtra("data", "1");
                launchIntentFirst(i);
                break;
            case R.id.ll_difference:
                i = new Intent(this, HP_HowProjectWorksDetail.class).putExtra("data", "3");
                launchIntentFirst(i);
                break;
        }
    }
}
