/*
 * Shows the saved non-video items from StatusConstants.savedList as swipeable, zoomable pages and
 * lets the user send, share, set as, or delete the one shown. onCreate copies those items into the
 * static images list, which ImagePagerAdapter reads for its count and its pages. The page listener
 * and performAction both find the current item by the pager's position in that list. Each button
 * tap stores the clicked view's id, and performAction branches on it. Deleting removes the file,
 * the list entry and any DownloadStore record by that name, rebuilds the pages, and updates
 * SavedStatusFragment's empty view, closing the viewer when no images remain.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_utils.HOTP_W_CustomViewPager;
import com.oblalix.hdvideoprojector.R;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

import app.statuses.ui.SavedStatusFragment;
import models.SavedStatusItem;
import models.StatusFileItem;
import app.promo.AdHelper;
import app.promo.DialogHelper;
import utils.DepthPageTransformer;
import utils.DownloadStore;
import utils.FileUtils;
import utils.ShareHelper;
import utils.StatusConstants;

@SuppressLint("WrongConstant")
public class HOTP_W_SaveImageViewerActivity extends AppCompatActivity implements View.OnClickListener {
    public HOTP_W_SaveImageViewerActivity.ImagePagerAdapter adapter;
    public LinearLayout deleteLayout;
    /**
     * Set from images at the pager's current item, both when a page is selected and at the start
     * of each performAction.
     */
    public SavedStatusItem currentImage;
    /**
     * Follows the pager's current item: set from the intent, on each page selection, and again
     * when a delete is confirmed.
     */
    public int currentPosition = 0;
    public DownloadStore downloads;
    /**
     * Static and replaced with a new list in each onCreate, so it holds the items of the most
     * recently created viewer; the adapter, the page listener and the delete dialog all index into
     * it.
     */
    public static ArrayList<SavedStatusItem> images = new ArrayList();
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public HOTP_W_CustomViewPager pager;
    /**
     * View id of the last tapped button; it stays 0 until a tap, and 0 matches none of the
     * resource ids that performAction compares against.
     */
    public int selectedActionId = 0;
    public Button deleteButton;
    public Button profileButton;
    public Button whatsAppButton;
    public Button shareButton;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotp_w_activity_view_image1);

        ViewGroup nativeContainer =
                (ViewGroup) findViewById(R.id.native_container);

        AdHelper.getInstance(this)
                .loadNativeAd(
                        nativeContainer,
                        "1",
                        AdHelper.nativeIds[2],
                        "EFEBEB",
                        ""
                );

        this.downloads = new DownloadStore(this.getApplicationContext());
        this.deleteLayout = (LinearLayout)this.findViewById(R.id.llDelete);
        this.deleteButton = this.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        this.profileButton = this.findViewById(R.id.btnprofile);
        profileButton.setOnClickListener(this);
        this.whatsAppButton = this.findViewById(R.id.btnWhatsApp);
        whatsAppButton.setOnClickListener(this);
        this.shareButton = this.findViewById(R.id.btnShare);
        shareButton.setOnClickListener(this);
        Intent intent = this.getIntent();
        // An index into the image-only list, not into savedList. Defaults to 0.
        this.currentPosition = intent.getIntExtra(StatusConstants.EXTRA_IMAGE_INDEX, 0);
        this.pager = (HOTP_W_CustomViewPager)this.findViewById(R.id.pager);
        images = new ArrayList();

        // Keeps only non-video entries and copies path, name and uri into new SavedStatusItem
        // objects in savedList order. For example, savedList [image A, video B, image C] gives
        // images [A, C], so index 1 means C.
        for(int i = 0; i < StatusConstants.savedList.size(); ++i) {
            if (!StatusConstants.savedList.get(i).isVideo()) {
                StatusFileItem fileItem = StatusConstants.savedList.get(i);
                SavedStatusItem imageItem = new SavedStatusItem();
                imageItem.setPath(fileItem.getPath());
                imageItem.setName(fileItem.getName());
                imageItem.setUri(fileItem.getUri());
                images.add(imageItem);
            }
        }

        this.adapter = new HOTP_W_SaveImageViewerActivity.ImagePagerAdapter();
        this.pager.setAdapter(this.adapter);
        // The adapter is set first because the pager has no pages to move to without one.
        this.pager.setCurrentItem(this.currentPosition);
        // The true argument asks ViewPager to draw its child pages in reverse order while this
        // transformer is applied.
        this.pager.setPageTransformer(true, new DepthPageTransformer(DepthPageTransformer.Type.DEPTH));
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll callback, so any swipe makes llDelete visible, and nothing
                // in this class hides it again.
                HOTP_W_SaveImageViewerActivity.this.deleteLayout.setVisibility(View.VISIBLE);
            }

            public void onPageScrollStateChanged(int position) {
            }

            public void onPageSelected(int position) {
                // currentImage is read through the pager's current item, which names the same page
                // as position here.
                HOTP_W_SaveImageViewerActivity.this.currentPosition = position;
                HOTP_W_SaveImageViewerActivity.this.currentImage = HOTP_W_SaveImageViewerActivity.images.get(HOTP_W_SaveImageViewerActivity.this.pager.getCurrentItem());
            }
        });

        prefs = getSharedPreferences("myPref",Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
    }

    /**
     * As on the main screen, back closes the viewer only once the exit dialog confirms.
     */
    public void onBackPressed() {
        DialogHelper.getInstance(this).showExitDialog(this, new DialogHelper.ExitAdCallback() {
            @Override
            public void onExitConfirmed() {
                finish();
            }
        }, "", AdHelper.exitType);
    }

    /**
     * Takes the same exit-dialog path as the back key.
     */
    public void Back(View v) {
        this.onBackPressed();
    }

    public void onResume() {
        super.onResume();
        DialogHelper.getInstance(this).loadBackAd(
                this,
                AdHelper.adUnitIds[2],
                ""
        );
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The home item closes the viewer at once, without the exit dialog that back shows.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onClick(View v) {
        // The id is stored first because performAction takes no argument and branches on this
        // field.
        this.selectedActionId = v.getId();
        this.performAction();
    }

    public void performAction() {
        // The page listener is attached after the opening setCurrentItem, so currentImage stays
        // null until the user changes page; reading it here covers that case.
        this.currentImage = images.get(this.pager.getCurrentItem());
        if (this.selectedActionId == R.id.btnWhatsApp) {
            String consumerPackage = StatusConstants.WHATSAPP_PACKAGE;
            // setPackage below limits the intent to that one app, so it is sent only when the
            // package is installed, and a toast is shown otherwise.
            if (ShareHelper.isPackageInstalled(this, consumerPackage)) {
                Intent imageIntent = new Intent("android.intent.action.SEND");
                imageIntent.setType(StatusConstants.SHARE_MIME_TYPE);
                imageIntent.putExtra("android.intent.extra.TEXT", StatusConstants.SHARE_TEXT);
                imageIntent.putExtra("android.intent.extra.STREAM", ShareHelper.getUri(this, new File(this.currentImage.getPath())));
                imageIntent.setPackage(consumerPackage);
                this.startActivity(imageIntent);
            } else {
                Toast.makeText(this, StatusConstants.APP_NOT_INSTALLED_MESSAGE, Toast.LENGTH_SHORT).show();
            }
        }

        if (this.selectedActionId == R.id.btnShare) {
            Intent imageIntent = new Intent("android.intent.action.SEND");
            imageIntent.setType(StatusConstants.SHARE_MIME_TYPE);
            imageIntent.putExtra("android.intent.extra.STREAM", ShareHelper.getUri(this, new File(this.currentImage.getPath())));
            imageIntent.putExtra("android.intent.extra.TEXT", StatusConstants.SHARE_TEXT);
            // Unlike the branch above, no package is set, so the chooser lists every app that
            // accepts the intent.
            this.startActivity(Intent.createChooser(imageIntent, StatusConstants.SHARE_TITLE));
        }

        if (this.selectedActionId == R.id.btnprofile) {
            Intent imageIntent = new Intent("android.intent.action.ATTACH_DATA");
            // FileProvider.getUriForFile needs a provider declared with the authority package name
            // plus ".provider" whose paths cover this file, or it throws IllegalArgumentException.
            // The read-grant flag below lets the chosen app open the resulting content Uri.
            Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", new File(this.currentImage.getPath()));
            imageIntent.setDataAndType(uri, "image/jpg");
            imageIntent.putExtra("mimeType", "image/jpg");
            imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.startActivityForResult(Intent.createChooser(imageIntent, "Set As"), 200);
        }

        if (this.selectedActionId == R.id.btnDelete) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage("Are you sure you want delete this?");
            alertDialog.setPositiveButton(Html.fromHtml("<font color='#FFC50C'>Yes</font>"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Takes the index from the pager at confirmation; the file deletion, the
                        // list removal and the record lookup all use this one index.
                        HOTP_W_SaveImageViewerActivity.this.currentPosition = HOTP_W_SaveImageViewerActivity.this.pager.getCurrentItem();
                        // If this or any later step throws, the catch prints the trace and the
                        // remaining steps are skipped, so for example a failed file delete leaves
                        // the page in the list.
                        FileUtils.deleteFile(new File((HOTP_W_SaveImageViewerActivity.images.get(HOTP_W_SaveImageViewerActivity.this.currentPosition)).getPath()));
                        // The removed item is kept, because the paging callback that the change
                        // below may fire moves currentImage to another page.
                        SavedStatusItem deleted = HOTP_W_SaveImageViewerActivity.images.remove(HOTP_W_SaveImageViewerActivity.this.currentPosition);
                        // The adapter's page keys are Views, which images never contains, so
                        // getItemPosition answers POSITION_NONE for each live page and every page
                        // is rebuilt from the shortened list.
                        HOTP_W_SaveImageViewerActivity.this.adapter.notifyDataSetChanged();
                        // The DownloadStore record is looked up by file name, so only a record
                        // stored under the same name is removed.
                        if (HOTP_W_SaveImageViewerActivity.this.downloads.exists(deleted.getName())) {
                            HOTP_W_SaveImageViewerActivity.this.downloads.removeDownload(deleted.getName());
                        }

                        // When the last image is gone, the viewer closes, and the saved list's
                        // empty view is shown unless saved videos are left. Otherwise the empty
                        // view is hidden.
                        if (HOTP_W_SaveImageViewerActivity.images.size() <= 0) {
                            boolean videosLeft = false;
                            // For example, a savedList of two images and one video leaves
                            // videosLeft true, so the empty view stays hidden.
                            for (StatusFileItem item : StatusConstants.savedList) videosLeft |= item.isVideo();
                            SavedStatusFragment.noMediaLayout.setVisibility(videosLeft ? View.GONE : View.VISIBLE);
                            HOTP_W_SaveImageViewerActivity.this.finish();
                        } else {
                            SavedStatusFragment.noMediaLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            alertDialog.setNegativeButton(Html.fromHtml("<font color='#FF2948'>No</font>"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // No only dismisses the dialog and leaves the file, the list and the record
                    // untouched.
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }

    }

    public class ImagePagerAdapter extends PagerAdapter {
        public ImagePagerAdapter() {
        }

        public int getCount() {
            // Reads the static list on each call, so after a delete the count drops as soon as
            // notifyDataSetChanged asks for it.
            return HOTP_W_SaveImageViewerActivity.images.size();
        }

        /**
         * Each page is an inflated row view added to the container. That same view is returned as
         * the key, which isViewFromObject compares by identity and destroyItem removes.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(HOTP_W_SaveImageViewerActivity.this, R.layout.hotp_w_imageview_row, (ViewGroup)null);
            PhotoView imageView = (PhotoView)view.findViewById(R.id.imgDisplay);
            // Glide loads the file path asynchronously and sets the image on the PhotoView when it
            // is ready, so a page can appear before its image does.
            Glide.with(container.getContext()).load(HOTP_W_SaveImageViewerActivity.images.get(position).getPath()).into(imageView);
            container.addView(view);
            return view;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same View that instantiateItem added and returned as the key.
            container.removeView((View)object);
        }

        /**
         * Returns the object's index in images, or POSITION_NONE when it is not in the list.
         */
        public int getItemPosition(Object object) {
            return HOTP_W_SaveImageViewerActivity.images.contains(object) ? HOTP_W_SaveImageViewerActivity.images.indexOf(object) : POSITION_NONE;
        }
    }
}
