/*
 * Shows a swipeable pager over the shared StatusConstants.statuses list, opening at the
 * EXTRA_POSITION index. Its buttons save the current status into SAVED_FOLDER, share it, send it
 * to WhatsApp or offer it to "Set As" apps. Every action finds its item from the pager's current
 * index when the button is clicked, so the list must keep the same order while this screen is
 * open. A DownloadStore records which names have been saved, and both onCreate and the page-scroll
 * listener use it to choose between the download button group and the already-downloaded group.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_utils.HOTP_W_CustomViewPager;
import com.oblalix.hdvideoprojector.R;

import java.io.File;
import java.io.IOException;

import pager.ImagePagerAdapter;

import models.SavedStatusItem;

import utils.DepthPageTransformer;
import utils.DownloadStore;
import utils.FileUtils;
import utils.ShareHelper;
import utils.StatusConstants;

import app.promo.AdHelper;
import app.promo.DialogHelper;

/**
 * Implements View.OnClickListener so that a single onClick serves every button; the clicked id
 * decides the action.
 */
@SuppressLint("WrongConstant")
public class HOTP_W_ImageViewerActivity extends AppCompatActivity implements View.OnClickListener {
    public Button deleteButton;


    public HOTP_W_CustomViewPager viewPager;

    /**
     * Written by onClick and read by performAction, which compares it against each button id in
     * turn.
     */
    public int clickedId = 0;
    /**
     * Refreshed at the start of performAction and in onPageSelected, so it follows the page on
     * screen.
     */
    public SavedStatusItem currentItem;

    public Button downloadButton, shareButton, whatsAppButton,downloadedButton,profileButton;
    public SharedPreferences prefs;
    public LinearLayout downloadLayout,downloadedLayout;
    public SharedPreferences.Editor prefsEditor ;
    public DownloadStore downloads;
    /**
     * Starts as the intent's index and is then overwritten by onPageSelected; actions use the
     * pager's index instead.
     */
    public int startPosition = 0;
    public ImagePagerAdapter pagerAdapter;



