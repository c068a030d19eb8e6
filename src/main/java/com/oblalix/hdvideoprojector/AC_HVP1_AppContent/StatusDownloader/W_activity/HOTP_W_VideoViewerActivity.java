/*
 * Plays one status video with an on-screen media controller and offers download, delete, share and
 * WhatsApp-share actions for it. The video's path and name come from intent extras when
 * EXTRA_FROM_SAVED is true, and otherwise from the static StatusConstants.statusList at the
 * intent's position. onCreate shows one of three button rows: delete for a saved video, an
 * "already downloaded" row when DownloadStore knows the name, or the download row. Each button
 * click stores its view id in clickedId and runs handleClick. Back navigation goes through an exit
 * dialog that finishes the screen once the user confirms.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.oblalix.hdvideoprojector.R;

import java.io.File;
import java.io.IOException;

import base.BaseActivity;
import app.statuses.ui.SavedStatusFragment;
import utils.DownloadStore;
import utils.FileUtils;
import utils.ShareHelper;
import utils.StatusConstants;
import app.promo.AdHelper;
import app.promo.DialogHelper;

/**
 * Suppresses Android lint's WrongConstant check for every member of this class.
 */
@SuppressLint("WrongConstant")
public class HOTP_W_VideoViewerActivity extends BaseActivity implements View.OnClickListener {
    public Activity activity = this;
    public LinearLayout deleteLayout;
    public LinearLayout downloadLayout;
    public LinearLayout downloadedLayout;
    public Button deleteButton;
    public Button downloadButton;
    public Button downloadedButton;

    public File file;

    public ImageView backButton;

    /**
     * Id of the last clicked view; handleClick reads only this field, so it must be set before
     * each call. The value 0 matches no button.
     */
    public int clickedId = 0;
    /**
     * Record of which status file names have been saved. It is created in onCreate before any
     * click can reach handleClick.
     */
    public DownloadStore downloads;
    public SharedPreferences.Editor prefsEditor;

    public MediaController mediaController; //Use the MediaController object


    /**
     * Index into StatusConstants.savedList or statusList, chosen by the EXTRA_FROM_SAVED extra.
     * Every later lookup uses this same index.
     */
    public int position = 0;
    public SharedPreferences prefs;
    public Button shareButton;

    public Button whatsAppButton;

    public String videoName;
    public String videoPath;

