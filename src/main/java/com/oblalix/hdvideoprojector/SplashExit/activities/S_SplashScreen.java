/*
 * Runs the launch screen: checkForUpdate from the base class reports through an AdCallback whether
 * to go on, ask the user to install another app or show an update prompt. When going on, stored
 * app-open preferences, AppOpenManager.isAdLoaded and the inherited forceUpdate flag choose a
 * path. One path moves on at once, one shows an interstitial through loadConfigAndProceed, and one
 * loads an open ad and shows it four seconds later through proceedWithAds. Each path to the next
 * screen picks S_FirstSplashActivity or S_SecondSplashActivity from AdHelper.firstSplashEnabled
 * and finishes this one. When forceUpdate is set, each path first needs a network connection;
 * without one it only shows a toast and the user stays here.
 */
package com.oblalix.hdvideoprojector.SplashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.promo.AdCallback;
import app.promo.AdHelper;
import app.promo.AdHelper2;
import app.promo.BaseUpdateActivity;
import app.promo.OpenAdManager;

import com.oblalix.hdvideoprojector.R;
import com.personal.adsdk.AppOpenManager;

import org.json.JSONObject;

public class S_SplashScreen extends BaseUpdateActivity {

    /**
     * Back is ignored while this screen is showing.
     */
    @Override
    public void onBackPressed() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_splash_screen);

        // The installed version code goes to the update check; getVersionCode returns 0 if the
        // package lookup fails.
        checkForUpdate(this, getVersionCode(), new AdCallback() {
            @Override
            public void onOpened() {

                // Both values come from the preferences file named after the package; missing keys
                // give false and an empty ID, which send the flow to the outer else branch.
                boolean adStatus = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("app_AppOpenAdStatus", false);
                String id = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("AppOpenID1", "");
                // This branch needs all three: the open-ad flag on, a non-empty ID and a network
                // connection.
                if (adStatus && !id.isEmpty() && AdHelper2.isNetworkAvailable(S_SplashScreen.this)) {
                    // With no app-open ad loaded, this branch shows no ad and moves straight to
                    // the next screen.
                    if (!AppOpenManager.isAdLoaded) {
                        if (forceUpdate) {
                            if (AdHelper2.isNetworkAvailable(S_SplashScreen.this)) {
                                startNextActivity();
                            } else {
                                Toast.makeText(S_SplashScreen.this,
                                        "Please enable internet connection to further proceed!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            startNextActivity();
                        }
                    } else {
                        if (forceUpdate) {
                            if (AdHelper2.isNetworkAvailable(S_SplashScreen.this)) {
                                // A new AppOpenManager is created just to call showAd, and
                                // loadConfigAndProceed runs as soon as showAd returns.
                                AppOpenManager appOpenManager = new AppOpenManager();
                                appOpenManager.showAd();
                                loadConfigAndProceed();
                            } else {
                                Toast.makeText(S_SplashScreen.this,
                                        "Please enable internet connection to further proceed!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            AppOpenManager appOpenManager = new AppOpenManager();
                            appOpenManager.showAd();
                            loadConfigAndProceed();
                        }
                    }
                } else {
                    // Reached when the stored flag is off, the ID is empty or there is no network.
                    if (!AppOpenManager.isAdLoaded) {
                        AppOpenManager appOpenManager = new AppOpenManager();
                        appOpenManager.showAd();
                        // The open ad loads with ad unit indices 3 and 0; the task posted below
                        // runs proceedWithAds 4000 ms later whether or not loading has finished.
                        OpenAdManager.getInstance(S_SplashScreen.this).loadOpenAd(S_SplashScreen.this,AdHelper.adUnitIds[3],AdHelper.adUnitIds[0]);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (forceUpdate) {
                                    if (AdHelper2.isNetworkAvailable(S_SplashScreen.this)) {
                                        proceedWithAds();
                                    } else {
                                        Toast.makeText(S_SplashScreen.this,
                                                "Please enable internet connection to further proceed!",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    proceedWithAds();
                                }
                            }
                        }, 4000);
                    } else {
                        if (forceUpdate) {
                            if (AdHelper2.isNetworkAvailable(S_SplashScreen.this)) {
                                AppOpenManager appOpenManager = new AppOpenManager();
                                appOpenManager.showAd();
                                loadConfigAndProceed();
                            } else {
                                Toast.makeText(S_SplashScreen.this,
                                        "Please enable internet connection to further proceed!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            AppOpenManager appOpenManager = new AppOpenManager();
                            appOpenManager.showAd();
                            loadConfigAndProceed();
                        }
                    }
                }
            }

            @Override
            public void onLoaded(String redirectUrl) {
                // Shows a non-cancelable dialog whose button opens the install page.
                showInstallDialog(redirectUrl);
            }

            @Override
            public void onFailed(String updateUrl) {
                // The update URL is bound to the dialog's button, which opens it with an
                // ACTION_VIEW intent.
                showUpdateDialog(updateUrl);
            }

            @Override
            public void onClosed() {
                // Starts a fresh instance of this splash screen and finishes the current one, so
                // the update check runs again.
                Intent intent = new Intent(S_SplashScreen.this, S_SplashScreen.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onDataReceived(JSONObject extraData) {
                // Extra data is not used here.
            }
        });
    }

    /**
     * This screen is finished only inside onAdClosed, once the interstitial helper reports the ad
     * closed.
     */
    public final void loadConfigAndProceed() {
        AdHelper.getInstance(this).showInterstitial(S_SplashScreen.this, new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                if (AdHelper.firstSplashEnabled.equals("1")){
                    startActivity(new Intent(S_SplashScreen.this, S_FirstSplashActivity.class));
                }else{
                    startActivity(new Intent(S_SplashScreen.this, S_SecondSplashActivity.class));
                }
                finish();
            }
        }, "", AdHelper.adType);
    }

    public final void proceedWithAds() {
        // Same routing as loadConfigAndProceed, but the open-ad helper's onComplete triggers it.
        OpenAdManager.getInstance(this).showOpenAd(S_SplashScreen.this, new OpenAdManager.OpenAdCallback() {
            @Override
            public void onComplete() {
                if (AdHelper.firstSplashEnabled.equals("1")){
                    startActivity(new Intent(S_SplashScreen.this, S_FirstSplashActivity.class));
                }else{
                    startActivity(new Intent(S_SplashScreen.this, S_SecondSplashActivity.class));
                }

                finish();
            }
        });
    }

    /**
     * No ad is involved: firstSplashEnabled "1" opens S_FirstSplashActivity at once, and any other
     * value opens S_SecondSplashActivity.
     */
    public final void startNextActivity() {
        Intent intent;
        if (AdHelper.firstSplashEnabled.equals("1")){
            intent = new Intent(S_SplashScreen.this, S_FirstSplashActivity.class);
        }else{
            intent = new Intent(S_SplashScreen.this, S_SecondSplashActivity.class);
        }
        startActivity(intent);
        finish();
    }
    public int getVersionCode() {
        PackageManager manager = this.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            // Reads the int versionCode field; if the package can't be found, the exception is
            // printed and 0 is returned.
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }
    public void showInstallDialog(String redirectUrl) {
        Dialog dialog = new Dialog(this);
        // Not cancelable, so back and outside taps leave it open; the install button is its only
        // action.
        dialog.setCancelable(false);

        View view = getLayoutInflater().inflate(R.layout.installnewappdialog, null);
        dialog.setContentView(view);

        TextView update_btn = view.findViewById(R.id.update);
        TextView title = view.findViewById(R.id.txt_title);
        TextView description = view.findViewById(R.id.txt_decription);

        update_btn.setText("Install Now");
        title.setText("Install our new app now and enjoy");
        description.setText("We have transferred our server, so install our new app by clicking the button below to enjoy the new features of app.");

        update_btn.setOnClickListener(clickedView -> {
            try {
                // openInstallPage comes from the base class; if no app handles its intent, the
                // exception is swallowed and the dialog stays up.
                openInstallPage(S_SplashScreen.this);
            } catch (ActivityNotFoundException e) {
                // No action really needed
            }
        });

        // create() is called explicitly only on Lollipop and later, before show().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }
        dialog.show();
        // The window is sized after show(): full width, height wrapped to the content, with a
        // transparent background so the layout's own shape shows.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    public void showUpdateDialog(String updateUrl) {
        Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);

        View view = getLayoutInflater().inflate(R.layout.installnewappdialog, null);
        dialog.setContentView(view);

        TextView update_btn = view.findViewById(R.id.update);
        TextView title = view.findViewById(R.id.txt_title);
        TextView description = view.findViewById(R.id.txt_decription);

        update_btn.setText("Update Now");
        title.setText("Update our new app now and enjoy");
        // The description is cleared and removed from layout, so only the title and the button
        // remain.
        description.setText("");
        description.setVisibility(View.GONE);

        update_btn.setOnClickListener(clickedView -> {
            try {
                // Uri.parse does no validation; a URL that no app can open raises
                // ActivityNotFoundException, which is caught below.
                Uri updateUri = Uri.parse(updateUrl);
                Intent intent = new Intent("android.intent.action.VIEW", updateUri);
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                // No action really needed
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

}
