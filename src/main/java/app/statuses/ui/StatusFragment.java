/*
 * Shows status videos in a grid, each row with a download button that copies the file into the
 * save folder and records it in DownloadStore. LoadStatusesTask scans and sorts off the main
 * thread, publishes the result to StatusConstants.statusList and installs a new StatusAdapter.
 * Tapping a row shows an interstitial, then hands the position to the video viewer through one of
 * two further ad-then-start paths chosen by whether the position is even or odd. The
 * launchedActivity flag is set by the startActivity override and cleared at the end of onResume,
 * and it decides whether a resume reloads asynchronously or in place.
 */
package app.statuses.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.promo.AdHelper;

import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_activity.HOTP_W_VideoViewerActivity;
import com.oblalix.hdvideoprojector.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import models.StatusItem;
import utils.DownloadStore;
import utils.FileUtils;
import utils.StatusConstants;
import androidx.fragment.app.FragmentActivity;
import com.bumptech.glide.Glide;

/**
 * Lists status videos from two storage directories into the shared StatusConstants.statusList,
 * which the adapter reads directly. Every load replaces that list, so any index into it refers to
 * the new order after a reload.
 */
@SuppressLint("WrongConstant")
public class StatusFragment extends Fragment {
    /**
     * The cell tapped last, set only after the first interstitial closes.
     */
    public View selectedView;
    /**
     * Per instance here; LoadStatusesTask and onResume show or hide it.
     */
    public LinearLayout noMediaLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * While this is non-null, the adapter shows a checkbox on each row.
     */
    public ActionMode actionMode;
    public GridView gridView;
    /**
     * Null until a load returns a non-empty list; onResume treats that null as needing a full
     * asynchronous load.
     */
    public StatusAdapter statusAdapter;
    public ArrayList<?> statuslists = new ArrayList();
    /**
     * Built in onCreateView; the adapter keeps its own DownloadStore for download checks.
     */
    public DownloadStore statusStore;
    public int selectedPosition = 0;
    // Set when an activity is started, so the next resume refreshes in place instead of reloading
    public static boolean launchedActivity = false;

    /**
     * Loads and sorts off the main thread into a new list, then on the main thread makes it the
     * shared list and installs a fresh adapter and click handler in onPostExecute.
     */
    public class LoadStatusesTask extends AsyncTask<Void, Void, ArrayList<StatusItem>> {
        public LoadStatusesTask() {
        }

        @Override
        public ArrayList<StatusItem> doInBackground(Void... voidArr) {
            // Scanning and sorting touch only this new list on the worker thread; nothing shared
            // changes until onPostExecute.
            ArrayList<StatusItem> list = StatusFragment.this.loadStatuses();
            StatusFragment.this.sortStatuses(list);
            return list;
        }