    public VideoView videoView; //Use the VideoView object


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hotp_w_activity_view_status1);
        // Fills native_container with a native ad before any of the other views are looked up.
        AdHelper.getInstance(this).loadNativeAd((ViewGroup) this.findViewById(R.id.native_container), "1", AdHelper.nativeIds[2], "EFEBEB", "");
        backButton = this.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HOTP_W_VideoViewerActivity.this.onBackPressed();
            }
        });
        downloads = new DownloadStore(getApplicationContext());
        downloadLayout = findViewById(R.id.llDownload);
        deleteLayout = findViewById(R.id.lldelete);
        downloadedLayout = findViewById(R.id.llDownload1);
        downloadButton = findViewById(R.id.btnDownload);
        deleteButton = findViewById(R.id.btndelete);
        whatsAppButton = findViewById(R.id.btnWhatsApp);
        whatsAppButton.setOnClickListener(this);
        shareButton = findViewById(R.id.btnShare);
        shareButton.setOnClickListener(this);
        downloadedButton = findViewById(R.id.btnDownload1);
        downloadedButton.setOnClickListener(this);

        // The launching intent must carry extras, or getExtras() returns null and this throws. A
        // missing EXTRA_POSITION falls back to 0.
        position = getIntent().getExtras().getInt(StatusConstants.EXTRA_POSITION, 0);
        videoView = (VideoView) findViewById(R.id.playVidioView);

        //Create a new media controller
        mediaController = new MediaController(this);
        // Adds 120 pixels of bottom padding to the controller.
        mediaController.setPadding(0, 0, 0, 120);


        // In saved mode, path and name come from the extras. Each field is set only when its extra
        // is present, so a missing extra leaves that field null.
        if (getIntent().getBooleanExtra(StatusConstants.EXTRA_FROM_SAVED, false)) {
            if (getIntent().getStringExtra(StatusConstants.EXTRA_PATH) != null) {
                this.videoPath = getIntent().getStringExtra(StatusConstants.EXTRA_PATH);
            }
            if (getIntent().getStringExtra(StatusConstants.EXTRA_NAME) != null) {
                videoName = getIntent().getStringExtra(StatusConstants.EXTRA_NAME);
            }
        } else {
            // Otherwise they come from the shared static statusList. Without the list or with an
            // out-of-range position the screen closes with a notice.
            try {
                if (StatusConstants.statusList != null) {
                    videoPath = StatusConstants.statusList.get(position).getPath();
                    videoName = StatusConstants.statusList.get(position).getName();
                } else {
                    Toast.makeText(getApplicationContext(), "Video Not Available", Toast.LENGTH_LONG).show();
                    // finish() only schedules the close, so onCreate returns here.
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Video Not Available", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }


        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // The controller is bound to the VideoView both as its anchor and as the player it drives
        // before the VideoView takes it, so its controls act on this video.
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.setKeepScreenOn(true);

        // Playback starts right after the path is set. requestFocus gives the view key and touch
        // focus for the controller.
        videoView.setVideoPath(videoPath);
        videoView.start(); //Start the video
        videoView.requestFocus(); //for getting the focus

        // The download state is looked up by name in DownloadStore, using the list that matches
        // the mode. In saved mode the first branch below decides the row whatever this value is.
        boolean downloaded;
        if (getIntent().getBooleanExtra(StatusConstants.EXTRA_FROM_SAVED, false)) {
            downloaded = downloads.isDownloaded(StatusConstants.savedList.get(position).getName());
        } else {
            downloaded = downloads.isDownloaded(StatusConstants.statusList.get(position).getName());
        }

        if (getIntent().getBooleanExtra(StatusConstants.EXTRA_FROM_SAVED, false)) {
            downloadLayout.setVisibility(View.GONE);
            downloadedLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else if (downloaded) {
            downloadLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            downloadedLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
            downloadedLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
        }

        // The private "myPref" preferences and an editor for them are opened last in onCreate.
        prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the back-navigation ad on every resume, not only the first.
        DialogHelper.getInstance(this).loadBackAd(this, AdHelper.adUnitIds[2], "");
    }

    @Override
    public void onClick(View view) {
        clickedId = view.getId();
        handleClick();
    }

    /**
     * Compares clickedId with each button id in turn; the ids differ, so at most one branch runs
     * per click. The share Uri is built up front from videoPath because both share branches need
     * it.
     */
    public final void handleClick() {

        Parcelable shareUri = ShareHelper.getUri(this, new File(videoPath));
        if (clickedId == R.id.btnDownload) {
            try {
                // The source is the current video. The destination keeps the list entry's file
                // name, run through FileUtils.getSaveFileName, inside SAVED_FOLDER.
                file = new File(videoPath);

                File savedFile;
                if (getIntent().getBooleanExtra(StatusConstants.EXTRA_FROM_SAVED, false)) {
                    File file1 = new File(StatusConstants.savedList.get(position).getPath());
                    savedFile = FileUtils.getSaveFile(this, StatusConstants.SAVED_FOLDER, FileUtils.getSaveFileName(file1.getName()));
                } else {
                    File file2 = new File(StatusConstants.statusList.get(position).getPath());
                    savedFile = FileUtils.getSaveFile(this, StatusConstants.SAVED_FOLDER, FileUtils.getSaveFileName(file2.getName()));

                }
                // The copy runs before the DB record. An IOException skips addDownload, the toast
                // and the switch to the downloaded row.
                FileUtils.copyFile(file, savedFile);
                // The record is keyed by the source file's name and stores the saved copy's name.
                downloads.addDownload(file.getName(), savedFile.getName());
                Toast.makeText(getApplicationContext(), StatusConstants.MSG_SAVED, Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // These findViewById calls return the same views as downloadLayout and
            // downloadedLayout, so the screen switches to the "already downloaded" row.
            findViewById(R.id.llDownload).setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            findViewById(R.id.llDownload1).setVisibility(View.VISIBLE);
        }
        if (clickedId == R.id.btnWhatsApp) {

            // Sends the video straight to WhatsApp only when that package is installed.
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the shared Uri.
            if (ShareHelper.isPackageInstalled(this, StatusConstants.WHATSAPP_PACKAGE)) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("*/*");
                share.setPackage(StatusConstants.WHATSAPP_PACKAGE);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, shareUri);
                startActivity(share);
            } else {
                Toast.makeText(this, StatusConstants.APP_NOT_INSTALLED_MESSAGE, Toast.LENGTH_SHORT).show();
            }
        }

        if (clickedId == R.id.btndelete) {
            // Nothing is deleted here; deletion happens only in the positive button's callback.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("Are you sure you want delete this?");
            alertDialogBuilder.setPositiveButton(Html.fromHtml("<font color='#FFC50C'>Yes</font>"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            file = new File(videoPath);
                            FileUtils.deleteFile(new File(videoPath));
                            // The presence check uses videoName, but the record is removed by the
                            // file's own name.
                            if (downloads.exists(videoName)) {
                                downloads.removeDownload(file.getName());
                            }
                            // The Saved page's list still holds the deleted video
                            if (StatusConstants.statusList.size() >= 0 && StatusConstants.savedList.size() > 1) {
                                SavedStatusFragment.noMediaLayout.setVisibility(View.GONE);
                            } else {
                                // For example, when savedList holds only the video just deleted,
                                // its size is 1, so the empty-state view is shown and this screen
                                // finishes.
                                SavedStatusFragment.noMediaLayout.setVisibility(View.VISIBLE);
                                finish();
                            }
                            // Afterwards the exit dialog is shown through onBackPressed.
                            onBackPressed();
                        }
                    });

            alertDialogBuilder.setNegativeButton(Html.fromHtml("<font color='#FF2948'>No</font>"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Cancelling only dismisses the dialog; the file and its record stay.
                            dialog.cancel();
                        }
                    });

            alertDialogBuilder.show();
        }

        if (clickedId == R.id.btnShare) {
            // A generic chooser with SHARE_TYPE lets any matching app receive the Uri, unlike the
            // WhatsApp branch, which targets one package.
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType(StatusConstants.SHARE_TYPE);
            intent.putExtra("android.intent.extra.STREAM", shareUri);
            startActivity(Intent.createChooser(intent, StatusConstants.SHARE_TITLE));
        }
        // The "already downloaded" button only shows a notice; it does not copy again.
        if (clickedId == R.id.btnDownload1) {
            Toast.makeText(getApplicationContext(), "Already Downloaded", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home button finishes directly and skips the exit dialog that back uses.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Finishes only inside the confirmation callback, so dismissing the dialog keeps the
        // viewer open.
        DialogHelper.getInstance(this).showExitDialog(this, new DialogHelper.ExitAdCallback() {
            @Override
            public void onExitConfirmed() {
                finish();
            }
        }, "", AdHelper.exitType);
    }
}
