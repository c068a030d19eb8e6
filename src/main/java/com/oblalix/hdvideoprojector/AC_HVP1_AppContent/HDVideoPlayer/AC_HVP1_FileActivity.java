/*
 * Reads every video from the device's media store, groups the videos by bucket display name into
 * the shared PlaylistHolder.folders list, and shows those folders in a vertical RecyclerView.
 * onCreate binds the views and then calls setupList, which empties the shared list and runs
 * loadVideos. That order matters because loadVideos sets the adapter on recyclerView and toggles
 * emptyView. Tapping a folder stores its index in PlaylistHolder.selectedFolder and starts
 * AC_HVP1_MainActivity from an interstitial's close callback. The adapter sits in a static field
 * so the other activity can refresh it after a delete.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoPlayer;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.hdvideoprojector.R;

import app.promo.AdHelper;
import app.promo.DialogHelper;

import androidx.recyclerview.widget.DefaultItemAnimator;

import base.BaseActivity;

import videos.FolderListAdapter;
import videos.PlaylistHolder;
import videos.PlaylistItem;
import videos.VideoFolder;

import java.io.File;
import java.util.ArrayList;

public class AC_HVP1_FileActivity extends BaseActivity {

    public ImageView backButton;
    public RecyclerView recyclerView;
    public TextView emptyView;
    /**
     * Static so AC_HVP1_MainActivity can push the changed folder list after deleting a video; it
     * stays null until loadVideos has run once.
     */
    public static FolderListAdapter adapter;

    /**
     * Takes milliseconds as decimal text and picks one of three forms by size: under a minute
     * 42000 gives "42s", under an hour 125000 gives 125 s, then 2 min, then "02:05", and 3725000
     * gives "01:02:05". A null duration gives an empty string, and non-numeric text makes
     * parseLong throw NumberFormatException.
     */
    public static String formatDuration(String duration) {
        if (duration == null) {
            return "";
        }
        long parseLong = Long.parseLong(duration.trim());
        long floor = (long) Math.floor((long) (parseLong / 1000));
        StringBuilder sb;
        if (floor <= 59) {
            sb = new StringBuilder();
            sb.append(padTwoDigits((int) floor));
            sb.append("s");
            return sb.toString();
        }
        // Whole minutes. The seconds shown next are what is left over after them, from floor % 60.
        long floor2 = (long) Math.floor((long) (floor / 60));
        if (floor2 <= 59) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(padTwoDigits((int) floor2));
            sb2.append(":");
            sb2.append(padTwoDigits((int) (floor % 60)));
            return sb2.toString();
        }
        // Hours have no upper cap, so 100 hours or more prints three or more digits in the first
        // field.
        long floor3 = (long) Math.floor((long) (floor2 / 60));
        StringBuilder sb3 = new StringBuilder();
        sb3.append(padTwoDigits((int) floor3));
        sb3.append(":");
        sb3.append(padTwoDigits((int) (floor2 % 60)));
        sb3.append(":");
        sb3.append(padTwoDigits((int) (floor % 60)));
        return sb3.toString();
    }

    /**
     * Only values below 10 get a leading "0", so 7 becomes "07" and 100 stays "100".
     */
    public static String padTwoDigits(int value) {
        StringBuilder sb;
        if (value < 10) {
            sb = new StringBuilder();
            sb.append("0");
            sb.append(value);
        } else {
            sb = new StringBuilder();
            sb.append(value);
        }
        return sb.toString();
    }

    public void loadVideos() {
        // A null projection returns all columns. Sorting by datetaken descending means each
        // folder's list is filled newest first. An empty result skips the loop and leaves folders
        // empty.
        Cursor query = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
        if (query.moveToFirst()) {
            do {
                String name = new File(query.getString(query.getColumnIndex("_data"))).getName();
                // Drops only the last extension, so "a.b.mp4" becomes "a.b", and a name with no
                // dot is kept whole.
                String title = name.lastIndexOf(".") < 0 ? name : name.substring(0, name.lastIndexOf("."));
                String duration = query.getString(query.getColumnIndex("duration"));
                String path = query.getString(query.getColumnIndex("_data"));
                String size = query.getString(query.getColumnIndex("_size"));
                // A video with a null bucket name is grouped under a folder whose name is the
                // empty string.
                String bucketName = "";
                if (query.getString(query.getColumnIndexOrThrow("bucket_display_name")) != null) {
                    bucketName = query.getString(query.getColumnIndexOrThrow("bucket_display_name"));
                }
                int i = 0;
                boolean found = false;
                // Linear search by folder name. On a match the item is added to that folder's
                // existing list, and the entry is replaced by a new VideoFolder that wraps the
                // same list.
                while (true) {
                    if (i >= PlaylistHolder.folders.size()) {
                        break;
                    }
                    if (PlaylistHolder.folders.get(i).getName().equals(bucketName)) {
                        ArrayList<PlaylistItem> videos = PlaylistHolder.folders.get(i).getVideos();
                        PlaylistItem playlistItem = new PlaylistItem();
                        playlistItem.setName(title);
                        playlistItem.setDuration(formatDuration(duration));
                        // Long.parseLong throws on a null or non-numeric _size, which would abort
                        // the whole load.
                        playlistItem.setSize(formatSize(Long.parseLong(size)));
                        playlistItem.setSize(formatSize(Long.parseLong(size)));
                        // The Uri is parsed from the bare file path, so it carries no scheme.
                        playlistItem.setUri(Uri.parse(path));
                        playlistItem.setPath(path);
                        videos.add(playlistItem);
                        PlaylistHolder.folders.set(i, new VideoFolder(bucketName, videos));
                        found = true;
                    }
                    i++;
                }
                // No folder had this name yet, so a one-item folder is added at the end. Folder
                // order therefore follows each bucket's newest video.
                if (!found) {
                    ArrayList<PlaylistItem> videos = new ArrayList<>();
                    PlaylistItem playlistItem = new PlaylistItem();
                    playlistItem.setName(title);
                    playlistItem.setDuration(formatDuration(duration));
                    playlistItem.setSize(formatSize(Long.parseLong(size)));
                    playlistItem.setUri(Uri.parse(path));
                    playlistItem.setPath(path);
                    videos.add(playlistItem);
                    PlaylistHolder.folders.add(new VideoFolder(bucketName, videos));
                }
            } while (query.moveToNext());
        }
        query.close();

        adapter = new FolderListAdapter(AC_HVP1_FileActivity.this, PlaylistHolder.folders, new FolderListAdapter.FolderClickListener() {
            @Override
            public void onFolderClick(int position) {
                Intent intent;
                // Must be set before the start, because AC_HVP1_MainActivity reads this index in
                // onCreate to find its folder.
                PlaylistHolder.selectedFolder = position;
                // The parity of the tapped position picks between two launch methods whose bodies
                // here are the same.
                if (position % 2 == 0) {
                    intent = new Intent(getApplicationContext(), AC_HVP1_MainActivity.class);
                    showAdThenStartAgain(intent);
                } else {
                    intent = new Intent(getApplicationContext(), AC_HVP1_MainActivity.class);
                    showAdThenStart(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.updateItems(PlaylistHolder.folders);
        // The empty view shows only when the query found no videos at all.
        emptyView.setVisibility(PlaylistHolder.folders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Converts bytes to whole KB, then to whole MB plus hundredths taken from the leftover KB,
     * truncating each step. For example, 5767168 bytes is 5632 KB, which is 5 MB with 512 KB left,
     * and 512*100/1024 = 50, giving "05.50   MB".
     */
    public String formatSize(long m) {
        int i = (int) (m / 1024); // Get the size in KB
        int wholePart = i / 1024; // Get the whole part of MB
        int decimalPart = (i % 1024) * 100 / 1024; // Hundredths of a MB taken from the remaining KB

        // Format as whole.fraction followed by MB
        return String.format("%02d.%02d   MB", wholePart, decimalPart);
    }

    /**
     * The intent is started only inside onAdClosed, so navigation waits for the interstitial flow
     * to report closing.
     */
    public void showAdThenStart(final Intent i) {
        AdHelper.getInstance(this).showInterstitial(this, new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                startActivity(i);
            }
        }, "", AdHelper.adType);
    }

    public void showAdThenStartAgain(final Intent i) {
        AdHelper.getInstance(this).showInterstitial(this, new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                startActivity(i);
            }
        }, "", AdHelper.adType);
    }

    /**
     * Replacing PlaylistHolder.folders with a new list before loading means each creation rebuilds
     * the folders instead of adding duplicates to the old ones.
     */
    public void setupList() {
        this.recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        PlaylistHolder.folders = new ArrayList<>();
        loadVideos();
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only when the exit dialog reports confirmation.
        DialogHelper.getInstance(this).showExitDialog(this, new DialogHelper.ExitAdCallback() {
            @Override
            public void onExitConfirmed() {
                finish();
            }
        }, "", AdHelper.exitType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_hvp1_activity_file);

        ViewGroup nativeContainer = (ViewGroup) findViewById(R.id.native_container);

        AdHelper.getInstance(this).loadNativeAd(nativeContainer, "1", AdHelper.nativeIds[2], "EFEBEB", "");

        this.emptyView = (TextView) findViewById(R.id.filenull);
        this.backButton = (ImageView) findViewById(R.id.back);
        // The on-screen back icon goes through onBackPressed, so it shows the same exit dialog.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Runs last because loadVideos needs emptyView, which is bound above.
        setupList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner and back ad are requested again each time the screen
        // returns.
        AdHelper.getInstance(this).loadBanner(this, AdHelper.adUnitIds[1], "");
        DialogHelper.getInstance(this).loadBackAd(this, AdHelper.adUnitIds[2], "");
    }
}