        @Override
        public void onPostExecute(ArrayList<StatusItem> a) {
            super.onPostExecute(a);
            // Set on the main thread before the new adapter is built, so the count the grid reads
            // comes from this list.
            StatusConstants.statusList = a;
            StatusFragment.this.swipeRefreshLayout.setRefreshing(false);
            // With nothing found, the grid drops its rows and the no-media view is shown.
            if (StatusConstants.statusList.size() <= 0) {
                StatusFragment.getGridView(StatusFragment.this).setAdapter(null);
                StatusFragment.this.noMediaLayout.setVisibility(View.VISIBLE);
                return;
            }
            StatusFragment.this.statusAdapter = new StatusAdapter(StatusFragment.this.getActivity());
            StatusFragment.getGridView(StatusFragment.this).setAdapter(StatusFragment.this.statusAdapter);
            StatusFragment.this.noMediaLayout.setVisibility(View.GONE);
            // Each tap first shows an interstitial; the selection and the viewer intent are built
            // only after it closes.
            StatusFragment.getGridView(StatusFragment.this).setOnItemClickListener((parent, view, position, id) -> {
                AdHelper.getInstance(StatusFragment.this.getActivity())
                        .showInterstitial(StatusFragment.this.getActivity(), new AdHelper.AdCallback() {
                            @Override
                            public void onAdClosed() {
                                StatusFragment.this.selectedView = view;
                                StatusFragment.this.selectedPosition = position;
                                Intent intent = new Intent(StatusFragment.this.getActivity(), HOTP_W_VideoViewerActivity.class);
                                // Passes the position, not a path, which indexes
                                // StatusConstants.statusList as it stands at launch.
                                intent.putExtra(StatusConstants.EXTRA_POSITION, position);
                                // false marks the launch as coming from the live status list
                                // rather than from the saved folder.
                                intent.putExtra(StatusConstants.EXTRA_FROM_SAVED, false);

                                // Even and odd positions go through the two ad launch paths
                                if (position % 2 == 0) {
                                    launchViewer(StatusFragment.this, intent);
                                } else {
                                    launchViewerAlt(StatusFragment.this, intent);
                                }
                            }
                        }, "", AdHelper.adType);

            });
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Reads StatusConstants.statusList on every call and keeps only per-row checkbox state and a
     * DownloadStore of its own.
     */
    public class StatusAdapter extends BaseAdapter {
        public Context context;
        /**
         * One entry per position, read when actionMode is set and written by the row checkbox
         * listener.
         */
        public boolean[] checkedStates;
        public DownloadStore downloadStore;

        public StatusAdapter(FragmentActivity activity) {
            this.context = activity;
            this.downloadStore = new DownloadStore(activity);
        }

        @Override
        public int getCount() {
            return StatusConstants.statusList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the StatusItem.
            return Integer.valueOf(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int i) {
            // The position is the view type, so a recycled view comes back only for its own
            // position.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            View inflate;
            // The first bind inflates the row and caches its four views in a holder stored as the
            // view tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                inflate = LayoutInflater.from(this.context).inflate(R.layout.hotp_w_video_row, (ViewGroup) null);
                viewHolder.thumbnail = inflate.findViewById(R.id.imgView);
                viewHolder.downloadButton = inflate.findViewById(R.id.imgdownload);
                viewHolder.savedIcon = inflate.findViewById(R.id.imgsaved);
                viewHolder.downloadCheckbox = inflate.findViewById(R.id.grid_item_checkbox1);
                inflate.setTag(viewHolder);
            } else {
                inflate = convertView;
               viewHolder = (ViewHolder) convertView.getTag();
            }

            // The checkbox shows only while actionMode is set, and then reflects checkedStates for
            // this position.
            if (StatusFragment.this.actionMode != null) {
                viewHolder.downloadCheckbox.setVisibility(View.VISIBLE);
                viewHolder.downloadCheckbox.setChecked(this.checkedStates[i]);
                viewHolder.downloadCheckbox.setTag(Integer.valueOf(i));
                viewHolder.downloadCheckbox.setOnCheckedChangeListener(null);
            } else {
                viewHolder.downloadCheckbox.setVisibility(View.GONE);
            }
            if (StatusFragment.this.actionMode != null) {
                viewHolder.downloadCheckbox.setVisibility(View.VISIBLE);
                viewHolder.downloadCheckbox.setChecked(this.checkedStates[i]);
                viewHolder.downloadCheckbox.setTag(Integer.valueOf(i));
                viewHolder.downloadCheckbox.setOnCheckedChangeListener(null);
            } else {
                viewHolder.downloadCheckbox.setVisibility(View.GONE);
            }

            // Installed on every bind so that the listener captures the current position i; it
            // stores the new state and mirrors it into the grid's checked items.
            viewHolder.downloadCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    StatusAdapter.this.checkedStates[i] = isChecked;
                } else {
                    StatusAdapter.this.checkedStates[i] = isChecked;
                }
                StatusFragment.getGridView(StatusFragment.this).setItemChecked(i, isChecked);
            });

