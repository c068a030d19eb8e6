package models;

import android.net.Uri;

/**
 * A file in the saved folder: a video or an image.
 */
public class StatusFileItem extends StatusItem {
    private boolean video;
    private boolean selected;
    private Uri uri;

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Uri getUri() {
        return uri;
    }
}
