/*
 * Broadcast receiver that, on each broadcast it gets, tells the screen it was built with to reload
 * its promoted-app list. It decides by the runtime type of hostContext and calls loadApps on the
 * first splash, second splash or exit activity; any other host does nothing.
 */
package com.oblalix.hdvideoprojector.SplashExit.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblalix.hdvideoprojector.SplashExit.activities.S_ExitActivity;
import com.oblalix.hdvideoprojector.SplashExit.activities.S_FirstSplashActivity;
import com.oblalix.hdvideoprojector.SplashExit.activities.S_SecondSplashActivity;

public class S_NetworkChangeReceiver extends BroadcastReceiver {

    public Context hostContext;

    /**
     * This constructor leaves hostContext null; every instanceof test then fails, so onReceive
     * does nothing.
     */
    public S_NetworkChangeReceiver() {
    }

    public S_NetworkChangeReceiver(Context c) {
        hostContext = c;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (hostContext instanceof S_FirstSplashActivity) {
            ((S_FirstSplashActivity) hostContext).loadApps();
        } else if (hostContext instanceof S_SecondSplashActivity) {
            ((S_SecondSplashActivity) hostContext).loadApps();
        } else if (hostContext instanceof S_ExitActivity) {
            ((S_ExitActivity) hostContext).loadApps();
        }
    }
}