            final ViewHolder finalViewHolder = viewHolder;
            // A click copies this row's status file into the save folder under a name from
            // FileUtils.getSaveFileName, using the position captured at bind time.
            finalViewHolder.downloadButton.setOnClickListener(view -> {
                File fileStatus = new File(StatusConstants.statusList.get(i).getPath());
                File savedFile = FileUtils.getSaveFile(StatusFragment.this.getActivity(), StatusConstants.SAVED_FOLDER, FileUtils.getSaveFileName(new File(StatusConstants.statusList.get(i).getPath()).getName()));

                // If the copy fails, the stack trace is printed and nothing is recorded, so the
                // row keeps its download button.
                try {
                    FileUtils.copyFile(fileStatus, savedFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Records the status name against the saved file name; isDownloaded below checks
                // by status name, so later binds show the saved icon.
                this.downloadStore.addDownload(StatusConstants.statusList.get(i).getName(), savedFile.getName());
                // The icons are swapped on this holder directly, so the row updates without a
                // rebind.
                finalViewHolder.downloadButton.setVisibility(View.GONE);
                finalViewHolder.savedIcon.setVisibility(View.VISIBLE);
                Toast.makeText(StatusAdapter.this.context, "Status downloaded", Toast.LENGTH_SHORT).show();
            });
            Glide.with(this.context).load(StatusConstants.statusList.get(i).getPath()).into(viewHolder.thumbnail);
            // The icon is chosen from DownloadStore on every bind, since a recycled or rebound row
            // may have been downloaded in the meantime.
            if (this.downloadStore.isDownloaded(StatusConstants.statusList.get(i).getName())) {
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.savedIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.savedIcon.setVisibility(View.GONE);
            }
            return inflate;
        }

        @Override
        public int getViewTypeCount() {
            // Tied to getItemViewType; the grid reads this only when an adapter is set.
            return getCount();
        }

       public class ViewHolder {
             public ImageView thumbnail;
             public ImageView downloadButton;
             public AppCompatCheckBox downloadCheckbox;
             public ImageView savedIcon;
        }
    }

     /**
      * Fills a new list with matches from both directories, the top-level path first, then the one
      * under Android/media. A missing or unreadable directory is skipped. A name matches if it
      * contains either video extension anywhere, not only at the end. The same file name in both
      * directories gives two entries.
      */
     public ArrayList<StatusItem> loadStatuses() {
        ArrayList<StatusItem> list = new ArrayList<>();
        // The top-level status directory, built from the external storage root.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/");
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            for (int i = 0; listFiles != null && i < listFiles.length; i++) {
                if (listFiles[i].getName().contains(StatusConstants.VIDEO_EXT) || listFiles[i].getName().contains(StatusConstants.VIDEO_EXT_ALT)) {
                    StatusItem oneItem = new StatusItem();
                    oneItem.setName(listFiles[i].getName());
                    oneItem.setPath(listFiles[i].getPath());
                    // lastModified gives 0 if the file has gone by now, which sorts it last.
                    oneItem.setLastModified(new File(listFiles[i].getPath()).lastModified());
                    list.add(oneItem);
                }
            }
        }
        File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/");
        if (file2.isDirectory()) {
            File[] listFiles2 = file2.listFiles();
            // Uses the same null and bounds guard as the first loop, so an unreadable directory
            // adds nothing.
            for (int i = 0; listFiles2 != null && i < listFiles2.length; i++) {
                if (listFiles2[i].getName().contains(StatusConstants.VIDEO_EXT) || listFiles2[i].getName().contains(StatusConstants.VIDEO_EXT_ALT)) {
                    StatusItem statusItem = new StatusItem();
                    statusItem.setName(listFiles2[i].getName());
                    statusItem.setPath(listFiles2[i].getPath());
                    statusItem.setLastModified(new File(listFiles2[i].getPath()).lastModified());
                    list.add(statusItem);
                }
            }
        }
        return list;
    }

