/*
 * Plays the videos of the folder selected in PlaylistHolder in a VideoView, with controls for play
 * and pause, previous and next, seeking, rotation, locking, a playlist and frame screenshots.
 * Every navigation path ends in playVideoAt, which stores the new index in the static
 * AC_HVP1_MainActivity.videoPosition that the other handlers read. onCreate inflates the layout,
 * then initViews binds the views, starts the current item and wires the buttons, setupPlaylist
 * builds the list and initGestureControls prepares swipe handling. Once a video is prepared,
 * startProgressUpdates refreshes the time labels and seek bar every second on the main handler
 * until onDestroy clears it. Vertical swipes change the music-stream volume on the right half of
 * the screen and the window brightness on the left half, both scaled by screen height.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoPlayer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.hdvideoprojector.R;
import com.cj.videoprogressview.LightProgressView;
import com.cj.videoprogressview.VolumeProgressView;

import player.ScreenUtils;
import player.PlaylistAdapter;
import videos.PlaylistHolder;
import videos.PlaylistItem;

import androidx.recyclerview.widget.DefaultItemAnimator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import app.promo.AdHelper;
import app.promo.DialogHelper;

/**
 * The resume position is kept in static fields, not instance fields, so it is still there after
 * the activity is recreated within the same process.
 */
public class AC_HVP1_VideoplayActivity extends AppCompatActivity {
    public VideoView videoView;
    public TextView currentTimeView, totalTimeView, titleView;
    public String currentTitle;
    public ImageView prevButton, nextButton, playPauseButton, lockButton, unlockButton, fullscreenButton, backPressButton, rotateButton, playlistButton, screenshotButton;
    public RelativeLayout mainLayout;
    /**
     * Both are in milliseconds, as VideoView reports them, and are cast to long for the labels and
     * to int for the seek bar.
     */
    public double currentPosition, duration;
    /**
     * handler is created on the main thread, so the progress loop it runs may write to views
     * directly.
     */
    public Handler auxHandler, handler;
    public SeekBar seekBar;
    public RecyclerView playlistView;
    public PlaylistAdapter adapter;
    /**
     * playlistVisible and fullscreen hold the action the next click takes, not the current state:
     * playlistVisible true means the next click shows the list, and fullscreen true means the next
     * click enters full screen. locked true makes onBackPressed do nothing.
     */
    public boolean playlistVisible = true, locked = false, fullscreen = true;
    public MediaMetadataRetriever retriever;
    public LightProgressView brightnessView; // 亮度调解View/
    public VolumeProgressView volumeView; // 音量调解View/
    public AudioManager audioManager; // 系统声音管理
    public int initialVolume; // 系统原始音量
    public float initialBrightness; // 当前亮度
    public GestureDetector gestureDetector; // 滑动的手势
    public LinearLayout progressLayout;

    /**
     * The back arrow goes through onBackPressed, so it gets the same lock check and exit dialog as
     * the system back key.
     */
    public void setupBackButton(final int videoPosition) {
        backPressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public boolean spareFlag = true;
    public int spareCount = 0, spareIndex = 0;

    /**
     * The view is pinned to all four parent edges, and the sticky immersive flags hide the status
     * and navigation bars; a swipe from an edge shows them briefly before they hide again.
     */
    public void setFullscreenLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        videoView.setLayoutParams(params);
    }

    /**
     * Clearing the flags to 0 brings the system bars back, and the view is centred instead of
     * pinned to the edges.
     */
    public void setNormalLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        videoView.setSystemUiVisibility(0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        videoView.setLayoutParams(params);
    }

