/*
 * Keeps status name to saved name pairs in a private SharedPreferences file: isDownloaded checks
 * by key, while exists and removeDownload scan every value via getAll. Writes use apply, visible
 * to reads at once and written to disk later.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which statuses were saved: status file name -> saved file name. Kept in
 * shared preferences, so it outlives the screens.
 */
public class DownloadStore {
    private final SharedPreferences prefs;

    public DownloadStore(Context context) {
        this.prefs = context.getSharedPreferences("status_downloads", Context.MODE_PRIVATE);
    }

    public void addDownload(String statusName, String savedName) {
        prefs.edit().putString(statusName, savedName).apply();
    }

    public boolean isDownloaded(String statusName) {
        return prefs.contains(statusName);
    }

    public boolean exists(String savedName) {
        return prefs.getAll().containsValue(savedName);
    }

    public void removeDownload(String savedName) {
        SharedPreferences.Editor editor = prefs.edit();
        // Every key mapping to savedName is removed, so duplicates all go in one apply.
        for (String key : prefs.getAll().keySet()) {
            if (savedName.equals(prefs.getString(key, null))) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
