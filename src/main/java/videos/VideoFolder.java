/*
 * Public folder name and PlaylistItem list; the list is shared by reference, so anyone holding the
 * folder sees changes to it.
 */
package videos;

import java.util.ArrayList;

/**
 * A media-store bucket (folder) and its videos.
 */
public class VideoFolder {
    public String name;
    public ArrayList<PlaylistItem> videos;

    public VideoFolder(String name, ArrayList<PlaylistItem> videos) {
        this.name = name;
        this.videos = videos;
    }

    public String getName() {
        return name;
    }

    public ArrayList<PlaylistItem> getVideos() {
        return videos;
    }
}
