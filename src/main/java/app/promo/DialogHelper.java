package app.promo;

import android.app.Activity;
import android.content.Context;

/**
 * Back and exit ads. No ad network exists here, so the exit ad goes straight on to the callback.
 */
public class DialogHelper {

    public interface ExitAdCallback {
        void onExitConfirmed();
    }

    public static DialogHelper instance;

    public static DialogHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * Calls callback.onExitConfirmed() exactly once.
     */
    public void showExitDialog(Activity activity, ExitAdCallback callback, String adId, String type) {
        callback.onExitConfirmed();
    }

    /**
     * Preloads the back ad. No ad network exists here, so there is nothing to load.
     */
    public void loadBackAd(Activity activity, String adId, String type) {
    }
}
