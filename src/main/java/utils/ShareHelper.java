package utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.promo.AdHelper2;

/**
 * Sharing a status: whether an app is there, and a content Uri for a file.
 */
public class ShareHelper {

    public static boolean isPackageInstalled(Context context, String packageName) {
        return AdHelper2.isPackageInstalled(context, packageName);
    }

    public static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
