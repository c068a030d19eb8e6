/*
 * Shows a full-screen screen with a three-column grid of promoted apps and buttons for rating, the
 * privacy policy, more apps and starting the app's main content. Taps reach onClick, which checks
 * the network through AdHelper2 before it opens the privacy page or the more-apps link. The start
 * button goes through an interstitial, and the close callback then picks ContinueActivity or
 * AllBtnActivity. onResume loads two banners and registers a connectivity receiver that onPause
 * unregisters, so those two calls must stay paired. Back either goes through an exit dialog to
 * S_ExitActivity or needs two presses within two seconds.
 */
package com.oblalix.hdvideoprojector.SplashExit.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.promo.AdHelper;
import app.promo.AdHelper2;
import app.promo.DialogHelper;
import promo.PromoApp;

import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.AllBtnActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.ContinueActivity;
import com.oblalix.hdvideoprojector.R;
import com.oblalix.hdvideoprojector.SplashExit.Receiver.S_NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.Collections;

import base.BaseActivity;
import adapters.AppGridAdapter;

public class S_SecondSplashActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView appRecyclerView;
    public RecyclerView.LayoutManager gridLayoutManager;
    public AppGridAdapter adapter;
    public S_NetworkChangeReceiver networkReceiver;
    /**
     * The first back press sets this when exit ads are off, and a task posted two seconds later
     * clears it; a second press while it is true closes the whole task.
     */
    public boolean backPressedOnce = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_second_splash );
        // Must run before showApps, which sets its adapter on the RecyclerView that is found and
        // configured here.
        initRecyclerView();
    }
    public void rateApp() {
        // Builds a market: URI from this package name; if no app handles it,
        // ActivityNotFoundException is caught and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
        try {
            this.startActivity(goToMarket);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }
    public final void openMoreAppsLink() {
        try {
            // The URL must be non-null and non-empty; otherwise, or if parsing or starting the
            // intent throws, the same toast is shown.
            if (AdHelper.getInstance(this).moreAppsUrl!= null && !AdHelper.getInstance(S_SecondSplashActivity.this).moreAppsUrl.equals("")) {
                Uri uri = Uri.parse(AdHelper.getInstance(S_SecondSplashActivity.this).moreAppsUrl);
                Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
                startActivity(goToMarket);
            } else {
                Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
            }

        } catch (Exception exception) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }
    public void loadApps() {
        // Requests a native ad into native_container with "0", the native ID at index 1 and the
        // string "EFEBEB", then fetches the splash app list for the grid.
        AdHelper.getInstance(this)
                .loadNativeAd(findViewById(R.id.native_container),
                        "0",
                        AdHelper.nativeIds[1],
                        "EFEBEB",
                        "");
        ArrayList<PromoApp> appItems = AdHelper.getInstance(this).getSplashApps();
        showApps(appItems);
    }
    public final void showApps(ArrayList<PromoApp> promoApps) {
        // Shuffles the passed list in place, so the caller's list is reordered and the grid order
        // changes between calls.
        Collections.shuffle(promoApps);
        appRecyclerView.setVisibility(View.VISIBLE);
        // A new adapter is built on every call rather than updating the existing one.
        adapter = new AppGridAdapter(this, promoApps);
        appRecyclerView.setAdapter(adapter);
    }
    public final void initRecyclerView() {
        appRecyclerView = findViewById(R.id.rv_splash_apps);
        appRecyclerView.setHasFixedSize(true);

        // Three columns, vertical, not reversed: items fill row by row, so 7 apps give rows of 3,
        // 3 and 1.
        gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        appRecyclerView.setLayoutManager(gridLayoutManager);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3 is the request code onBackPressed uses for S_ExitActivity. OK is
        // passed up and this screen closes. Request 111 from the start button is not handled here.
        if (resultCode == RESULT_OK && requestCode == 3) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Only the exact string "1" takes the exit-dialog path; any other value uses the
        // double-press rule below.
        if (AdHelper.exitAdEnabled.equals("1")) {
            DialogHelper.getInstance(this).showExitDialog(this, new DialogHelper.ExitAdCallback() {
                @Override
                public void onExitConfirmed() {
                    Intent i = new Intent(S_SecondSplashActivity.this, S_ExitActivity.class);
                    // Request code 3 lets onActivityResult see the exit screen's OK result and
                    // close this screen as well.
                    startActivityForResult(i, 3);
                }
            }, "", AdHelper.exitType);
        } else {
            if (backPressedOnce) {
                // finishAffinity closes this activity and every activity below it in the same
                // task.
                finishAffinity();
                return;
            }

            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // Posted on the main looper, so the reset runs on the UI thread; presses 1.5 s apart
            // exit, while presses 2.5 s apart just show the toast again.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000); // 2 seconds
        }
    }

    @Override
    public void onClick(View view) {
        Toast toast;
        // Branches that act return early; the privacy and more-apps branches reach break only
        // without a network, and the shared toast.show() below shows their message.
        switch (view.getId()) {
            case R.id.iv_rate2:
                rateApp();
                return;
            case R.id.iv_privacy:
                if (AdHelper2.isNetworkAvailable(this)) {
                    // With the network up but no privacy URL yet, a toast is shown at once and
                    // nothing opens.
                    if (AdHelper.getInstance(this).privacyPolicyUrl == null) {
                        Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        startActivity(new Intent(this, S_WebActivity.class));
                        return;
                    }
                }
                toast = Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT);
                break;
            case R.id.iv_more:
                if (AdHelper2.isNetworkAvailable(this)) {
                    openMoreAppsLink();
                    return;
                }
                toast = Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_SHORT);
                break;
            case R.id.iv_start:
                // Navigation waits for onAdClosed, so the next screen opens only after the
                // interstitial helper calls back.
                AdHelper.getInstance(this).showInterstitial(this, new AdHelper.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        // A value of "1" opens ContinueActivity for a result with code 111; any
                        // other value starts AllBtnActivity directly.
                        if (AdHelper.continueEnabled.equals("1")){
                            startActivityForResult(new Intent(S_SecondSplashActivity.this, ContinueActivity.class), 111);
                        }else {
                            startActivity(new Intent(S_SecondSplashActivity.this, AllBtnActivity.class));
                        }
                    }
                },"",AdHelper.adType);
                return;
            default:
                return;
        }
        toast.show();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Banners for ad unit indices 1 and 5 are requested each time the screen resumes, not only
        // on creation.
        AdHelper.getInstance(S_SecondSplashActivity.this).loadBanner(S_SecondSplashActivity.this, AdHelper.adUnitIds[1],"");
        AdHelper.getInstance(S_SecondSplashActivity.this).loadBanner(S_SecondSplashActivity.this,AdHelper.adUnitIds[5], "");

        // A new receiver is created on each resume, so the onPause call always unregisters the
        // instance registered here.
        networkReceiver = new S_NetworkChangeReceiver(S_SecondSplashActivity.this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }
}
