/*
 * Lets the user change media volume and screen brightness with two sliders. onCreate stores the
 * content resolver and window first, then wires the volume slider to the music stream and the
 * brightness slider to the system brightness setting. Volume changes apply at every slider move.
 * Brightness is only held in a static field while dragging. On release it is written to system
 * settings if the app may write them, otherwise the write-settings screen is opened. Either way it
 * is also applied to this window.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.oblalix.hdvideoprojector.R;

import app.promo.AdHelper;
import app.promo.DialogHelper;

import base.BaseActivity;

public class AC_HVP1_SettingActivity extends BaseActivity {

    public SeekBar volumeBar = null;
    public SeekBar secondarySeekBar = null;
    public AudioManager audioManager = null;
    /**
     * Static, so it is shared by all instances and keeps its last value across activity instances;
     * it holds the 0 to 255 brightness last read or chosen.
     */
    public static int currentBrightness;
    public ContentResolver contentResolver;
    public Window window;
    public SeekBar brightnessBar;

    public void Back(View view) {
        onBackPressed();
    }

    /**
     * Any failure, such as a missing SoundBar view, is caught and printed, leaving the slider
     * without a listener.
     */
    public final void initVolumeBar() {
        try {
            this.volumeBar = (SeekBar) findViewById(R.id.SoundBar);
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The music stream's max and current volume set the slider, so
            // one slider step equals one volume step.
            this.volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            this.volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            this.volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Flag 0 changes the volume without the system volume UI, and each slider move
                    // applies right away.
                    getAudioManager(AC_HVP1_SettingActivity.this).setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs brightnessBar and contentResolver already assigned, which onCreate does before calling
     * this.
     */
    public final void initBrightnessBar() {
        this.brightnessBar.setMax(255);
        this.brightnessBar.setKeyProgressIncrement(1);
        try {
            // If the setting cannot be read, currentBrightness keeps its previous static value, 0
            // on first use.
            currentBrightness = Settings.System.getInt(this.contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        this.brightnessBar.setProgress(currentBrightness);
        this.brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // For example, progress 5 stores 20 and progress 200 stores 200, while the slider
            // itself still shows 5.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keep the screen from going fully dark
                if (progress <= 20) {
                    currentBrightness = 20;
                } else {
                    currentBrightness = progress;
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // When write permission is missing, the system brightness is left unchanged, but the
            // window brightness below is still set.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!Settings.System.canWrite(AC_HVP1_SettingActivity.this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    startActivity(intent);
                } else {
                    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, currentBrightness);
                }
                WindowManager.LayoutParams windowParams = getHostWindow(AC_HVP1_SettingActivity.this).getAttributes();
                // Scales 0 to 255 into the window's 0.0 to 1.0 range; for example 20 gives about
                // 0.078 and 255 gives 1.0.
                windowParams.screenBrightness = currentBrightness / 255.0f;
                getHostWindow(AC_HVP1_SettingActivity.this).setAttributes(windowParams);
            }
        });
    }

    /**
     * Returns the window saved in onCreate, which the brightness listener uses after the slider is
     * released.
     */
    public static Window getHostWindow(AC_HVP1_SettingActivity activity) {
        return activity.window;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ac_hvp1_activity_setting);
        AdHelper.getInstance(this).loadNativeAd((ViewGroup) findViewById(R.id.native_container), "0",
                AdHelper.nativeIds[1], "EFEBEB", "");
        this.brightnessBar = (SeekBar) findViewById(R.id.BrightBar);
        this.contentResolver = getContentResolver();
        // Stored before initBrightnessBar so the brightness listener has a window to adjust.
        this.window = getWindow();
        initVolumeBar();
        initBrightnessBar();
    }

    @Override
    public void onBackPressed() {
        DialogHelper.getInstance(this).showExitDialog(this, new DialogHelper.ExitAdCallback() {
            @Override
            public void onExitConfirmed() {
                AC_HVP1_SettingActivity.this.finish();
            }
        }, "", AdHelper.exitType);
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogHelper.getInstance(this).loadBackAd(this, AdHelper.adUnitIds[2], "");
    }

    /**
     * Returns the AudioManager set by initVolumeBar; the volume listener uses it at each slider
     * move.
     */
    public static AudioManager getAudioManager(AC_HVP1_SettingActivity activity) {
        return activity.audioManager;
    }
}
