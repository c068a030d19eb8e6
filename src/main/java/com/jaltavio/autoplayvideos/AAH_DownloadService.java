/*
 * Downloads a video over HTTP GET into the folder given by path and saves it as an .mp4 file named
 * after the current time in milliseconds. It then records the file's absolute path in VideoCache
 * under the source URL. onHandleIntent reads both extras and calls downloadVideo, which does the
 * download and reports success as a boolean.
 */
package com.jaltavio.autoplayvideos;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import cache.VideoCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * Runs each download on the IntentService worker thread, one intent at a time, and stops once
 * none is left. The intent carries the "url" and "path" extras.
 */
public class AAH_DownloadService extends IntentService {

    public AAH_DownloadService() {
        super(AAH_DownloadService.class.getName());
    }

    /**
     * Returns true only after the whole body is written and the path is saved. Any exception on
     * the way returns false.
     */
    public final boolean downloadVideo(String url, String path) {
        File outputFile = null;
        try {
            // destination path of video
            File dir = new File(path);

            if (!dir.exists()) {
                // mkdir creates only the last folder, so the parent of path must already exist. A
                // null path makes new File throw, which the catch turns into false.
                dir.mkdir();
            }

            // For example, a time of 123456789 ms gives the file name "123456789.mp4".
            String fileName = new Date().getTime() + ".mp4";

            outputFile = new File(dir, fileName);
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");

            connection.connect();
            try (FileOutputStream out = new FileOutputStream(outputFile);
                 InputStream inputStream = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int len = 0;
                // read returns -1 at the end of the stream, so the loop copies up to 1024 bytes
                // per pass until then.
                while ((len = inputStream.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                connection.disconnect();
            }

            // This runs after both streams are closed, so the saved path points at a finished
            // file.
            VideoCache.savePath(getApplicationContext(), url, outputFile.getAbsolutePath());

        } catch (Exception e) {
            // A failed download leaves no partial file behind.
            if (outputFile != null) outputFile.delete();
            return false;
        }
        return true;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        String path = intent.getStringExtra("path");

        // A null or empty url skips the download, and nothing is saved.
        if (!TextUtils.isEmpty(url))
            downloadVideo(url, path);
    }
}
