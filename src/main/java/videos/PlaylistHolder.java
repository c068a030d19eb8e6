package videos;

import java.util.ArrayList;

/**
 * The folders that the folder screen loaded, and the one it chose: the video list and the player
 * both read the chosen folder's videos from here.
 */
public class PlaylistHolder {
    public static ArrayList<VideoFolder> folders = new ArrayList<>();
    public static int selectedFolder = 0;
}
