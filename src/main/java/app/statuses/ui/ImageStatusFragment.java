/*
 * Scans two fixed .Statuses folders under external storage for image files, shows them in a grid
 * and opens a viewer on tap. Each onResume and each swipe-to-refresh starts a LoadImagesTask:
 * loadImages builds a sorted list off the main thread, then onPostExecute replaces the contents of
 * the shared StatusConstants.statuses, which the grid adapter indexes by position. A tap goes
 * through AdHelper.showInterstitial before the viewer starts.
 */
package app.statuses.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_activity.HOTP_W_ImageViewerActivity;
import com.oblalix.hdvideoprojector.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.promo.AdHelper;
import models.SavedStatusItem;
import utils.DownloadStore;
import utils.StatusConstants;

/**
 * Lists status images from the two .Statuses folders into the shared StatusConstants.statuses,
 * newest first; a tap opens the image viewer at that position.
 */
public class ImageStatusFragment extends Fragment {
    public LinearLayout noMediaLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public GridView gridView;
    public DownloadStore statusStore;

    public class LoadImagesTask extends AsyncTask<Void, Void, ArrayList<SavedStatusItem>> {
        @Override
        public ArrayList<SavedStatusItem> doInBackground(Void... voidArr) {
            // Runs on a worker thread; it only builds a new list and touches neither the shared
            // list nor any view.
            return ImageStatusFragment.this.loadImages();
        }

        @Override
        public void onPostExecute(ArrayList<SavedStatusItem> a) {
            // Copied into the shared list here, on the main thread that the grid and pager read it on
            StatusConstants.statuses.clear();
            StatusConstants.statuses.addAll(a);
            ImageStatusFragment.this.swipeRefreshLayout.setRefreshing(false);
            // An empty scan drops the adapter and shows the no-media layout instead of an empty
            // grid.
            if (StatusConstants.statuses.size() <= 0) {
                ImageStatusFragment.this.gridView.setAdapter(null);
                ImageStatusFragment.this.noMediaLayout.setVisibility(View.VISIBLE);
                return;
            }
            ImageStatusFragment.this.gridView.setAdapter(new ImageAdapter(getActivity()));
            ImageStatusFragment.this.noMediaLayout.setVisibility(View.GONE);
            // The listener is set again on each load; the viewer receives only this index into
            // StatusConstants.statuses, not the item itself.
            ImageStatusFragment.this.gridView.setOnItemClickListener((parent, view, position, id) ->
                    AdHelper.getInstance(getActivity()).showInterstitial(getActivity(), new AdHelper.AdCallback() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(getActivity(), HOTP_W_ImageViewerActivity.class);
                            intent.putExtra(StatusConstants.EXTRA_POSITION, position);
                            startActivity(intent);
                        }
                    }, "", AdHelper.adType));
        }
    }

    /**
     * A thumbnail for each image, with the saved icon once it is downloaded.
     */
    public class ImageAdapter extends BaseAdapter {
        public Context context;

        public ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return StatusConstants.statuses.size();
        }

        @Override
        public Object getItem(int i) {
            return StatusConstants.statuses.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Reuses a recycled row when the grid offers one, so the image and the saved icon's
            // visibility are both set on every call.
            View view = convertView != null ? convertView : LayoutInflater.from(this.context).inflate(R.layout.hotp_w_image_row, viewGroup, false);
            Glide.with(this.context).load(StatusConstants.statuses.get(i).getPath()).into((ImageView) view.findViewById(R.id.imgView));
            // The saved flag comes from the scan, so it changes only on the next load.
            view.findViewById(R.id.imgsaved).setVisibility(StatusConstants.statuses.get(i).isDownloaded() ? View.VISIBLE : View.GONE);
            return view;
        }
    }

    /**
     * Fills a new list with the images of both folders, then sorts it newest first.
     */
    public ArrayList<SavedStatusItem> loadImages() {
        ArrayList<SavedStatusItem> list = new ArrayList<>();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Both folder paths are scanned into one list; a folder that is missing or unreadable
        // makes listFiles return null and is skipped.
        for (String folder : new String[]{"/WhatsApp/Media/.Statuses/", "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/"}) {
            File[] listFiles = new File(root + folder).listFiles();
            if (listFiles == null) {
                continue;
            }
            for (File file : listFiles) {
                String name = file.getName();
                // A match on any of the three extension strings anywhere in the name counts, not
                // only at its end.
                if (name.contains(StatusConstants.IMAGE_EXT) || name.contains(StatusConstants.IMAGE_EXT_ALT) || name.contains(StatusConstants.IMAGE_EXT_EXTRA)) {
                    SavedStatusItem item = new SavedStatusItem();
                    item.setName(name);
                    item.setPath(file.getPath());
                    item.setLastModified(file.lastModified());
                    // statusStore is created in onCreateView, which runs before onResume starts
                    // the first task.
                    item.setDownloaded(statusStore.isDownloaded(name));
                    list.add(item);
                }
            }
        }
        // Comparing b to a reverses the order: for files modified at 100 and 200, the one at 200
        // comes first.
        Collections.sort(list, (a, b) -> Long.compare(b.getLastModified(), a.getLastModified()));
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up statuses that appeared while the page was hidden; the
        // pager resumes only the visible page.
        new LoadImagesTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.hotp_recent, container, false);
        this.swipeRefreshLayout = view.findViewById(R.id.recentVideoSwipeRefreshLayout);
        // A pull reruns the same task, whose onPostExecute stops the spinner.
        this.swipeRefreshLayout.setOnRefreshListener(() -> new LoadImagesTask().execute());
        this.gridView = view.findViewById(R.id.gvvideolist);
        this.statusStore = new DownloadStore(getActivity());
        this.noMediaLayout = view.findViewById(R.id.llnomedia);
        return view;
    }
}
