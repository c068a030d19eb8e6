package player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size and the activity behind a context, for the player's swipe gestures.
 */
public class ScreenUtils {

    /** The activity that the context is, or wraps; null when there is none. */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Width in pixels; with includeDecor, the full display including system bars. */
    public static int getScreenWidth(Context context, boolean includeDecor) {
        return metrics(context, includeDecor).widthPixels;
    }

    /** Height in pixels; with includeDecor, the full display including system bars. */
    public static int getScreenHeight(Context context, boolean includeDecor) {
        return metrics(context, includeDecor).heightPixels;
    }

    static DisplayMetrics metrics(Context context, boolean includeDecor) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (includeDecor) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }
}
