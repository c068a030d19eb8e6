/*
 * Loads a remote JSON config for the launch screen and turns it into one AdCallback outcome.
 * checkForUpdate fetches and parses on a background thread, then on the main thread stores every
 * value through readConfig before choosing between moved app, required update and normal start.
 * readConfig writes AdHelper's static fields, its singleton's lists and links, and two
 * SharedPreferences entries, so screens that read AdHelper see its defaults until then. A failed
 * load shows a dialog whose only button calls onClosed.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.util.SafeJsonObject;
import com.oblalix.hdvideoprojector.R;
import base.BaseActivity;
import promo.PromoApp;

/**
 * Base of the launch screen: fetches the app's config JSON (stubs/config/README.txt names its
 * fields) and reports one outcome through an AdCallback. The config URL is the string resource
 * config_url, overridden by the system property hdvp.config.url when that is set.
 */
public class BaseUpdateActivity extends BaseActivity {

    /**
     * Set from the config: going on past the splash then needs a network.
     */
    public boolean forceUpdate;
    /**
     * The new app's link when the config says the app has moved.
     */
    public String newAppLink = "";

    public static String getConfigUrl(Context context) {
        // A non-empty system property wins, so the URL can change at run time without touching
        // resources; an empty or unset property falls back to the resource.
        String url = System.getProperty("hdvp.config.url");
        return url != null && !url.isEmpty() ? url : context.getString(R.string.config_url);
    }

    /**
     * Fetches the config off the main thread, then on the main thread: a moved app gives
     * onLoaded(new app link), a required version above versionCode gives onFailed(update link),
     * else onDataReceived(config) then onOpened(). A failed fetch offers a retry, which calls
     * onClosed().
     */
    public void checkForUpdate(final Activity activity, final int versionCode, final AdCallback callback) {
        final String url = getConfigUrl(activity);
        // Results go to the main looper because readConfig, the dialog and the callbacks touch the
        // activity and its views.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject config = null;
                // Any failure, whether a network error, a non-200 status or malformed JSON, leaves
                // config null, and the main-thread step treats null as a failed load.
                try {
                    config = new JSONObject(fetch(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final JSONObject result = config;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fetch can outlast the screen; a finishing or destroyed activity gets
                        // no dialog and no callback, so no outcome is reported at all.
                        if (activity.isFinishing() || activity.isDestroyed()) return;
                        if (result == null) {
                            showRetryDialog(activity, callback);
                            return;
                        }
                        // Runs before the branch so AdHelper is filled whichever outcome follows,
                        // the moved-app and update branches included.
                        readConfig(activity, result);
                        SafeJsonObject json = new SafeJsonObject(result);
                        forceUpdate = json.getBoolean("force_update");
                        newAppLink = json.getString("new_app_link");
                        // The checks run in order, so a non-empty new_app_link wins even over
                        // required_version. Example: required_version 12 with versionCode 10 gives
                        // onFailed(update_link); with versionCode 12 it falls through to
                        // onDataReceived, then onOpened.
                        if (!newAppLink.isEmpty()) {
                            callback.onLoaded(newAppLink);
                        } else if (json.getIntWithDefault("required_version", 0) > versionCode) {
                            callback.onFailed(json.getString("update_link"));
                        } else {
                            callback.onDataReceived(result);
                            callback.onOpened();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Performs a blocking GET and returns the body as text; it must not run on the main thread,
     * where Android rejects network calls.
     */
    public static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each give up after 10 seconds, so a dead server ends in an
        // exception rather than a hung thread.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Only status 200 counts; any other code throws with the code in its message, e.g.
            // "HTTP 404".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public void showRetryDialog(Activity activity, final AdCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Could not load the app's settings. Check the connection and retry.")
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog cannot be cancelled, so this button is its only way out; the
                        // caller's onClosed decides whether to fetch again.
                        callback.onClosed();
                    }
                })
                .show();
    }

    /**
     * Opens the new app's link that the config gave (onLoaded).
     */
    public void openInstallPage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newAppLink)));
    }

    /**
     * Fills AdHelper's flags, links, ids, promo lists and in-house ad from a config JSON, and
     * stores the app-open ad status and id in the SharedPreferences named by the package.
     */
    public static void readConfig(Context context, JSONObject config) {
        SafeJsonObject json = new SafeJsonObject(config);
        AdHelper adHelper = AdHelper.getInstance(context);
        AdHelper.firstSplashEnabled = json.getStringWithDefault("first_splash", "0");
        AdHelper.continueEnabled = json.getStringWithDefault("continue_screen", "0");
        AdHelper.exitAdEnabled = json.getStringWithDefault("exit_ad", "0");
        AdHelper.selectScreenFlag = json.getStringWithDefault("select_screen", "0");
        AdHelper.showHeaderAnim = json.getStringWithDefault("header_anim", "0");
        AdHelper.showQcAnim = json.getStringWithDefault("qc_anim", "0");
        AdHelper.showPcAnim = json.getStringWithDefault("pc_anim", "0");
        AdHelper.showMcAnim = json.getStringWithDefault("mc_anim", "0");
        AdHelper.headerAnimLink = json.getString("header_anim_link");
        AdHelper.qcAnimLink = json.getString("qc_anim_link");
        AdHelper.pcAnimLink = json.getString("pc_anim_link");
        AdHelper.mcAnimLink = json.getString("mc_anim_link");
        AdHelper.adType = json.getString("ad_type");
        AdHelper.exitType = json.getString("exit_type");
        readIds(config.optJSONArray("ad_unit_ids"), AdHelper.adUnitIds);
        readIds(config.optJSONArray("native_ids"), AdHelper.nativeIds);
        adHelper.privacyPolicyUrl = json.hasKey("privacy_policy_url") ? json.getString("privacy_policy_url") : null;
        adHelper.moreAppsUrl = json.getString("more_apps_url");
        adHelper.splashApps = readApps(config.optJSONArray("splash_apps"));
        adHelper.exitApps = readApps(config.optJSONArray("exit_apps"));

        // Replaced on every read: a config without custom_ad clears any earlier in-house ad, and
        // showInterstitial then goes straight to its callback.
        JSONObject ad = json.getJsonObject("custom_ad");
        if (ad != null) {
            SafeJsonObject a = new SafeJsonObject(ad);
            AdHelper.adData = new AdData(a.getString("icon"), a.getString("media"), a.getString("title"),
                    a.getString("social"), a.getString("rating"), a.getString("downloads"), a.getString("link"));
        } else {
            AdHelper.adData = null;
        }

        // Written to the preferences file named by the package; apply() saves in the background,
        // so the values are in memory at once but may reach disk later.
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean("app_AppOpenAdStatus", json.getBoolean("app_open_ad_status"));
        editor.putString("AppOpenID1", json.getString("app_open_id"));
        editor.apply();
    }

    static void readIds(JSONArray array, String[] ids) {
        for (int i = 0; i < ids.length; i++) {
            // Fills exactly ids.length slots: extra array entries are ignored, and missing entries
            // or a null array give an empty string, so a short config keeps no ids from an earlier
            // read.
            ids[i] = array != null ? array.optString(i, "") : "";
        }
    }

    static ArrayList<PromoApp> readApps(JSONArray array) {
        ArrayList<PromoApp> apps = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // A non-object entry is read as an empty object, so every entry still yields one
            // PromoApp and list positions match the config's.
            SafeJsonObject app = new SafeJsonObject(array.optJSONObject(i) != null ? array.optJSONObject(i) : new JSONObject());
            apps.add(new PromoApp(app.getString("name"), app.getString("icon"), app.getString("link")));
        }
        return apps;
    }
}
