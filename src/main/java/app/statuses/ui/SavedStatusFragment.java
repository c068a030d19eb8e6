/*
 * Shows the statuses saved to a DCIM folder in a grid, images and videos together, and opens a
 * viewer for the tapped entry once an interstitial ad closes. LoadSavedTask scans and sorts the
 * folder off the main thread, then publishes the result to the static StatusConstants.savedList,
 * which SavedAdapter and the click handler read by position. The launchedActivity flag is set by
 * the startActivity override and cleared at the end of onResume, and it decides whether a resume
 * reloads asynchronously or in place. Tapped videos pass their path and name to the viewer, while
 * tapped images pass their index among saved images only, worked out by collectSavedItems at click
 * time.
 */
package app.statuses.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.promo.AdHelper;

import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_activity.HOTP_W_SaveImageViewerActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_activity.HOTP_W_VideoViewerActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_utils.HOTP_W_SquareImageView;
import com.oblalix.hdvideoprojector.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import models.SavedStatusItem;
import models.StatusFileItem;
import utils.DownloadStore;
import utils.StatusConstants;
import androidx.fragment.app.FragmentActivity;
import com.bumptech.glide.Glide;

/**
 * The rows live in the static StatusConstants.savedList rather than in an instance field, so the
 * adapter, the click handler and onResume all read whichever list was published last.
 */
@SuppressLint("WrongConstant")
public class SavedStatusFragment extends Fragment {
    /**
     * The cell tapped last, set by the click handler before the viewer is launched.
     */
    public View selectedView;
    /**
     * Built in onCreateView from the host activity; the adapter creates its own DownloadStore
     * separately.
     */
    public DownloadStore statusStore;
     /**
      * Static, so it holds the no-media view from the most recently created fragment view;
      * LoadSavedTask and onResume switch it between VISIBLE and GONE.
      */
     public static LinearLayout noMediaLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Image-only copies of savedList, rebuilt by collectSavedItems on each image tap; their order
     * gives the index passed to the image viewer.
     */
    public ArrayList<SavedStatusItem> savedItems = new ArrayList();
    public GridView gridView;
    /**
     * Null until a load returns a non-empty list; onResume treats that null as needing a full
     * asynchronous load.
     */
    public SavedAdapter savedAdapter;
    /**
     * Holds the file name of the tapped entry, used to find it in savedItems.
     */
    public String path;
    public int selectedPosition = 0;
    /**
     * Index of the tapped image within savedItems, not within savedList; it keeps its previous
     * value if no name matches.
     */
    public int imageIndex;
    // Set when an activity is started, so the next resume refreshes in place instead of reloading
    public static boolean launchedActivity = false;

    /**
     * Loads and sorts off the main thread into a new list; onPostExecute makes it the shared list
     * on the main thread, where the grid reads it, and installs a new adapter and click handler.
     */
    public class LoadSavedTask extends AsyncTask<Void, Void, ArrayList<StatusFileItem>> {
        public LoadSavedTask() {
        }

        @Override
        public ArrayList<StatusFileItem> doInBackground(Void... voidArr) {
            // Scanning and sorting touch only this new list on the worker thread, so the shared
            // list is never seen half-built.
            ArrayList<StatusFileItem> list = SavedStatusFragment.this.loadFiles();
            SavedStatusFragment.this.sortFiles(list);
            return list;
        }

