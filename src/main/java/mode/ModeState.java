package mode;

/**
 * Projection mode shared between screens; flag is true while the mode is 2.
 */
public class ModeState {
    public static int mode;
    public static boolean flag;
}