    public void Back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        DialogHelper.getInstance(this).showExitDialog(HOTP_W_ImageViewerActivity.this, new DialogHelper.ExitAdCallback() {
            @Override
            public void onExitConfirmed() {
                finish();
            }
        },"", AdHelper.exitType);
    }

    @Override
    public void onClick(View v) {
        // The id is stored in the field first because performAction takes no argument and reads
        // clickedId.
        clickedId = v.getId();
        performAction();
    }

    /**
     * Uses separate ifs rather than else-if, but each compares one distinct resource id, so at
     * most one branch runs per click.
     */
    public final void performAction() {
        // Read from the pager's index, not startPosition, so the action applies to the page
        // currently showing.
        currentItem = StatusConstants.statuses.get(viewPager.getCurrentItem());
        if (clickedId == R.id.btnDownload) {
            try {
                final File sourceFile = new File(currentItem.getPath());
                // The copy goes into a new file in SAVED_FOLDER. The store then records the new
                // file's name against the status name, which is the key isDownloaded checks.
                final File destFile = FileUtils.getSaveFile(this, StatusConstants.SAVED_FOLDER, FileUtils.getSaveFileName(sourceFile.getName()));

                // The copy runs before the store write. If copyFile throws, the catch returns
                // before addDownload, so no record is made for a failed copy.
                FileUtils.copyFile(sourceFile, destFile) ;
                downloads.addDownload(currentItem.getName(), destFile.getName()) ;
                // Marks the shared list entry as downloaded, in addition to the DownloadStore
                // record that the button logic checks.
                StatusConstants.statuses.get(viewPager.getCurrentItem()).setDownloaded(true);
                Toast.makeText(getApplicationContext(), StatusConstants.MSG_SAVED, Toast.LENGTH_SHORT).show();


            } catch (IOException e) {
                e.printStackTrace();
                // Returning here also skips the button swap below, so the download button stays
                // visible after a failed copy.
                return;
            }
            // Switches to the downloaded group right away, which matches what the scroll listener
            // shows for stored names.
            findViewById(R.id.llDownload).setVisibility(View.GONE);
            findViewById(R.id.llDownload1).setVisibility(View.VISIBLE);

        }

        if (clickedId == R.id.btnWhatsApp) {
            // setPackage sends the intent straight to WhatsApp without a chooser, so it is used
            // only after the install check passes.
            if (ShareHelper.isPackageInstalled(this, StatusConstants.WHATSAPP_PACKAGE)) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType(StatusConstants.SHARE_MIME_TYPE);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, StatusConstants.SHARE_TEXT);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, ShareHelper.getUri(this, new File(currentItem.getPath())));
                sharingIntent.setPackage(StatusConstants.WHATSAPP_PACKAGE);
                startActivity(sharingIntent);
            } else {
                Toast.makeText(this, StatusConstants.APP_NOT_INSTALLED_MESSAGE, Toast.LENGTH_SHORT).show();
            }
        }
        if (clickedId == R.id.btnShare) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType(StatusConstants.SHARE_MIME_TYPE);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, ShareHelper.getUri(this, new File(currentItem.getPath())));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, StatusConstants.SHARE_TEXT);
            // The chooser lets the user pick any app that accepts ACTION_SEND with this MIME type.
            startActivity(Intent.createChooser(sharingIntent, StatusConstants.SHARE_TITLE));
        }

        if(clickedId == R.id.btnprofile)
        {
            Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
            File file=new File(currentItem.getPath());
            // The authority packageName + ".provider" must match a declared FileProvider,
            // otherwise getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(this,this.getPackageName() + ".provider",file);
            i.setDataAndType(uri,"image/jpg");
            i.putExtra("mimeType", "image/jpg");
            String chooserTitle = "Set As";
            // The read grant lets the chosen app open the content URI, which it could not read on
            // its own.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(i, chooserTitle);
            startActivityForResult(chooser, 200);
        }

        if (clickedId == R.id.btnDownload1) {
            // This button belongs to the downloaded group and only reports the state; it copies
            // nothing.
            Toast.makeText(getApplicationContext(), "Already Downloaded", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotp_w_activity_view_image);
        AdHelper.getInstance(this).loadNativeAd((ViewGroup) findViewById(R.id.native_container), 
            "1",
            AdHelper.nativeIds[2], 
            "EFEBEB",
            ""
        );

        // Created before the pager is set up, because both the scroll listener and the initial
        // check below query it.
        downloads = new DownloadStore(getApplicationContext());
        downloadButton = (Button) findViewById(R.id.btnDownload);

        downloadedButton = (Button) findViewById(R.id.btnDownload1);
        downloadedButton.setOnClickListener(this);

        downloadLayout = (LinearLayout) findViewById(R.id.llDownload);
        downloadedLayout = (LinearLayout) findViewById(R.id.llDownload1);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        profileButton = (Button) findViewById(R.id.btnprofile);
        profileButton.setOnClickListener(this);
        whatsAppButton = (Button) findViewById(R.id.btnWhatsApp);
        shareButton = (Button) findViewById(R.id.btnShare);

        whatsAppButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Defaults to 0 when the intent has no position extra.
        startPosition = getIntent().getIntExtra(StatusConstants.EXTRA_POSITION, 0);


        viewPager = (HOTP_W_CustomViewPager) findViewById(R.id.pager);

        pagerAdapter = new ImagePagerAdapter(this, StatusConstants.statuses);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        // Set after setAdapter, so the pager has pages to move to. With an empty statuses list,
        // the get calls below throw IndexOutOfBoundsException.
        viewPager.setCurrentItem(startPosition);
        viewPager.setPageTransformer(true, new DepthPageTransformer(DepthPageTransformer.Type.DEPTH));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                if (downloads.isDownloaded(StatusConstants.statuses.get(viewPager.getCurrentItem()).getName())) {
                    downloadLayout.setVisibility(View.GONE);
                    downloadedLayout.setVisibility(View.VISIBLE);
                } else {

                    downloadedLayout.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps startPosition and currentItem in step with the page the user settled on.
                startPosition = position;
                currentItem = StatusConstants.statuses.get(viewPager.getCurrentItem());

            }
        });




        // Sets the button group for the opening page without waiting for a scroll callback.
        if (downloads.isDownloaded(StatusConstants.statuses.get(viewPager.getCurrentItem()).getName())) {
            downloadLayout.setVisibility(View.GONE);
            downloadedLayout.setVisibility(View.VISIBLE);
        } else {

            downloadedLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
        }
        downloadButton.setOnClickListener(this);
        prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Unlike the video screens, only the back ad is reloaded on resume here; no banner is
        // requested.
        DialogHelper.getInstance(this).loadBackAd(this, AdHelper.adUnitIds[2], "");
    }

}
