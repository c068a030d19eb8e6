/*
 * Lists the videos of the folder at PlaylistHolder.selectedFolder in the shared
 * PlaylistHolder.folders, sorted by name, and handles actions on each item. A tap, or Play in the
 * item's popup menu, stores the item's index in the static videoPosition and starts
 * AC_HVP1_VideoplayActivity from an interstitial close callback. The popup menu can also share,
 * delete, rename or show properties. Each click handler sets currentPosition, and the later dialog
 * actions read it. Delete and rename change the shared list in place and refresh this adapter.
 * Delete also refreshes the folder screen's static adapter.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoPlayer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.hdvideoprojector.R;

import app.promo.AdHelper;
import app.promo.DialogHelper;

import androidx.recyclerview.widget.DefaultItemAnimator;

import androidx.appcompat.app.AlertDialog;
import base.BaseActivity;

import videos.PlaylistHolder;
import videos.PlaylistItem;
import videos.VideoListAdapter;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

public class AC_HVP1_MainActivity extends BaseActivity implements VideoListAdapter.VideoItemClickListener {

    public RecyclerView recyclerView;
    public TextView emptyView;
    public static Boolean isLoaded = Boolean.valueOf(false);
    /**
     * The index of the chosen video in the sorted list of the selected folder. It is set just
     * before the player is launched, and the intent itself carries no extras.
     */
    public static int videoPosition = 0;
    public VideoListAdapter adapter;
    public ImageView backButton;

    /**
     * The index found by matching the clicked item's path. Dialog callbacks read it when they run,
     * not when they were built.
     */
    public int currentPosition = 0;
    public Button menuButton;

    /**
     * On KitKat and later this removes only the media-store row whose _data equals the absolute
     * path; the caller deletes the file itself. Older versions send a MEDIA_MOUNTED broadcast for
     * the file instead.
     */
    public static void removeVideoFile(Context context, File sourceFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data= ?", new String[]{sourceFile.getAbsolutePath()});
            return;
        }
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(sourceFile)));
    }

    /**
     * Asks the media scanner, by broadcast, to rescan one path. Rename calls it for both the old
     * and the new path.
     */
    public void scanMediaFile(Context context, File file) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * Starts the given intent only from the interstitial's onAdClosed callback.
     */
    public void launchWithAd(final Intent i) {
        AdHelper.getInstance(this).showInterstitial(this, new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                startActivity(i);
            }
        }, "", AdHelper.adType);
    }

    public void launchWithAdAlt(final Intent i) {
        AdHelper.getInstance(this).showInterstitial(this, new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                startActivity(i);
            }
        }, "", AdHelper.adType);
    }

    /**
     * Sorts the shared list in place with case-sensitive String.compareTo, so "Zoo" comes before
     * "apple". The indices stored in videoPosition and currentPosition refer to this order, and
     * the adapter gets that same list object.
     */
    public void setupList() {
        this.recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        Collections.sort(PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos(), new Comparator<PlaylistItem>() {
            @Override
            public int compare(PlaylistItem o1, PlaylistItem o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        this.adapter = new VideoListAdapter(this, PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos(), this);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onItemClick(int position, PlaylistItem videoItem) {
        this.currentPosition = 0;
        for (int i = 0; i < PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().size(); i++) {
            if (PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().get(i).getPath().equals(videoItem.getPath())) {
                this.currentPosition = i;
            }
        }
        Intent intent = new Intent(getApplicationContext(), AC_HVP1_VideoplayActivity.class);
        videoPosition = this.currentPosition;
        // The parity of the adapter position only chooses between two launch methods with the same
        // bodies.
        if (position % 2 == 0) {
            launchWithAd(intent);
        } else {
            launchWithAdAlt(intent);
        }
    }

    @Override
    public void onBackPressed() {
        DialogHelper.getInstance(this).showExitDialog(this, new DialogHelper.ExitAdCallback() {
            @Override
            public void onExitConfirmed() {
                finish();
            }
        }, "", AdHelper.exitType);
    }

    @Override
    @SuppressLint({"WrongViewCast"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_hvp1_vp_activity_main);

        ViewGroup nativeContainer = (ViewGroup) findViewById(R.id.native_container);

        AdHelper.getInstance(this).loadNativeAd(nativeContainer, "1", AdHelper.nativeIds[2], "EFEBEB", "");

        this.emptyView = (TextView) findViewById(R.id.filenull1);
        this.menuButton = (Button) findViewById(R.id.menu);
        ((TextView) findViewById(R.id.tv_title)).setText(PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getName());
        setupList();
        this.backButton = (ImageView) findViewById(R.id.back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AdHelper.getInstance(this).loadBanner(this, AdHelper.adUnitIds[1], "");
        DialogHelper.getInstance(this).loadBackAd(this, AdHelper.adUnitIds[2], "");
        // Checked on every resume, so the empty view matches the list after returning from another
        // screen.
        if (PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemMenuClick(ImageView imageView, int position, PlaylistItem videoItem) {
        this.currentPosition = 0;
        for (int i = 0; i < PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().size(); i++) {
            if (PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().get(i).getPath().equals(videoItem.getPath())) {
                this.currentPosition = i;
            }
        }
        PopupMenu popup = new PopupMenu(this, imageView);
        popup.getMenuInflater().inflate(R.menu.ac_hvp1_video_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Uri uriForFile;
                // Menu actions are matched by their visible title, ignoring case, so changing a
                // title in the menu resource changes which branch runs.
                if (item.getTitle().toString().equalsIgnoreCase("Play")) {
                    Intent intent = new Intent(AC_HVP1_MainActivity.this, AC_HVP1_VideoplayActivity.class);
                    AC_HVP1_MainActivity.videoPosition = currentPosition;
                    if (position % 2 == 0) {
                        launchWithAd(intent);
                    } else {
                        launchWithAdAlt(intent);
                    }
                } else if (item.getTitle().toString().equalsIgnoreCase("Share")) {
                    // From Android M on, a content Uri comes from FileProvider. The authority
                    // string has to match a provider declared for the app. Earlier versions share
                    // a plain file Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        uriForFile = FileProvider.getUriForFile(AC_HVP1_MainActivity.this, "com.oblalix.hdvideoprojector.provider", new File(PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().get(currentPosition).getPath()));
                    } else {
                        uriForFile = Uri.fromFile(new File(PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().get(currentPosition).getPath()));
                    }
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("video/*");
                    // The share text is the app name followed by a store link built from
                    // getPackageName().
                    StringBuilder sb = new StringBuilder();
                    sb.append(getResources().getString(R.string.app_name));
                    sb.append(" Create By : https://play.google.com/store/apps/details?id=");
                    sb.append(getPackageName());
                    shareIntent.putExtra("android.intent.extra.TEXT", sb.toString());
                    shareIntent.putExtra("android.intent.extra.STREAM", uriForFile);
                    // FLAG_ACTIVITY_NEW_TASK is set on the share intent itself. The chooser wraps
                    // that intent.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(shareIntent, "Share with"));
                } else if (item.getTitle().toString().equalsIgnoreCase("Delete")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AC_HVP1_MainActivity.this);
                    alertDialogBuilder.setMessage("Are you sure you want delete this?");
                    alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // On YES, the media-store row is removed first and then the file if it
                            // still exists. Next the list entry at currentPosition is dropped,
                            // this adapter and the empty view are updated, and the folder screen's
                            // adapter gets the folder list. A folder left with no videos stays in
                            // that list.
                            File file = new File(PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().get(currentPosition).getPath());
                            AC_HVP1_MainActivity.removeVideoFile(AC_HVP1_MainActivity.this, file);
                            if (file.exists()) {
                                file.delete();
                            }
                            PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().remove(currentPosition);
                            adapter.updateItems(PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos());
                            if (PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            AC_HVP1_FileActivity.adapter.updateItems(PlaylistHolder.folders);
                        }
                    });
                    alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // NO only cancels the dialog. Nothing is changed on disk or in the
                            // list.
                            dialogInterface.cancel();
                        }
                    });
                    alertDialogBuilder.show();
                } else if (item.getTitle().toString().equalsIgnoreCase("Rename")) {
                    Dialog renameDialog = new Dialog(AC_HVP1_MainActivity.this);
                    renameDialog.setContentView(R.layout.ac_hvp1_rename_dailog);
                    renameDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    EditText renameEditText = (EditText) renameDialog.findViewById(R.id.rename_edit_text);
                    Button cancelButton = (Button) renameDialog.findViewById(R.id.cancel_rename_button);
                    Button renameButton = (Button) renameDialog.findViewById(R.id.rename_button);
                    // Captured once when the dialog opens, so the rename acts on the path the item
                    // had at that moment.
                    final File file = new File(PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().get(currentPosition).getPath());
                    String name = file.getName();
                    StringBuilder nameBuilder = new StringBuilder();
                    // The field is prefilled with the name minus its extension, if it has one. The
                    // extension is added back when renaming.
                    nameBuilder.append(name.lastIndexOf(".") < 0 ? name : name.substring(0, name.lastIndexOf(".")));
                    renameEditText.setText(nameBuilder.toString());
                    renameEditText.requestFocus();
                    // Keeps the soft keyboard open with the focused name field ready to edit.
                    renameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            renameDialog.dismiss();
                        }
                    });

                    renameButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only an empty name is rejected here.
                            if (renameEditText.getText().toString().isEmpty()) {
                                Toast.makeText(AC_HVP1_MainActivity.this, "Write a file Name", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The new path is the parent folder, a slash, the typed name and the
                            // old extension. For example, "/x/Movies/clip.mp4" renamed to "trip"
                            // becomes "/x/Movies/trip.mp4".
                            String parentPath = file.getParentFile().getPath();
                            String oldName = file.getName();
                            String fileExtension = oldName.lastIndexOf(".") < 0 ? "" : oldName.substring(oldName.lastIndexOf("."));
                            StringBuilder sb = new StringBuilder();
                            sb.append(parentPath);
                            sb.append("/");
                            sb.append(renameEditText.getText().toString());
                            sb.append(fileExtension);
                            File newFile = new File(sb.toString());

                            // renameTo returns false instead of throwing on failure. A name that
                            // another file in the folder has is refused, as renameTo would replace
                            // that file. The list entry is changed only on success, in place,
                            // without sorting the list again.
                            if ((newFile.equals(file) || !newFile.exists()) && file.renameTo(newFile)) {
                                // Both paths are scanned so the media store can drop the old entry
                                // and add the new one.
                                scanMediaFile(AC_HVP1_MainActivity.this, file);
                                scanMediaFile(AC_HVP1_MainActivity.this, newFile);
                                PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().get(currentPosition).setPath(newFile.getPath());
                                // Set from the bare path, the same way loadVideos builds the Uri.
                                PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().get(currentPosition).setUri(Uri.parse(newFile.getPath()));
                                // Stored without the extension, which matches the titles
                                // loadVideos makes.
                                PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().get(currentPosition).setName(renameEditText.getText().toString());
                                adapter.updateItems(PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos());
                                Toast.makeText(AC_HVP1_MainActivity.this, "SuccessFull!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AC_HVP1_MainActivity.this, "Oops! rename failed", Toast.LENGTH_SHORT).show();
                            }
                            // Closes after both success and failure. Only the empty-name check
                            // returns early and leaves it open.
                            renameDialog.dismiss();
                        }
                    });
                    renameDialog.show();
                } else if (item.getTitle().toString().equalsIgnoreCase("Properties")) {
                    Dialog propertiesDialog = new Dialog(AC_HVP1_MainActivity.this);

                    // The feature has to be requested before setContentView.
                    propertiesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    propertiesDialog.setContentView(R.layout.ac_hvp1_properties_dailog);
                    propertiesDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    propertiesDialog.setCanceledOnTouchOutside(true);
                    TextView nameView = (TextView) propertiesDialog.findViewById(R.id.vDialog_Fname);
                    // Each field is read straight from the item at currentPosition, so the values
                    // shown are the ones held in the list, such as the formatted duration and size
                    // strings.
                    nameView.setText(PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().get(currentPosition).name);
                    // Selecting the view lets a long name or location scroll as marquee text when
                    // the layout enables it.
                    nameView.setSelected(true);
                    ((TextView) propertiesDialog.findViewById(R.id.vDialog_Duration)).setText(PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().get(currentPosition).duration);
                    TextView locationView = (TextView) propertiesDialog.findViewById(R.id.vDialog_Location);
                    locationView.setText(PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().get(currentPosition).location);
                    locationView.setSelected(true);
                    ((TextView) propertiesDialog.findViewById(R.id.vDialog_Size)).setText(PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().get(currentPosition).size);

                    ((Button) propertiesDialog.findViewById(R.id.exit)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            propertiesDialog.dismiss();
                        }
                    });
                    // This later call overrides the earlier true, so a touch outside does not
                    // close the dialog, while the exit button does.
                    propertiesDialog.setCanceledOnTouchOutside(false);
                    propertiesDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    propertiesDialog.show();
                }
                // Returns true for every menu item, including titles no branch handles, so each
                // click counts as handled.
                return true;
            }
        });
        popup.show();
    }
}
