package app.promo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import promo.PromoApp;

/**
 * Forward ads, native slots and the remote config values the screens read. No ad network exists
 * here: where a network ad would show, the flow goes straight on to the callback. The in-house ad
 * (adData, from the config) is shown in a NativeAdDialog before the callback.
 * BaseUpdateActivity.readConfig fills the fields; until then they hold values that compare
 * without throwing.
 */
public class AdHelper {

    public interface AdCallback {
        void onAdClosed();
    }

    public static AdHelper instance;

    public static String[] adUnitIds = {"", "", "", "", "", ""};
    public static String[] nativeIds = {"", "", "", "", "", ""};
    /**
     * Ad type of the forward ad and of the back (exit) ad.
     */
    public static String adType = "";
    public static String exitType = "";

    public static String firstSplashEnabled = "0";
    public static String continueEnabled = "0";
    public static String exitAdEnabled = "0";
    public static String selectScreenFlag = "0";
    public static String showHeaderAnim = "0";
    public static String showQcAnim = "0";
    public static String showPcAnim = "0";
    public static String showMcAnim = "0";
    public static String headerAnimLink = "";
    public static String qcAnimLink = "";
    public static String pcAnimLink = "";
    public static String mcAnimLink = "";

    /**
     * The in-house ad, null when the config holds none.
     */
    public static AdData adData;
    /**
     * How many times NativeAdDialog has shown the in-house ad.
     */
    public static int customAdShowCount = 0;

    public String privacyPolicyUrl;
    public String moreAppsUrl;
    public ArrayList<PromoApp> splashApps = new ArrayList<>();
    public ArrayList<PromoApp> exitApps = new ArrayList<>();

    public static AdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }

    public ArrayList<PromoApp> getSplashApps() {
        return new ArrayList<>(splashApps);
    }

    public ArrayList<PromoApp> getExitApps() {
        return new ArrayList<>(exitApps);
    }

    /**
     * Calls callback.onAdClosed() exactly once: after the in-house ad's dialog closes when the
     * config holds one, else at once.
     */
    public void showInterstitial(Activity activity, final AdCallback callback, String adId, String type) {
        if (adData == null || activity.isFinishing()) {
            callback.onAdClosed();
            return;
        }
        final NativeAdDialog dialog = new NativeAdDialog(activity, adData);
        final boolean[] closed = {false};
        dialog.setListener(new NativeAdDialog.CloseListener() {
            @Override
            public void onClose() {
                // The dialog may report more than one close; only the first moves on.
                if (closed[0]) return;
                closed[0] = true;
                dialog.dismiss();
                callback.onAdClosed();
            }
        });
        dialog.show();
        // A setup failure closes from inside show(), before the dialog counts as showing.
        if (closed[0]) dialog.dismiss();
    }

    /**
     * Preloads the forward ad. No ad network exists here, so there is nothing to load.
     */
    public void loadBanner(Activity activity, String adId, String type) {
    }

    /**
     * No network native ad can fill the slot, so it is hidden and takes no space.
     */
    public void loadNativeAd(ViewGroup container, String size, String adId, String bgColor, String type) {
        if (container != null) container.setVisibility(View.GONE);
    }
}
