/*
 * Full-screen exit screen with a three-column grid of promoted apps and a Yes/No exit panel. Each
 * onResume registers a new S_NetworkChangeReceiver for connectivity changes. The receiver calls
 * loadApps, which fetches the exit app list from AdHelper and shows either the grid or a no-data
 * text. onPause unregisters the receiver, so registration and removal follow the resume/pause
 * pairs. Back only reveals the exit panel. No closes the screen, and Yes opens the thank-you
 * screen and then closes this one.
 */
package com.oblalix.hdvideoprojector.SplashExit.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.hdvideoprojector.R;
import com.oblalix.hdvideoprojector.SplashExit.Receiver.S_NetworkChangeReceiver;

import java.util.ArrayList;

import adapters.AppGridAdapter;
import base.BaseActivity;
import app.promo.AdHelper;
import promo.PromoApp;

public class S_ExitActivity extends BaseActivity implements View.OnClickListener {
    public AppGridAdapter adapter;
    public RecyclerView appList;
    public ArrayList<PromoApp> apps;
    public LinearLayout exitDialog;
    public TextView noDataView;
    public S_NetworkChangeReceiver receiver;
    public ImageView yesButton;

    public ImageView noButton;


    /**
     * Needs the layout in place, so it runs only from onCreate after setContentView.
     */
    public final void initViews() {
        noDataView = (TextView) findViewById(R.id.tv_nodata);
        appList = (RecyclerView) findViewById(R.id.rvApplist);
        appList.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        appList.setLayoutManager(gridLayoutManager);
        exitDialog = (LinearLayout) findViewById(R.id.exit_dialog);
        exitDialog.setSelected(true);
        yesButton = (ImageView) findViewById(R.id.txtYes);
        yesButton.setOnClickListener(this);
        noButton = (ImageView) findViewById(R.id.txtNo);
        noButton.setOnClickListener(this);
    }

    /**
     * Runs on each connectivity broadcast and replaces the apps field each time.
     */
    public void loadApps() {
        apps = AdHelper.getInstance(this).getExitApps();
        showApps(apps);
    }

    public final void showApps(ArrayList<PromoApp> data) {
        // An empty list hides the grid and shows the no-data text instead.
        if (data.size() <= 0) {
            appList.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            appList.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            if (data.size() <= 0) {
                exitDialog.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.s_anim_left_slide);
                exitDialog.setAnimation(animation);
            }
            // A new adapter is built on every call, replacing the grid's old contents.
            adapter = new AppGridAdapter(this, data);
            appList.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes this screen. It slides in the exit panel when the panel is hidden and
        // does nothing when it is already shown.
        if (exitDialog.getVisibility() == View.GONE) {
            exitDialog.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.s_anim_left_slide);
            exitDialog.setAnimation(animation);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.txtNo) {
            finish();
        } else if (id == R.id.txtYes) {
            startActivity(new Intent(this, S_ThankyouActivity.class));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_exit);
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the receiver registered in onResume; the two calls must stay paired.
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is made on each resume because the previous one was unregistered in
        // onPause.
        receiver = new S_NetworkChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, intentFilter);
    }
}
