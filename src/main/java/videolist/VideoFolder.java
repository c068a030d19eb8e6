/*
 * Pairs a folder name with its VideoItem list; the list is kept by reference, so changes to it
 * show in the folder.
 */
package videolist;

import java.util.ArrayList;

/**
 * A media-store bucket and the videos in it.
 */
public class VideoFolder {
    private final String name;
    private final ArrayList<VideoItem> videos;

    public VideoFolder(String name, ArrayList<VideoItem> videos) {
        this.name = name;
        this.videos = videos;
    }

    public String getName() {
        return name;
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }
}
