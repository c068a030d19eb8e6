package videos;

import android.net.Uri;

/**
 * One video of a folder: its name without the extension, formatted duration and size, path and
 * Uri. The location shown in the properties is the file's path.
 */
public class PlaylistItem {
    public String name;
    public String duration;
    public String size;
    public String location;
    public String path;
    public Uri uri;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        this.location = path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
