/*
 * First launch screen: full-screen, with a promoted-app grid, a native ad, a banner and a start
 * action. onCreate sets up the three-column grid and requests external storage read/write on API
 * 23+. If the app may not modify system settings, it also opens that settings page. Each onResume
 * loads a banner and registers a connectivity receiver whose loadApps fills the native ad and
 * shows the splash app list or a no-data text; onPause unregisters it. Back is ignored. The start
 * action shows an interstitial and moves to the second splash screen once the ad closes.
 */
package com.oblalix.hdvideoprojector.SplashExit.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.hdvideoprojector.R;
import com.oblalix.hdvideoprojector.SplashExit.Receiver.S_NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adapters.AppGridAdapter;
import base.BaseActivity;
import app.promo.AdHelper;
import promo.PromoApp;

public class S_FirstSplashActivity extends BaseActivity implements View.OnClickListener {
    public AppGridAdapter adapter;
    public RecyclerView appList;

    public TextView noDataView;

    public S_NetworkChangeReceiver receiver;

    /**
     * Adds str to list when it is not granted and returns the rationale
     * flag. Returns true when already granted or below API 23.
     */
    public final boolean addPermission(List<String> list, String str) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
            list.add(str);
            return shouldShowRequestPermissionRationale(str);
        }
        return true;
    }

    /**
     * arrayList2 collects the permissions not yet granted. arrayList gets a label for each one
     * whose addPermission call returned false. For example, on API 23+ with neither permission
     * granted and no earlier denial, both labels are added and both permissions are requested
     * together.
     */
    public final void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> arrayList = new ArrayList<>();
            List<String> arrayList2 = new ArrayList<>();
            if (!addPermission(arrayList2, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                arrayList.add("Read Storage");
            }
            if (!addPermission(arrayList2, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                arrayList.add("Write Storage");
            }
            // Asks only when something is missing. Code 1111 is the one onRequestPermissionsResult
            // checks for.
            if (arrayList2.size() > 0) {
                String[] strArr = new String[arrayList2.size()];
                requestPermissions(arrayList2.toArray(strArr), 1111);
            }
        }
    }

    public void loadApps() {
        // Each connectivity broadcast reloads the native ad as well as the app list.
        AdHelper.getInstance(this).loadNativeAd((ViewGroup) this.findViewById(R.id.native_container), "1", AdHelper.nativeIds[2], "EFEBEB", "");
        ArrayList<PromoApp> apps = AdHelper.getInstance(this).getSplashApps();
        showApps(apps);
    }

    public final void showApps(ArrayList<PromoApp> data) {
        if (data.size() <= 0) {
            appList.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            appList.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            adapter = new AppGridAdapter(this, data);
            appList.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_getstart) {
            // Navigation waits for the interstitial's close callback. finish keeps this splash off
            // the back stack.
            AdHelper.getInstance(this).showInterstitial(this, new AdHelper.AdCallback() {
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(S_FirstSplashActivity.this, S_SecondSplashActivity.class));
                    finish();
                }
            }, "", AdHelper.adType);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_first_splash);
        noDataView = (TextView) findViewById(R.id.tv_nodata);
        appList = (RecyclerView) findViewById(R.id.rvApplist);
        appList.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        appList.setLayoutManager(gridLayoutManager);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        }
        // Settings.System.canWrite exists from API 23. The package: Uri opens the write-settings
        // page for this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code go to the superclass unchanged.
        if (requestCode != 1111) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Both entries start at 0, which is PERMISSION_GRANTED, so a permission absent from the
        // results counts as granted. For example, if only READ was requested and denied, the map
        // holds READ=-1 and WRITE=0, and the check below is true.
        HashMap hashMap = new HashMap();
        hashMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
        hashMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
        // permissions and grantResults are parallel arrays, so index i pairs each name with its
        // result.
        for (int i = 0; i < permissions.length; i++) {
            hashMap.put(permissions[i], grantResults[i]);
        }
        if (((Integer) hashMap.get(Manifest.permission.READ_EXTERNAL_STORAGE)).intValue() != 0 || ((Integer) hashMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)).intValue() != 0) {
            int sdkVersion = Build.VERSION.SDK_INT;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A banner is loaded on every resume.
        AdHelper.getInstance(this).loadBanner(this, AdHelper.adUnitIds[4], "");
        // A new receiver each resume pairs with the unregister call in onPause.
        receiver = new S_NetworkChangeReceiver(this);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
