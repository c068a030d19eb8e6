package cache;

import android.content.Context;

/**
 * Records which local file holds each downloaded video url, kept in SharedPreferences.
 */
public class VideoCache {

    private static final String PREFS_NAME = "video_cache";

    public static void savePath(Context context, String url, String path) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(url, path).apply();
    }
}
