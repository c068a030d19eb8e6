/*
 * Plain holder of a file's name, path and last-modified time, with getters and setters;
 * SavedStatusItem and StatusFileItem extend it, and ImagePagerAdapter loads images from its path.
 */
package models;

/**
 * A status video found in a .Statuses folder.
 */
public class StatusItem {
    private String name;
    private String path;
    private long lastModified;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
