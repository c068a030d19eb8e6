/*
 * Reads every video from the device's media store newest first, groups the rows into VideoFolder
 * entries by bucket name and shows those folders in a vertical list. The static folders list is
 * shared state: AC_HVP1_CustomvideoActivity reads the entry at SelectionState.selectedPosition, so
 * the list must be filled before a folder tap launches that screen. initViews resets the list and
 * then loads it, and it must run after setContentView because it looks up the recycler view. A
 * folder tap shows an interstitial and starts the video screen from the ad's onAdClosed callback.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.customvideo;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.hdvideoprojector.R;

import videolist.FolderAdapter;
import videolist.VideoFolder;
import videolist.VideoItem;

import app.promo.AdHelper;
import app.promo.DialogHelper;

import state.SelectionState;

import java.util.ArrayList;

public class AC_HVP1_CustomFolderActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    /**
     * Static so the video screen can read the grouped folders directly. initViews replaces it with
     * a new list, so any index saved earlier refers to whichever list is current.
     */
    public static  ArrayList<VideoFolder> folders;
    /**
     * Has the public (View) shape that an XML onClick handler needs, and goes through
     * onBackPressed so the exit dialog still shows.
     */
    public void Back(View view) {
        onBackPressed();
    }
    public void loadVideoFolders() {


        ContentResolver contentResolver = this.getContentResolver();

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // A null projection returns all columns. Because rows are sorted by datetaken descending,
        // videos inside a folder keep newest-first order, and folders appear in the order of their
        // newest video.
        Cursor cursor = contentResolver.query(uri, null, null, null, "datetaken DESC");





        // query can return null, and moveToFirst is false on an empty cursor. In both cases no
        // rows are read, and the adapter gets an empty list.
        if (cursor != null && cursor.moveToFirst()) {

            do {
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                int durationcolumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                // The item's uri is Uri.parse of the raw DATA path, so it has no scheme, and
                // setPath later stores the same DATA value again.
                String videoFilePath =   cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                // Images.Media.SIZE and Video.Media.SIZE both come from MediaColumns, so this
                // names the same size column of the video row.
                int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

                String currentFolder;
                // A null bucket name becomes the empty string, so all videos without a bucket are
                // grouped into one folder with that name.
                if (cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)) == null) {
                    currentFolder = "";
                } else {
                    currentFolder = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                }
                // Stays false only if no existing folder name matched, and in that case the block
                // below creates a new folder.
                boolean repeating = false;

                // Add the video to every folder already listed under the same bucket name
                for (int i = 0; i < folders.size(); i++) {
                    if (folders.get(i).getName().equals(currentFolder)) {
                        repeating = true;
                        ArrayList<VideoItem> folderVideos = folders.get(i).getVideos();
                        VideoItem addedVideo= new VideoItem();
                        addedVideo.setTitle(title);
                        addedVideo.setUri(Uri.parse(videoFilePath));
                        addedVideo.setSize(cursor.getLong(sizeColumn));
                        addedVideo.setPath(cursor.getString(dataColumn));
                        folderVideos.add(addedVideo);
                        // The folder at i is swapped for a new VideoFolder that holds the grown
                        // list, and it keeps the same slot so the folder order is unchanged.
                        VideoFolder updatedFolder = new VideoFolder(currentFolder,folderVideos);
                        folders.set(i,updatedFolder);
                    }
                }
                // Example: rows A in Camera, B in Download, C in Camera give [Camera: A, C] and
                // [Download: B].
                if (!repeating) {
                    ArrayList<VideoItem> folderVideos = new ArrayList<>();
                    VideoItem videoItem = new VideoItem();
                    videoItem.setTitle(title);
                    videoItem.setUri(Uri.parse(videoFilePath));
                    videoItem.setSize(cursor.getLong(sizeColumn));
                    videoItem.setPath(cursor.getString(dataColumn));
                    folderVideos.add(videoItem);
                    folders.add(new VideoFolder(currentFolder, folderVideos));
                }


            } while (cursor.moveToNext());
        }
        // Closed only after the do-while finishes, because every column read happens inside the
        // loop.
        if (cursor != null) {
            cursor.close();
        }



        // The adapter is built after the list is complete, so no change notification is needed.
        final FolderAdapter folderAdapter = new FolderAdapter(this, folders);
        recyclerView.setAdapter(folderAdapter);




        folderAdapter.setOnItemClickListener(new FolderAdapter.FolderClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Both branches open the same screen. Position parity only picks which launcher
                // method runs.
                // Set before launching, because the video screen reads the folder at this index
                // while it is being created.
                SelectionState.selectedPosition = position;
                if(position%2==0){
                    launchFirstIntent(new Intent(getApplicationContext(), AC_HVP1_CustomvideoActivity.class));
                }
                else{
                    launchSecondIntent(new Intent(getApplicationContext(), AC_HVP1_CustomvideoActivity.class));
                }
            }
        });
    }
    public void launchFirstIntent(Intent intent) {
        AdHelper.getInstance(this).showInterstitial(AC_HVP1_CustomFolderActivity.this, new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                startActivityForResult(intent, 111);
            }
        },"", AdHelper.adType);
    }
    /**
     * Same body as launchFirstIntent, including request code 111; the two differ only in which one
     * the click handler calls.
     */
    public void launchSecondIntent(Intent intent) {
        AdHelper.getInstance(this).showInterstitial(AC_HVP1_CustomFolderActivity.this, new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                startActivityForResult(intent, 111);
            }
        },"", AdHelper.adType);
    }
    public void initViews(){
      recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        // Starting from an empty list matters because the loop matches names against existing
        // entries. Without the reset, a second load would append every video again into the old
        // folders.
        folders = new ArrayList<>();
        loadVideoFolders();
    }

    @Override
    public void onBackPressed() {
        // finish runs only from onExitConfirmed, so closing the dialog any other way leaves this
        // screen open.
        DialogHelper.getInstance(this).showExitDialog(AC_HVP1_CustomFolderActivity.this, new DialogHelper.ExitAdCallback() {
            @Override
            public void onExitConfirmed() {
                finish();
            }
        },"", AdHelper.exitType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView so the layout is first drawn fullscreen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ac_hvp1_activity_customfolder);
        // Needs setContentView first, because native_container is looked up in the inflated
        // layout.
        AdHelper.getInstance(this).loadNativeAd((ViewGroup) findViewById(R.id.native_container), 
            "1",
            AdHelper.nativeIds[2], 
            "EFEBEB",
            ""
        );
        // Runs last because it needs the inflated recycler_view.
        initViews();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the video screen, so the banner and back
        // ad are requested again each time.
        AdHelper.getInstance(this).loadBanner(this, AdHelper.adUnitIds[1], "");
        DialogHelper.getInstance(this).loadBackAd(this, AdHelper.adUnitIds[2], "");
    }
}
