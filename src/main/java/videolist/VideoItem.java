package videolist;

import android.net.Uri;

/**
 * One video of the media store: title, uri, size and file path.
 */
public class VideoItem {
    private String title;
    private Uri uri;
    private long size;
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
