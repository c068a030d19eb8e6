package models;

import android.net.Uri;

/**
 * An image shown by the image viewers: a status image or a saved image.
 */
public class SavedStatusItem extends StatusItem {
    private boolean selected;
    private boolean downloaded;
    private Uri uri;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
