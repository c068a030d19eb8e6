/*
 * Shows the videos of the folder picked on the previous screen and hands the tapped video's path
 * to AC_HVP1_VideoListResultActivity. It reads AC_HVP1_CustomFolderActivity.folders at
 * SelectionState.selectedPosition, so that static list must be loaded and the index set before
 * this activity is created. A tap stores the path in SelectionState.selectedPath, then shows an
 * interstitial, and the result screen starts from the ad's close callback.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.customvideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity.AC_HVP1_VideoListResultActivity;
import com.oblalix.hdvideoprojector.R;

import state.SelectionState;

import videolist.VideoAdapter;
import videolist.VideoItem;

import app.promo.AdHelper;
import app.promo.DialogHelper;

import java.util.ArrayList;

public class AC_HVP1_CustomvideoActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    /**
     * Holds whatever getVideos returns for the selected folder. The click handler indexes it with
     * adapter positions, so it must be the same list given to the adapter.
     */
    public static ArrayList<VideoItem> videos;
    public void Back(View view) {
        onBackPressed();
    }

    /**
     * Starts the intent with request code 111 from onAdClosed, not directly, so the launch waits
     * on the ad callback.
     */
    public void launchFirstIntent(Intent intent) {
        AdHelper.getInstance(this).showInterstitial(AC_HVP1_CustomvideoActivity.this, new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                startActivityForResult(intent, 111);
            }
        },"", AdHelper.adType);
    }
    /**
     * Identical to launchFirstIntent; only the parity branch in the click handler chooses between
     * them.
     */
    public void launchSecondIntent(Intent intent) {
        AdHelper.getInstance(this).showInterstitial(AC_HVP1_CustomvideoActivity.this, new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                startActivityForResult(intent, 111);
            }
        },"", AdHelper.adType);
    }
    public void setupVideoList() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        TextView txt=(TextView)findViewById(R.id.tv_title);
        // selectedPosition must be a valid index into folders, otherwise get throws
        // IndexOutOfBoundsException before any list is shown.
        txt.setText(AC_HVP1_CustomFolderActivity.folders.get(SelectionState.selectedPosition).getName());
        // Read with the same index as the title, so the heading and the rows describe the same
        // folder.
        videos = AC_HVP1_CustomFolderActivity.folders.get(SelectionState.selectedPosition).getVideos();

        VideoAdapter videoAdapter = new VideoAdapter(this, videos);

        recyclerView.setAdapter(videoAdapter);






        videoAdapter.setOnItemClickListener(new VideoAdapter.VideoClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Even positions go through launchSecondIntent and odd ones through
                // launchFirstIntent. Both branches store the same path and open the same screen.
                if(position%2==0){
                    // The path is stored before the ad is shown, so it is already set when the
                    // result screen starts. String.valueOf turns a null path into the text "null".
                    SelectionState.selectedPath=String.valueOf(videos.get(position).getPath());

                    // CLEAR_TOP and CLEAR_TASK are combined into one flag value with bitwise OR
                    // before the intent is passed on.
                    launchSecondIntent(new Intent(getApplicationContext(), AC_HVP1_VideoListResultActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else {
                    SelectionState.selectedPath=String.valueOf(videos.get(position).getPath());

                    launchFirstIntent(new Intent(getApplicationContext(), AC_HVP1_VideoListResultActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // finish runs only after the exit dialog confirms, so the user stays here unless they
        // confirm.
        DialogHelper.getInstance(this).showExitDialog(AC_HVP1_CustomvideoActivity.this, new DialogHelper.ExitAdCallback() {
            @Override
            public void onExitConfirmed() {
                finish();
            }
        },"", AdHelper.exitType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.ac_hvp1_activity_customvideo);
        AdHelper.getInstance(this).loadNativeAd((ViewGroup) findViewById(R.id.native_container), 
            "1",
            AdHelper.nativeIds[2], 
            "EFEBEB",
            ""
        );
        // Called after setContentView because it looks up recycler_view and tv_title in that
        // layout.
        setupVideoList();
    }
    @Override
    public void onResume() {
        super.onResume();
        AdHelper.getInstance(this).loadBanner(this, AdHelper.adUnitIds[1], "");
        DialogHelper.getInstance(this).loadBackAd(this, AdHelper.adUnitIds[2], "");
    }

}
