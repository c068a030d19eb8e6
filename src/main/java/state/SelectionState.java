package state;

/**
 * What the projector screens chose: the applied theme, the folder tapped on the folder screen and
 * the video to project. Kept static so each screen reads what the one before it set.
 */
public class SelectionState {
    /** Index (0..11) of the applied theme, set by the preview screen's apply. */
    public static int themePosition;
    /** Index of the folder tapped on the folder screen. */
    public static int selectedPosition;
    /** Path of the chosen video, or null while none is chosen. */
    public static String selectedPath;
}