        @Override
        public void onPostExecute(ArrayList<StatusFileItem> a) {
            super.onPostExecute(a);
            // Published on the main thread, where the grid and the click handler then read it by
            // position.
            StatusConstants.savedList = a;
            SavedStatusFragment.this.swipeRefreshLayout.setRefreshing(false);
            // With an empty result the grid drops its rows and the no-media view is shown.
            if (StatusConstants.savedList.size() <= 0) {
                SavedStatusFragment.getGridView(SavedStatusFragment.this).setAdapter(null);
                SavedStatusFragment.noMediaLayout.setVisibility(View.VISIBLE);
                return;
            }
            // A new adapter on each non-empty load; it holds no rows itself and reads savedList
            // directly.
            SavedStatusFragment.this.savedAdapter = new SavedAdapter(SavedStatusFragment.this.getActivity());
            SavedStatusFragment.getGridView(SavedStatusFragment.this).setAdapter(SavedStatusFragment.this.savedAdapter);
            SavedStatusFragment.noMediaLayout.setVisibility(View.GONE);
            SavedStatusFragment.getGridView(SavedStatusFragment.this).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SavedStatusFragment.this.selectedView = view;
                    SavedStatusFragment.this.selectedPosition = position;
                    // Videos carry their path and name, so the video viewer gets the file
                    // directly.
                    if (StatusConstants.savedList.get(position).isVideo()) {
                        Intent intent = new Intent(SavedStatusFragment.this.getActivity(), HOTP_W_VideoViewerActivity.class);
                        intent.putExtra(StatusConstants.EXTRA_PATH, StatusConstants.savedList.get(position).getPath());
                        intent.putExtra(StatusConstants.EXTRA_NAME, StatusConstants.savedList.get(position).getName());
                        intent.putExtra(StatusConstants.EXTRA_FROM_SAVED, true);
                        // Even and odd positions go through the two ad launch paths
                        if (position % 2 == 0) {
                           launchViewer(SavedStatusFragment.this, intent);
                        } else {
                            launchViewerAlt(SavedStatusFragment.this, intent);
                        }
                        return;
                    }
                    // Images open at their index among the saved images only
                    SavedStatusFragment.this.collectSavedItems();
                    // Matching is by name only: with savedList [video A, image B, image C] and a
                    // tap on position 2, savedItems is [B, C] and imageIndex becomes 1.
                    SavedStatusFragment.this.path = StatusConstants.savedList.get(position).getName();
                    // There is no break, so if a name appears twice the last match is kept.
                    for (int i = 0; i < SavedStatusFragment.this.savedItems.size(); i++) {
                        if (SavedStatusFragment.this.savedItems.get(i).getName().equals(SavedStatusFragment.this.path)) {
                            SavedStatusFragment.this.imageIndex = i;
                        }
                    }
                    Intent intent2 = new Intent(SavedStatusFragment.this.getActivity(), HOTP_W_SaveImageViewerActivity.class);
                    // Only the index and the from-saved flag go into the intent; no path or name
                    // is passed for images.
                    intent2.putExtra(StatusConstants.EXTRA_IMAGE_INDEX, SavedStatusFragment.this.imageIndex);
                    intent2.putExtra(StatusConstants.EXTRA_FROM_SAVED, true);
                    if (position % 2 == 0) {
                        launchViewer(SavedStatusFragment.this, intent2);
                    } else {
                        launchViewerAlt(SavedStatusFragment.this, intent2);
                    }
                }
            });
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Reads StatusConstants.savedList on every call, so its count and rows follow whichever list
     * is currently published.
     */
    public class SavedAdapter extends BaseAdapter {
        public Context context;
        public DownloadStore savedStore;

        public class SavedStatusImageHolder {
            public ImageView image;
            public ImageView videoIcon;
        }

        public SavedAdapter(FragmentActivity activity) {
            this.context = activity;
            this.savedStore = new DownloadStore(activity);
        }

        @Override
        public int getCount() {
            return StatusConstants.savedList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the StatusFileItem; callers that want the item
            // index savedList.
            return Integer.valueOf(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int i) {
            // Each position is its own view type, so a recycled convertView the grid hands back
            // always belongs to the same position.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            SavedStatusImageHolder savedStatusImageHolder;
            View inflate;
            // Holder pattern: the first inflation caches both image views in the tag, so later
            // binds skip findViewById.
            if (convertView == null) {
                savedStatusImageHolder = new SavedStatusImageHolder();
                inflate = LayoutInflater.from(this.context).inflate(R.layout.hotp_w_saved_list_adapter, (ViewGroup) null);
                savedStatusImageHolder.image = (HOTP_W_SquareImageView) inflate.findViewById(R.id.imgView);
                savedStatusImageHolder.videoIcon = inflate.findViewById(R.id.imgVideo);
                inflate.setTag(savedStatusImageHolder);
            } else {
                inflate = convertView;
                savedStatusImageHolder = (SavedStatusImageHolder) convertView.getTag();
            }
            // Glide loads a thumbnail from the file path for images and videos alike; the video
            // badge below tells them apart.
            Glide.with(this.context).load(StatusConstants.savedList.get(i).getPath()).into(savedStatusImageHolder.image);
            if (StatusConstants.savedList.get(i).isVideo()) {
                savedStatusImageHolder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                savedStatusImageHolder.videoIcon.setVisibility(View.GONE);
            }
            return inflate;
        }

        @Override
        public int getViewTypeCount() {
            // Matches getItemViewType, which uses the position as the type; the grid reads this
            // when the adapter is set, so a count change needs setAdapter again.
            return getCount();
        }
    }

    /**
     * Rebuilds savedItems from scratch in savedList order, skipping videos; an empty or all-video
     * savedList leaves it empty.
     */
    public void collectSavedItems() {
        this.savedItems.clear();
        int i = 0;
        while (i < StatusConstants.savedList.size()) {
            if (!StatusConstants.savedList.get(i).isVideo()) {
                StatusFileItem statusFileItem = StatusConstants.savedList.get(i);
                SavedStatusItem savedStatusItem = new SavedStatusItem();
                savedStatusItem.setPath(statusFileItem.getPath());
                savedStatusItem.setName(statusFileItem.getName());
                // The selected flag is copied across; loadFiles always sets it to false for
                // images.
                savedStatusItem.setSelected(statusFileItem.isSelected());
                this.savedItems.add(savedStatusItem);
            }
            i++;
        }
    }

    /**
     * Scans the DCIM save folder into a new list; a missing or unreadable folder gives an empty
     * list. A video needs a video extension and VIDEO_TAG in its name. An image needs one of
     * three image extensions and IMAGE_TAG. Anything else is skipped. The video test runs first,
     * so a name that passes both is listed as a video.
     */
    public ArrayList<StatusFileItem> loadFiles() {
        ArrayList<StatusFileItem> list = new ArrayList<>();
        // The DCIM directory and SAVED_FOLDER are joined by string concatenation, so the path
        // separator has to come from SAVED_FOLDER itself.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + StatusConstants.SAVED_FOLDER);
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            StatusFileItem statusFileItem;
            // listFiles returns null when the folder cannot be read, and the null test ends the
            // loop at once, giving an empty list.
            for (int i = 0; listFiles != null && i < listFiles.length; i++) {
                // This uses contains, not endsWith, so the extension and the tag may appear
                // anywhere in the name.
                if ((listFiles[i].getName().contains(StatusConstants.VIDEO_EXT) || listFiles[i].getName().contains(StatusConstants.VIDEO_EXT_ALT)) && listFiles[i].getName().contains(StatusConstants.VIDEO_TAG)) {
                    statusFileItem = new StatusFileItem();
                    statusFileItem.setName(listFiles[i].getName());
                    statusFileItem.setPath(listFiles[i].getPath());
                    // lastModified gives 0 if the file has gone since it was listed, and such
                    // entries sort last.
                    statusFileItem.setLastModified(new File(listFiles[i].getPath()).lastModified());
                    statusFileItem.setVideo(true);
                    list.add(statusFileItem);
                } else if ((listFiles[i].getName().contains(StatusConstants.IMAGE_EXT) || listFiles[i].getName().contains(StatusConstants.IMAGE_EXT_ALT) || listFiles[i].getName().contains(StatusConstants.IMAGE_EXT_EXTRA)) && listFiles[i].getName().contains(StatusConstants.IMAGE_TAG)) {
                    statusFileItem = new StatusFileItem();
                    statusFileItem.setName(listFiles[i].getName());
                    statusFileItem.setPath(listFiles[i].getPath());
                    statusFileItem.setLastModified(new File(listFiles[i].getPath()).lastModified());
                    statusFileItem.setVideo(false);
                    statusFileItem.setSelected(false);
                    list.add(statusFileItem);
                }
            }
        }
        return list;
    }

    // Newest first
    public void sortFiles(ArrayList<StatusFileItem> list) {
        Collections.sort(list, new Comparator<StatusFileItem>() {
            public int compare(StatusFileItem statusFileItem, StatusFileItem statusFileItem2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // A three-way compare with the second item first: for times 100 and 300,
                    // compare(100, 300) returns 1, so 300 comes first.
                    return statusFileItem2.getLastModified() > statusFileItem.getLastModified() ? 1 : (statusFileItem2.getLastModified() == statusFileItem.getLastModified() ? 0 : -1);
                }
                // Gives the same descending order as the branch above, using Long.compareTo with
                // the arguments swapped.
                return Long.valueOf(statusFileItem2.getLastModified()).compareTo(Long.valueOf(statusFileItem.getLastModified()));
            }
        });
    }

    /**
     * Set before starting so the next onResume call refreshes in place.
     */
    @Override
    public void startActivity(Intent intent) {
        launchedActivity = true;
        super.startActivity(intent);
    }

    /**
     * Follows the same flow as the status list: an async load normally, or after startActivity a
     * synchronous reload into the existing savedAdapter, set on the grid again since the grid reads
     * the view type count only in setAdapter. A recreated fragment without an adapter loads in
     * full. When the list is empty it shows the no-media view instead. The flag is cleared
     * afterwards.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The first resume also takes this path, since savedAdapter is still null then.
        if (!launchedActivity || this.savedAdapter == null) {
            new LoadSavedTask().execute(new Void[0]);
        } else if (StatusConstants.savedList.size() > 0) {
            // Runs loadFiles on the main thread; the swipe indicator is left untouched on this
            // path.
            StatusConstants.savedList = loadFiles();
            sortFiles(StatusConstants.savedList);
            // Setting the same adapter again makes the grid re-query the count and view types; an
            // empty reload sets null instead.
            getGridView(this).setAdapter(StatusConstants.savedList.isEmpty() ? null : this.savedAdapter);
        } else {
            // Reached only when an adapter exists but the published list was already empty before
            // this resume.
            noMediaLayout.setVisibility(View.VISIBLE);
        }
        // Cleared on every path, including right after the async task is started.
        launchedActivity = false;
    }

    /**
     * Static accessors take the fragment explicitly; the task's callbacks reach the grid through
     * this one.
     */
    public static GridView getGridView(SavedStatusFragment fragment) {
        return fragment.gridView;
    }

    /**
     * Even positions come here; it shows an interstitial and starts the viewer from the ad
     * callback.
     */
    public static void launchViewer(SavedStatusFragment fragment, Intent intent) {
        fragment.openAfterAdRetry(intent);
    }

    /**
     * Odd positions come here, with the same ad-then-start sequence through openAfterAd.
     */
    public static void launchViewerAlt(SavedStatusFragment fragment, Intent intent) {
        fragment.openAfterAd(intent);
    }
    /**
     * The viewer starts only from onAdClosed, so the intent is not launched until AdHelper reports
     * the ad closed; that start goes through the startActivity override and sets launchedActivity.
     */
    public final void openAfterAd(Intent intent) {
        AdHelper.getInstance(getActivity()).showInterstitial(getActivity(), new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                startActivity(intent);
            }
        }, "", AdHelper.adType);
    }

    /**
     * Runs the same sequence as openAfterAd, passing the same empty string and AdHelper.adType to
     * showInterstitial.
     */
    public final void openAfterAdRetry(Intent intent) {
        AdHelper.getInstance(getActivity()).showInterstitial(getActivity(), new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                startActivity(intent);
            }
        }, "", AdHelper.adType);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.hotp_w_saved_list_fragment, container, false);
        this.swipeRefreshLayout = view.findViewById(R.id.saveImageSwipeRefreshLayout);
        // Pull-to-refresh always runs a full async load, which replaces the adapter and stops the
        // spinner in onPostExecute.
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new LoadSavedTask().execute(new Void[0]);
            }
        });
        this.gridView = view.findViewById(R.id.gvsavedlist);
        this.statusStore = new DownloadStore(getActivity());
        // Overwrites the static field, so a newer fragment view replaces the one that any older
        // instance would toggle.
        noMediaLayout = view.findViewById(R.id.llnomedia);
        return view;
    }
}
