/*
 * Static helpers, each removing one leftover kept under a name: a folder of that name in the
 * internal or external cache, an alarm whose broadcast has that action, or the notification with
 * that tag and id 0.
 */
package utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * What the status screen leaves behind when it closes, kept under a folder name: scratch files
 * in the app's caches, an alarm and a notification.
 */
public class CleanupHelper {

    public static void clearCache(Context context, String name) {
        deleteAll(new File(context.getCacheDir(), name));
    }

    public static void clearDownloads(Context context, String name) {
        if (context.getExternalCacheDir() != null) {
            deleteAll(new File(context.getExternalCacheDir(), name));
        }
    }

    public static void cancelTimer(Context context, String name) {
        // FLAG_NO_CREATE returns the matching existing PendingIntent, or null instead of making
        // one.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent(name).setPackage(context.getPackageName()),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
        }
    }

    public static void cancelUpdates(Context context, String name) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(name, 0);
    }

    /**
     * Children go first since File.delete fails on a non-empty directory; a plain or missing file
     * gives listFiles null.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
