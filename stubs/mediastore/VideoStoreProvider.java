/*
 * Stand-in for the device's media store (MediaStore videos), which Robolectric does not serve.
 * Registered under MediaStore.AUTHORITY ("media") by the start command and the tests, it answers
 * the app's MediaStore.Video queries from the real video files found under the external storage
 * directory: columns _id, _data, title, duration, _size, bucket_display_name, datetaken, sorted by
 * "column [ASC|DESC]"; delete by "_data = ?" removes the file, as the real media store does.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class VideoStoreProvider extends ContentProvider {

    static final String[] COLUMNS = {"_id", "_data", "title", "duration", "_size", "bucket_display_name", "datetaken"};
    static final List<String> EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v", "ts");

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Every video file under the external storage directory, in no set order. */
    List<File> videoFiles() {
        List<File> found = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), found);
        return found;
    }

    void collect(File dir, List<File> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, found);
            } else {
                String name = f.getName();
                int dot = name.lastIndexOf('.');
                if (dot > 0 && EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
                    found.add(f);
                }
            }
        }
    }

    Object[] row(long id, File f) {
        String name = f.getName();
        String duration = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(f.getAbsolutePath());
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
        } catch (Exception e) {
            // Not a readable video: the duration stays unknown, as in the real store.
        }
        return new Object[]{id, f.getAbsolutePath(), name.substring(0, name.lastIndexOf('.')), duration,
                f.length(), f.getParentFile().getName(), f.lastModified()};
    }

    /** Keeps the rows whose column named in "column = ?" equals the argument (no selection keeps all). */
    boolean matches(Object[] row, String selection, String[] args) {
        if (selection == null) {
            return true;
        }
        String column = selection.substring(0, selection.indexOf('=')).trim();
        return String.valueOf(row[Arrays.asList(COLUMNS).indexOf(column)]).equals(args[0]);
    }

    List<Object[]> rows(String selection, String[] args) {
        List<Object[]> rows = new ArrayList<>();
        long id = 1;
        for (File f : videoFiles()) {
            Object[] row = row(id++, f);
            if (matches(row, selection, args)) {
                rows.add(row);
            }
        }
        return rows;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Object[]> rows = rows(selection, selectionArgs);
        if (sortOrder != null) {
            String[] parts = sortOrder.trim().split("\\s+");
            final int column = Arrays.asList(COLUMNS).indexOf(parts[0]);
            Comparator<Object[]> order = new Comparator<Object[]>() {
                @Override
                @SuppressWarnings({"unchecked", "rawtypes"})
                public int compare(Object[] a, Object[] b) {
                    if (a[column] == null || b[column] == null) {
                        return a[column] == null ? (b[column] == null ? 0 : -1) : 1;
                    }
                    return ((Comparable) a[column]).compareTo(b[column]);
                }
            };
            Collections.sort(rows, parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? Collections.reverseOrder(order) : order);
        }
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row[Arrays.asList(COLUMNS).indexOf(columns[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (Object[] row : rows(selection, selectionArgs)) {
            if (new File((String) row[1]).delete()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }
}
