/*
 * Plays the video at SelectionState.selectedPath in two VideoViews at the same time over a theme
 * image and an animated light. Of the two, second carries the sound and drives the seek bar and
 * time labels. The muted first view follows it on every play, pause and seek. A field handler
 * updates the progress once a second. onPause saves second's position and playing state, and 100
 * ms after each onResume that state is used either to restart both views or to reload them paused
 * at the saved position. The controls hide themselves after five seconds, a tap on the mobile area
 * toggles them, and leaving for the theme or gallery screens waits until an interstitial closes.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.promo.AdHelper;
import app.promo.DialogHelper;
import base.BaseActivity;
import com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.customvideo.AC_HVP1_CustomFolderActivity;
import com.oblalix.hdvideoprojector.R;
import mode.ModeState;
import state.SelectionState;

import java.util.ArrayList;

public class AC_HVP1_VideoListResultActivity extends BaseActivity {

    /**
     * Muted view; its own prepared listener starts it, and every play, pause and seek on second is
     * repeated here.
     */
    public VideoView first;
    /**
     * Audible view; its duration sets the seek bar maximum and its position feeds the time labels,
     * all in milliseconds.
     */
    public VideoView second;
    public LinearLayout showProgress;
    public TextView totalTime;
    public TextView currentTime;
    public SeekBar seekbar;
    public ImageView pauseandplay, mobileIcon, ivScreen;
    public ArrayList<Integer> image = new ArrayList<>();
    public ArrayList<String> videoPaths = new ArrayList<>();
    public String filePath;

    /**
     * These defaults are what the first onResume sees, right after onCreate, so it seeks both
     * views to 0 and calls start on them.
     */
    public boolean wasPlaying = true;
    public int resumePosition = 0;

    public int selectedImage;
    public AnimationDrawable lightAnimation;
    public Handler handler = new Handler();
    public Handler controlHandler = new Handler();
    /**
     * Tracks whether showProgress is shown, so a tap knows which way to toggle.
     */
    public boolean controlsVisible = true;
    public ImageView ivLightA, ivLightB;


    /**
     * The same hideAction instance is both posted and removed, so removeCallbacks cancels exactly
     * the pending hide. A tap while the controls are shown hides them at once. A tap while they
     * are hidden shows them and posts a new hide, so they vanish 5 s after the last tap that
     * showed them.
     */
    public void setController() {
        Runnable hideAction = new Runnable() {
            public void run() {
                showProgress.setVisibility(View.GONE);
                controlsVisible = false;
            }
        };
        controlHandler.postDelayed(hideAction, 5000);

        RelativeLayout rlTouchContainer = findViewById(R.id.rlMobile);
        rlTouchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlHandler.removeCallbacks(hideAction);

                if (controlsVisible) {
                    showProgress.setVisibility(View.GONE);
                    controlsVisible = false;
                } else {
                    showProgress.setVisibility(View.VISIBLE);
                    controlHandler.postDelayed(hideAction, 5000);
                    controlsVisible = true;
                }
            }
        });
    }

    /**
     * Order matters: an index into this list is the theme index read from
     * SelectionState.themePosition, so that index must stay within 0 to 11.
     */
    public final void addimage() {
        image.add(R.drawable.ac_hvp1_theme_1);
        image.add(R.drawable.ac_hvp1_theme_2);
        image.add(R.drawable.ac_hvp1_theme_3);
        image.add(R.drawable.ac_hvp1_theme_4);
        image.add(R.drawable.ac_hvp1_theme_5);

        image.add(R.drawable.ac_hvp1_theme_6);
        image.add(R.drawable.ac_hvp1_theme_7);
        image.add(R.drawable.ac_hvp1_theme_8);
        image.add(R.drawable.ac_hvp1_theme_9);
        image.add(R.drawable.ac_hvp1_theme_10);

        image.add(R.drawable.ac_hvp1_theme_11);
        image.add(R.drawable.ac_hvp1_theme_12);

    }

    public void Back(View v) {
        onBackPressed();
    }

    /**
     * Takes milliseconds and shows hours only when they are non-zero.
     * Example: 3,725,000 ms gives 1 h, 2 min, 5 s, shown as "01:02:05"; 65,000 ms gives "01:05".
     */
    public String getTime(long millis) {
        int hr = (int) millis / 3600000;
        int min = (int) millis / 60000 % 60;
        int secs = (int) millis % 60000 / 1000;
        if (hr > 0) {
            return String.format("%02d:%02d:%02d", hr, min, secs);
        } else {
            return String.format("%02d:%02d", min, secs);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove statusBar//
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ac_hvp1_activity_video_list_result);
        filePath = getIntent().getStringExtra("filePath");

        addimage();
        first = findViewById(R.id.vv_1);
        second = findViewById(R.id.vv_2);
        showProgress = findViewById(R.id.showProgress);
        pauseandplay = findViewById(R.id.pause);
        currentTime = findViewById(R.id.current);
        totalTime = findViewById(R.id.total);
        seekbar = findViewById(R.id.seekbar);
        ivScreen = findViewById(R.id.ivScreen);
        ivLightA = findViewById(R.id.ivLightA);
        ivLightB = findViewById(R.id.ivLightB);
        // addimage must have run first, because this index reads the list it fills.
        selectedImage = SelectionState.themePosition;
        ivScreen.setImageResource(image.get(selectedImage));
        ivLightB.setBackgroundResource(R.drawable.ac_hvp1_movie_light);
        // The cast holds only because the line above set an animation drawable as the background;
        // start() then runs its frames.
        lightAnimation = (AnimationDrawable) ivLightB.getBackground();
        lightAnimation.start();
        mobileIcon = findViewById(R.id.ivSmobile);

        ivLightB.setVisibility(View.VISIBLE);


        second.setVideoPath(SelectionState.selectedPath);
        second.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The seek bar maximum is the duration in milliseconds, so a progress value can go
                // straight to seekTo without scaling.
                seekbar.setMax(mediaPlayer.getDuration());
                totalTime.setText(getTime(mediaPlayer.getDuration()));
                second.start();
                // Looping is turned on after start, so the video restarts at the end instead of
                // stopping.
                mediaPlayer.setLooping(true);
                pauseandplay.setImageResource(R.drawable.ac_hvp1_ic_pause);
            }
        });

        // The field handler runs the once-a-second progress update; onDestroy removes it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reposts itself every second until the screen is destroyed. An
                // IllegalStateException skips the repost, so the updates stop for the rest of the
                // screen's life.
                try {
                    currentTime.setText(getTime(second.getCurrentPosition()));
                    seekbar.setProgress(second.getCurrentPosition());
                    handler.postDelayed(this, 1000);
                } catch (IllegalStateException e) {
                    e.printStackTrace();

                }
            }
        }, 1000);

        pauseandplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The play state is read from second only; first is assumed to be in the same
                // state and simply follows.
                if (second.isPlaying()){
                    second.pause();
                    first.pause();
                    pauseandplay.setImageResource(R.drawable.ac_hvp1_ic_play);
                }else {
                    second.start();
                    first.start();
                    pauseandplay.setImageResource(R.drawable.ac_hvp1_ic_pause);
                }
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeking happens only when the finger lifts, not on each progress change, so dragging
            // does not seek repeatedly; both views get the same millisecond position.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                second.seekTo(seekBar.getProgress());
                first.seekTo(seekBar.getProgress());
            }
        });

        first.setVideoPath(SelectionState.selectedPath);
        first.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Zero volume on both channels means only second is heard.
                mediaPlayer.setVolume(0 , 0);
                first.start();
                mediaPlayer.setLooping(true);
            }
        });
        // Runs last, once showProgress has been looked up, because the hide action and the tap
        // listener use it.
        setController();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending progress tick so it no longer touches the views after they are gone.
        handler.removeCallbacksAndMessages(null);

        // The flag becomes true only when the mode equals 2; onStop applies the same rule.
        ModeState.flag = ModeState.mode == 2;


    }

    @Override
    public void onPause() {
        super.onPause();
        // Captured here so that onResume can restore the position and play state after the screen
        // returns.
        resumePosition = second.getCurrentPosition();
        wasPlaying = second.isPlaying();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Ads are loaded again on every resume: the banner uses unit index 1 and the back ad uses
        // index 2.
        AdHelper.getInstance(this).loadBanner(this,AdHelper.adUnitIds[1], "");
        DialogHelper.getInstance(this).loadBackAd(this, AdHelper.adUnitIds[2], "");

        Handler resumeHandler = new Handler();
        // The 100 ms delay lets the views settle after the resume before they are seeked or
        // restarted.
        resumeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (wasPlaying) {
                    second.seekTo(resumePosition);
                    first.seekTo(resumePosition);
                    second.start();
                    first.start();
                } else {
                    // For a paused video, both views are reloaded and given new prepared listeners
                    // that seek to the saved position and pause. These replace the auto-starting
                    // listeners from onCreate, so the video stays paused and the seek bar and
                    // total time are set up again.
                    second.stopPlayback();
                    first.stopPlayback();
                    second.setVideoPath(SelectionState.selectedPath);
                    first.setVideoPath(SelectionState.selectedPath);

                    second.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            second.seekTo(resumePosition);
                            second.pause();
                            mediaPlayer.setLooping(true);
                            seekbar.setMax(mediaPlayer.getDuration());
                            totalTime.setText(getTime(mediaPlayer.getDuration()));
                        }
                    });

                    first.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.setVolume(0 , 0);
                            first.seekTo(resumePosition);
                            first.pause();
                            mediaPlayer.setLooping(true);
                        }
                    });
                }
            }
        }, 100);
    }

    @Override
    public void onStop() {
        super.onStop();
        ModeState.flag = ModeState.mode == 2;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 123 re-reads the theme index and redraws the
        // screen image.
        if (resultCode == RESULT_OK && requestCode == 123) {
            selectedImage = SelectionState.themePosition;
            ivScreen.setImageResource(image.get(selectedImage));
        }
    }

    /**
     * Goes to HP_MainActivity, with clear-top and clear-task flags, only once the interstitial
     * reports it has closed.
     */
    public void themeclick(View view) {
        AdHelper.getInstance(this).showInterstitial(this, new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(getApplicationContext(), HP_MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }, "", AdHelper.adType);
    }

    /**
     * The screen finishes only if the exit dialog confirms; the layout's Back button reaches this
     * method through Back(View).
     */
    @Override
    public void onBackPressed() {
        DialogHelper.getInstance(this).showExitDialog(this, new DialogHelper.ExitAdCallback() {
            @Override
            public void onExitConfirmed() {
                finish();
            }
        }, "", AdHelper.exitType);
    }

    /**
     * Opens the custom folder screen after the interstitial closes, leaving this screen on the
     * back stack.
     */
    public void galleryclick(View view) {
        AdHelper.getInstance(this).showInterstitial(this, new AdHelper.AdCallback() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(getApplicationContext(), AC_HVP1_CustomFolderActivity.class);
                startActivity(intent);
            }
        }, "", AdHelper.adType);
    }

}
