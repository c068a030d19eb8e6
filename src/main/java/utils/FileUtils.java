package utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the status saver: where a saved copy goes and under which name.
 */
public class FileUtils {

    /**
     * The file named name in DCIM + folder, the folder the saved page lists; the folder is made.
     */
    public static File getSaveFile(Context context, String folder, String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + folder);
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * The saved name of a status file: its name behind the video or image tag.
     */
    public static String getSaveFileName(String statusName) {
        if (statusName.contains(StatusConstants.VIDEO_EXT) || statusName.contains(StatusConstants.VIDEO_EXT_ALT)) {
            return StatusConstants.VIDEO_TAG + statusName;
        }
        return StatusConstants.IMAGE_TAG + statusName;
    }

    public static void copyFile(File source, File dest) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
