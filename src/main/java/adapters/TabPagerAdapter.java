package adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.statuses.ui.ImageStatusFragment;
import app.statuses.ui.SavedStatusFragment;
import app.statuses.ui.StatusFragment;

/**
 * The status saver's pages, one a tab: images, videos, saved. Only the page on screen is resumed,
 * so a page reloads its files each time it is shown.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final int tabCount;

    public TabPagerAdapter(Context context, FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new ImageStatusFragment();
        }
        if (position == 1) {
            return new StatusFragment();
        }
        return new SavedStatusFragment();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
