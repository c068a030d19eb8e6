package links;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.promo.AdHelper2;

/**
 * Links to this app's own store page: rate it there, or share it.
 */
public class AppLinks {

    /**
     * Opens the store page in the store app, or in the browser when no store app is there.
     */
    public static void rateApp(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdHelper2.playStoreUrl(activity.getPackageName()))));
        }
    }

    /**
     * Sends the store link as text through the share chooser.
     */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(com.oblalix.hdvideoprojector.R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, AdHelper2.playStoreUrl(activity.getPackageName()));
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