    public void setupFullscreenToggle(final int videoPosition) {
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click swaps the layout, the icon and the flag together, so the icon always
                // shows what the next click will do.
                if (fullscreen) {
                    setFullscreenLayout();
                    fullscreenButton.setImageResource(R.drawable.ac_hvp1_ic_outfullscreen);
                    fullscreen = false;
                } else {
                    setNormalLayout();
                    fullscreenButton.setImageResource(R.drawable.ac_hvp1_ic_fullscreen);
                    fullscreen = true;
                }
            }
        });
    }

    /**
     * The list is built from the selected folder's videos, and a tap plays the chosen item and
     * hides the list again.
     */
    public void setupPlaylist() {
        playlistView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        playlistView.setItemAnimator(new DefaultItemAnimator());

        int selectedPlaylist = PlaylistHolder.selectedFolder;
        adapter = new PlaylistAdapter(getApplicationContext(), PlaylistHolder.folders.get(selectedPlaylist).getVideos(), new PlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PlaylistItem videoItem) {
                // If no path matches, index stays 0 and the first video plays.
                int index = 0;
                // The scan runs to the end without stopping, so with duplicate paths the last
                // match wins.
                for (int i = 0; i < PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().size(); i++) {
                    if(PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().get(i).getPath().equals(videoItem.getPath())){
                        index = i;
                    }
                }

                playVideoAt(index);
                playlistView.setVisibility(View.GONE);
            }
        });
        playlistView.setAdapter(adapter);
    }

    // 1.0 初始设备的亮度和声音
    public final void initGestureControls() {
        brightnessView = findViewById(R.id.lpv);
        volumeView = findViewById(R.id.vpv);
        // initialBrightness is read here and again below, and the second read is the value kept.
        initialBrightness = ScreenUtils.findActivity(this).getWindow().getAttributes().screenBrightness;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The detector only sees events passed to it from onTouchEvent.
        gestureDetector = new GestureDetector(this, new VideoGestureListener());

        // This volume is the base that adjustVolume offsets. The two zero-distance calls below
        // only push the starting levels onto the indicator views, except that a brightness of -1
        // (follow the system) is replaced by 0.5 and written to the window.
        initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        initialBrightness = getWindow().getAttributes().screenBrightness;
        // 2.0 设置初始的按钮进度
        adjustBrightness(0);
        adjustVolume(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity's onTouchEvent only receives touches that no child view consumed. The
        // detector's result is ignored, and the default result is returned.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Locking hides the navigation controls and the playlist, and sets locked so back presses are
     * ignored. Unlocking restores everything except the playlist view, which stays hidden until
     * toggled.
     */
    public void setupLockButtons(final int videoPosition) {
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locked = true;
                playlistButton.setVisibility(View.GONE);
                backPressButton.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                rotateButton.setVisibility(View.GONE);
                lockButton.setVisibility(View.GONE);
                playlistView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                unlockButton.setVisibility(View.VISIBLE);
            }
        });
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistButton.setVisibility(View.VISIBLE);
                backPressButton.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                lockButton.setVisibility(View.VISIBLE);
                rotateButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                unlockButton.setVisibility(View.GONE);
                locked = false;
            }
        });

    }

    public void setupNextButton(final int videoPosition) {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 5 videos, index 4 wraps to 0, and any lower index moves up by one.
                if (AC_HVP1_MainActivity.videoPosition < PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().size() - 1) {
                    AC_HVP1_MainActivity.videoPosition++;
                } else {
                    AC_HVP1_MainActivity.videoPosition = 0;
                }

                playVideoAt(AC_HVP1_MainActivity.videoPosition);
            }
        });
    }

    /**
     * Loads the item's URI, starts it, shows the pause icon, stores the index and shows the title.
     * Any exception, such as one from an out-of-range lookup, is only logged.
     */
    public void playVideoAt(int index) {
        try {
            videoView.setVideoURI(PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().get(index).getUri());
            // VideoView holds a start request until the player is prepared, so calling start right
            // after setting the URI still plays the video.
            videoView.start();
            playPauseButton.setImageResource(R.drawable.ac_hvp1_ic_pause);
            AC_HVP1_MainActivity.videoPosition = index;
            currentTitle = PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().get(AC_HVP1_MainActivity.videoPosition).getName();
            titleView.setText(currentTitle);
            // Selection is what lets a marquee-ellipsized TextView scroll a long title.
            titleView.setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupPrevButton(final int videoPosition) {
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 5 videos, index 0 wraps to 4, and any higher index moves down by one.
                if (AC_HVP1_MainActivity.videoPosition > 0) {
                    AC_HVP1_MainActivity.videoPosition--;
                } else {
                    AC_HVP1_MainActivity.videoPosition = PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().size() - 1;
                }
                playVideoAt(AC_HVP1_MainActivity.videoPosition);
            }
        });
    }

    /**
     * savedPosition is written in onPause, reset to 0 by a fresh onCreate, and sought to in
     * onResume. savedProgress is applied to the seek bar in onResume.
     */
    public static int savedPosition;
    public static int savedProgress;

    public void setupRotateButton() {
        rotateButton = (ImageView) findViewById(R.id.imgrotate);
        rotateButton.setOnClickListener(view -> {
            // The request flips to the opposite of the current orientation and then holds it
            // fixed, so turning the device no longer rotates the screen.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

    }

    public void setupPlayPauseButton() {
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player's live state decides the action, not a stored flag, so the icon stays
                // right after a completion or a new item starts.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playPauseButton.setImageResource(R.drawable.ac_hvp1_ic_play);
                } else {
                    videoView.start();
                    playPauseButton.setImageResource(R.drawable.ac_hvp1_ic_pause);
                }
            }
        });
    }

    public void initViews() {
        videoView = (VideoView) this.findViewById(R.id.videoView);
        playPauseButton = (ImageView) this.findViewById(R.id.imgpause);
        prevButton = (ImageView) this.findViewById(R.id.imgprev);
        nextButton = (ImageView) this.findViewById(R.id.imgnext);
        screenshotButton = (ImageView) this.findViewById(R.id.imgscreenshot);
        lockButton = (ImageView) this.findViewById(R.id.imglock);
        unlockButton = (ImageView) this.findViewById(R.id.imgunlock);
        fullscreenButton = (ImageView) this.findViewById(R.id.imgfullscreen);
        backPressButton = (ImageView) this.findViewById(R.id.imgbackpress);
        playlistButton = (ImageView) this.findViewById(R.id.imgshowplaylist);
        playlistView = (RecyclerView) this.findViewById(R.id.recycleViewplaylist);
        currentTimeView = (TextView) this.findViewById(R.id.txtcurrentTime);
        totalTimeView = (TextView) this.findViewById(R.id.txttotalTime);
        titleView = (TextView) this.findViewById(R.id.txtvideotitle);
        seekBar = (SeekBar) this.findViewById(R.id.seekBar);

        // Both handlers are bound to the main looper because they are created on the UI thread.
        handler = new Handler();
        auxHandler = new Handler();

        // The completion and prepared listeners are set before the first playVideoAt below, so the
        // first video's prepared callback is not missed.
        this.videoView
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        // The index moves on and wraps at the end, so the folder loops forever.
                        // With 3 videos, finishing index 2 gives 3, which is not below 3, so
                        // playback returns to 0.
                        AC_HVP1_MainActivity.videoPosition++;
                        if (AC_HVP1_MainActivity.videoPosition < PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().size()) {
                            videoView.start();
                            playVideoAt(AC_HVP1_MainActivity.videoPosition);
                        } else {
                            AC_HVP1_MainActivity.videoPosition = 0;
                            playVideoAt(AC_HVP1_MainActivity.videoPosition);
                        }
                    }
                });
        this.videoView
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Prepared fires once for each loaded video, so the duration label and
                        // seek-bar maximum are reset for every item.
                        startProgressUpdates();
                    }
                });

        playVideoAt(AC_HVP1_MainActivity.videoPosition);
        setupPlayPauseButton();
        setupPrevButton(AC_HVP1_MainActivity.videoPosition);
        setupNextButton(AC_HVP1_MainActivity.videoPosition);
        setupRotateButton();
        setupScreenshotButton(AC_HVP1_MainActivity.videoPosition);
        setupLockButtons(AC_HVP1_MainActivity.videoPosition);
        setupFullscreenToggle(AC_HVP1_MainActivity.videoPosition);
        setupBackButton(AC_HVP1_MainActivity.videoPosition);
        setupPlaylistToggle(AC_HVP1_MainActivity.videoPosition);

    }

    public void startProgressUpdates() {
        currentPosition = videoView.getCurrentPosition();
        duration = videoView.getDuration();
        this.totalTimeView.setText(formatTime((long) duration));
        this.currentTimeView.setText(formatTime((long) currentPosition));
        // The seek bar's maximum is the duration in milliseconds, so its progress maps one-to-one
        // onto playback position.
        this.seekBar.setMax((int) duration);
        // One loop per screen: the one left from an earlier video is dropped first.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    currentPosition = videoView.getCurrentPosition();
                    currentTimeView.setText(formatTime((long) currentPosition));
                    seekBar.setProgress((int) currentPosition);
                    // The loop re-posts itself every second and stops when the player throws
                    // IllegalStateException or the screen is destroyed.
                    handler.postDelayed(this, 1000);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }, 1000);

        // Playback only seeks when the thumb is released; dragging moves the thumb, and
        // onProgressChanged does nothing.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The progress is already in milliseconds, so it can be passed to seekTo
                // unchanged.
                currentPosition = seekBar.getProgress();
                videoView.seekTo((int) currentPosition);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
    }

    public void setupPlaylistToggle(final int videoPosition) {
        playlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When playlistVisible is true the list is shown, and the flag is cleared so the
                // next click hides it.
                if (playlistVisible) {
                    playlistView.setVisibility(View.VISIBLE);
                    playlistVisible = false;
                } else {
                    playlistView.setVisibility(View.GONE);
                    playlistVisible = true;
                }

            }
        });
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar for the whole window before the content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ac_hvp1_activity_videoplay);
        // A new video starts at 0; only a recreated screen keeps the saved position.
        if (savedInstanceState == null) {
            savedPosition = 0;
        }

        mainLayout = (RelativeLayout) findViewById(R.id.relativemain);
        // progressLayout must be assigned before the lock buttons are clicked, because both lock
        // handlers toggle it.
        progressLayout = (LinearLayout) findViewById(R.id.showProgress);

        // initViews must run before setupPlaylist and initGestureControls, since it creates the
        // views and starts playback that they work with.
        initViews();
        setupPlaylist();
        initGestureControls();
    }

    public String formatTime(long milliseconds) {
        // Example: 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s, shown as "01:02:05",
        // while 125000 ms has no hours and is shown as "02:05". An input such as -1 divides to 0
        // and gives "00:00".
        int totalSeconds = (int) milliseconds / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds / 60) % 60;
        int seconds = totalSeconds % 60;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    public void onBackPressed() {
        // While locked, back presses are ignored, so the controls must be unlocked before leaving.
        // The default back action never runs; the activity only finishes when the exit dialog
        // reports a confirmation.
        if (!locked) {
            DialogHelper.getInstance(this).showExitDialog(this, new DialogHelper.ExitAdCallback() {
                @Override
                public void onExitConfirmed() {
                    finish();
                }
            }, "", AdHelper.exitType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved before pausing, and the icon is set to play whether or not the
        // video was playing.
        savedPosition = videoView.getCurrentPosition();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        playPauseButton.setImageResource(R.drawable.ac_hvp1_ic_play);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending callback ends the one-second progress loop, so it cannot touch
        // views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        // A fresh start seeks to 0 because onCreate reset savedPosition. A recreated activity
        // seeks back to where onPause left off.
        DialogHelper.getInstance(this).loadBackAd(this, AdHelper.adUnitIds[2], "");
        videoView.seekTo(savedPosition);
        seekBar.setProgress(savedProgress);
        super.onResume();
    }

    /**
     * Each click grabs the frame at the current position from the video file, previews it in a
     * dialog, and on save writes it as a JPEG to a screenshots folder at the external storage
     * root.
     */
    public void setupScreenshotButton(final int videoPosition) {
        screenshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(AC_HVP1_VideoplayActivity.this);
                dialog.setContentView(R.layout.ac_hvp1_screenshot_dailog);
                dialog.getWindow()
                        .setLayout(
                                WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.WRAP_CONTENT);

                ImageView screenshotImg = (ImageView) dialog.findViewById(R.id.screenshotimage);
                Button cancelButton = (Button) dialog.findViewById(R.id.cancle);
                Button save = (Button) dialog.findViewById(R.id.save);

                dialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                // A new retriever is created and pointed at the current item's file on every
                // screenshot click, and released once it has given the frame.
                retriever = new MediaMetadataRetriever();
                // The retriever is given a file path, not the item's URI.
                String path = PlaylistHolder.folders.get(PlaylistHolder.selectedFolder).getVideos().get(AC_HVP1_MainActivity.videoPosition).getPath();
                retriever.setDataSource(path);

                int currentPosition = videoView.getCurrentPosition();
                // Position is in milliseconds, the retriever expects microseconds
                final Bitmap frameAtTime = retriever.getFrameAtTime(currentPosition * 1000L);
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                screenshotImg.setImageBitmap(frameAtTime);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The frame is drawn over the window background on a new bitmap, as the
                        // retriever's frame may be immutable.
                        final Bitmap shot = Bitmap.createBitmap(frameAtTime.getWidth(), frameAtTime.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(shot);
                        // The theme's window background is painted first, so any transparent parts
                        // of the frame show it instead of being black in the JPEG.
                        int bgDrawable = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground}).getResourceId(0, 0);
                        getResources().getDrawable(bgDrawable).draw(canvas);
                        canvas.drawBitmap(frameAtTime, 0, 0, null);

                        try {
                            File screenshotFolder = new File(Environment.getExternalStorageDirectory().
                                    toString() + "/" + "screenshots/");
                            if (!screenshotFolder.exists()) {
                                screenshotFolder.mkdirs();
                            }
                            Date now = new Date();

                            // The file name starts with the epoch milliseconds, which keeps names
                            // from separate clicks apart, followed by the Date's text form.
                            FileOutputStream fileOutputStream = new FileOutputStream(Environment
                                    .getExternalStorageDirectory().toString() + "/" + "screenshots" + "/" + System.currentTimeMillis() + now + ".jpg");
                            // The frame is written as a JPEG at quality 90. Only a saved file is
                            // reported; failures are logged, and the dialog closes either way.
                            shot.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);

                            fileOutputStream.flush();
                            fileOutputStream.close();
                            Toast.makeText(AC_HVP1_VideoplayActivity.this, "Internal Storage" + "/" + "screenshots/", Toast.LENGTH_SHORT).show();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });

    }

    /**
     * For each gesture, onDown takes fresh volume and brightness levels and clears the modes. The
     * first scroll event picks a mode from direction and side, and later scroll events in the same
     * gesture keep that mode.
     */
    public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

        public boolean brightnessMode;
        public boolean volumeMode;
        public boolean firstScroll;

        @Override
        public boolean onDown(MotionEvent e) {
            // 1.0 设置初始的音量和亮度
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Taking the levels again at each touch makes every swipe an offset from the level at
            // its start, so repeated swipes never add up.
            initialBrightness = getWindow().getAttributes().screenBrightness;
            firstScroll = true;
            brightnessMode = false;
            volumeMode = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // 2.0 开始滑动的时候
            if (e1 == null || e2 == null) {
                // A missing start or current event gives no distance to measure, so the event is
                // not handled.
                return false;
            }
            // 3.0 滑动的距离
            float distanceYValue = e1.getY() - e2.getY();
            // 4.0第一次滑动的时候
            if (firstScroll) {
                // 4.1 滑动过程中,x轴滑动的距离小于Y射滑动的距离
                if (Math.abs(distanceX) < Math.abs(distanceY)) {
                    if (e2.getX() > (ScreenUtils.getScreenWidth(AC_HVP1_VideoplayActivity.this, true)) / 2) {
                        // 4.2 右边调解音量
                        volumeMode = true;
                        volumeView.setVisibility(View.VISIBLE);
                        brightnessView.setVisibility(View.GONE);
                        // The indicator is hidden one second after the first scroll event, however
                        // long the swipe lasts.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                volumeView.setVisibility(View.INVISIBLE);
                            }
                        }, 1000);
                    } else { // 4.3,左边调解亮度
                        brightnessMode = true;
                        brightnessView.setVisibility(View.VISIBLE);
                        volumeView.setVisibility(View.GONE);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                brightnessView.setVisibility(View.INVISIBLE);
                            }
                        }, 1000);
                    }
                }
                // 4.4 记录第一次滑动
                firstScroll = false;
            }
            // 5.0调解音量和亮度
            if (brightnessMode) {
                adjustBrightness(distanceYValue);
            } else if (volumeMode) {
                adjustVolume(distanceYValue);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps are consumed and do nothing.
            return true;
        }

    }

    /**
     * Example: a screen 2000 px high, a starting brightness of 0.4 and an upward swipe of 500 px
     * give 0.4 + 2 × 500 / 2000 = 0.9. A swipe of half the screen height covers the whole range.
     */
    public void adjustBrightness(float distanceY) {
        // 1.0 获取当前Window
        Window window = ScreenUtils.findActivity(this).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 2.0 滑动距离与屏幕高度的比例(这个高度暂时不去考虑是否包含虚拟导航的高度)
        float brightnessRatio = 2.0f;
        int height = ScreenUtils.getScreenHeight(getApplicationContext(), false);
        // 3.0 当屏幕返回的亮度为-1的时候
        if (initialBrightness == -1) {
            initialBrightness = 0.5f;
        }
        // 4.0 设置亮度
        float brightness = initialBrightness + brightnessRatio * distanceY / height * 1;
        // The result is clamped to 0 to 1, the range the window accepts for an explicit
        // brightness.
        if (brightness < 0) {
            brightness = 0;
        }
        if (brightness > 1.0f) {
            brightness = 1.0f;
        }
        // 5.0 设置属性操作
        brightnessView.setProgress(brightness);
        // 6.0 调解亮度
        layoutParams.screenBrightness = brightness;
        window.setAttributes(layoutParams);
    }

    /**
     * Example: maximum 15, starting volume 5, screen height 2000 px and an upward swipe of 300 px
     * give 5 + 2 × 300 / 2000 × 15 = 9.5, which is clamped to 0 to 15 and truncated to 9.
     */
    public void adjustVolume(float distanceY) {
        // 1.0 最大音量
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volumeRatio = 2f;
        int height = ScreenUtils.getScreenHeight(getApplicationContext(), false);
        // 2.0 滑动距离归一化
        float volume = initialVolume + volumeRatio * distanceY / height * maxVolume;
        if (volume > maxVolume) {
            volume = maxVolume;
        }
        if (volume < 0) {
            volume = 0;
        }
        // The indicator takes the level as a fraction of the maximum, so 9.5 of 15 shows about
        // 0.63.
        volumeView.setProgress(volume / maxVolume);
        // The cast truncates toward zero, and flags 0 change the volume without the system volume
        // panel or sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
    }

}
