/*
 * Stand-in for the ad SDK's app-open ad class. No ad network exists here, so no app-open ad is
 * ever loaded and showAd shows nothing.
 */
package com.personal.adsdk;

public class AppOpenManager {

    public static boolean isAdLoaded = false;

    /**
     * Shows the loaded app-open ad; with none loaded there is nothing to show.
     */
    public void showAd() {
        if (!isAdLoaded) return;
    }
}
