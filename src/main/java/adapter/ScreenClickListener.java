package adapter;

/**
 * Told which thumbnail of the theme grid was tapped.
 */
public interface ScreenClickListener {
    void onItemClick(int position);
}
