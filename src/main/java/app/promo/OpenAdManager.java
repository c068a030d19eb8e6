package app.promo;

import android.app.Activity;
import android.content.Context;

import com.personal.adsdk.AppOpenManager;

/**
 * The splash's app-open ad. No ad network exists here: showOpenAd shows the SDK's ad when one is
 * loaded and goes straight on to the callback.
 */
public class OpenAdManager {

    public interface OpenAdCallback {
        void onComplete();
    }

    public static OpenAdManager instance;

    public static OpenAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new OpenAdManager();
        }
        return instance;
    }

    /**
     * Loads the app-open ad. No ad network exists here, so there is nothing to load.
     */
    public void loadOpenAd(Activity activity, String adId, String fallbackId) {
    }

    /**
     * Calls callback.onComplete() exactly once.
     */
    public void showOpenAd(Activity activity, OpenAdCallback callback) {
        if (AppOpenManager.isAdLoaded) new AppOpenManager().showAd();
        callback.onComplete();
    }
}