     // Newest first
     public void sortStatuses(ArrayList<StatusItem> list) {
        Collections.sort(list, new Comparator<StatusItem>() {
            public int compare(StatusItem oneItem, StatusItem oneItem2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Returns 1 when the second item is newer: for times 100 and 300, compare(100,
                    // 300) is 1, so 300 sorts first.
                    return oneItem2.getLastModified() > oneItem.getLastModified() ? 1 : (oneItem2.getLastModified() == oneItem.getLastModified() ? 0 : -1);
                }
                // Gives the same descending order, using Long.compareTo with the arguments
                // swapped.
                return Long.valueOf(oneItem2.getLastModified()).compareTo(Long.valueOf(oneItem.getLastModified()));
            }
        });
    }

    /**
     * The flag is set before the activity starts so that the next onResume call takes the in-place
     * refresh path.
     */
    @Override
    public void startActivity(Intent intent) {
        launchedActivity = true;
        super.startActivity(intent);
    }

    /**
     * Without a prior startActivity, or without a statusAdapter (which only a previous non-empty
     * load creates), loads asynchronously. After one, it reloads synchronously on the calling
     * thread and sets the existing statusAdapter on the grid again, since the grid reads the view
     * type count only in setAdapter. An empty list just shows the no-media view. The flag is
     * cleared at the end, so only the first call after startActivity takes the in-place path.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The first resume always lands here, because statusAdapter is still null then.
        if (!launchedActivity || this.statusAdapter == null) {
            new LoadStatusesTask().execute(new Void[0]);
        } else if (StatusConstants.statusList.size() > 0) {
            // Runs synchronously on the main thread; the swipe spinner is left as it is.
            StatusConstants.statusList = loadStatuses();
            sortStatuses(StatusConstants.statusList);
            // Setting the same adapter again makes the grid re-read the count and view types; an
            // empty reload sets null instead.
            getGridView(this).setAdapter(StatusConstants.statusList.isEmpty() ? null : this.statusAdapter);
        } else {
            // Reached only with an adapter from an earlier load while the published list is
            // already empty.
            this.noMediaLayout.setVisibility(View.VISIBLE);
        }
        launchedActivity = false;
    }

    /**
     * Starts the intent only from onAdClosed, through this fragment's startActivity, so
     * launchedActivity is set before the viewer opens.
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
     * Runs the same sequence as openAfterAd, with the same arguments to showInterstitial.
     */
    public final void openAfterAdRetry(Intent intent) {
        AdHelper.getInstance(getActivity()).showInterstitial(getActivity(), new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                startActivity(intent);
            }
        }, "", AdHelper.adType);
    }

    /**
     * Static accessors take the fragment passed in; the task and the adapter reach the grid
     * through getGridView.
     */
    public static  GridView getGridView(StatusFragment fragment) {
        return fragment.gridView;
    }

    /**
     * Even positions come here, and the viewer opens after this second interstitial closes.
     */
    public static  void launchViewer(StatusFragment fragment, Intent intent) {
        fragment.openAfterAdRetry(intent);
    }

    /**
     * Odd positions come here, with the same ad-then-start sequence through openAfterAd.
     */
    public static  void launchViewerAlt(StatusFragment fragment, Intent intent) {
        fragment.openAfterAd(intent);
    }

    /**
     * A static accessor for actionMode, the field whose non-null value makes rows show checkboxes.
     */
    public static  ActionMode getActionMode(StatusFragment fragment) {
        return fragment.actionMode;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.hotp_recent, container, false);
        this.swipeRefreshLayout = view.findViewById(R.id.recentVideoSwipeRefreshLayout);
        // Pull-to-refresh always runs a full async load, which replaces the adapter and clears the
        // spinner in onPostExecute.
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new LoadStatusesTask().execute(new Void[0]);
            }
        });
        this.gridView = view.findViewById(R.id.gvvideolist);
        this.statusStore = new DownloadStore(getActivity());
        // Uses the same view id as the saved grid's no-media view, but here it is kept per
        // instance.
        this.noMediaLayout = view.findViewById(R.id.llnomedia);
        return view;
    }
}
