/*
 * Shows one of three HTML guides, chosen by the "data" extra, and can read the shown text aloud
 * with TextToSpeech. The static ttsStatus holds the state: 2 means idle and 3 means speaking. The
 * speaker button moves between these two values, and the end of an utterance, onStop, onDestroy
 * and a confirmed exit all reset it to 2, along with the mute icon.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.HDVideoProjecter.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.promo.AdHelper;
import app.promo.DialogHelper;
import base.BaseActivity;
import com.oblalix.hdvideoprojector.R;

import java.util.Locale;

public class HP_HowProjectWorksDetail extends BaseActivity {

    public TextView tvHeading, guideText;
    public ImageView back, speaker;
    public TextToSpeech tts;
    public String textToSpeak;
    /**
     * Static, so the value is shared by every instance and outlives this one; that is why each
     * exit path sets it back to 2.
     */
    public static int ttsStatus = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.hp_activity_how_project_works_detail);
        AdHelper.getInstance(this).loadNativeAd((ViewGroup) findViewById(R.id.native_container),"0",AdHelper.nativeIds[1],"EFEBEB","");

        tvHeading = (TextView) findViewById(R.id.tvHeading);
        guideText = findViewById(R.id.txtId1);

        back = (ImageView) findViewById(R.id.ib_back);
        speaker = (ImageView) findViewById(R.id.speeck);
        // The engine reports back through onInit. The UK locale is set only when that status is
        // not ERROR.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.UK);
                }
            }
        });

        final Intent intent = getIntent();

        // The heading and guide text are filled only on API 24 and above; on older versions, and
        // for any "data" value other than "1" to "3", the layout's own text stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            if (intent.getStringExtra("data").equals("1")) {
                tvHeading.setText("LCD Guide");
                guideText.setText(Html.fromHtml(getString(R.string.text1)));
            }

            if (intent.getStringExtra("data").equals("2")) {
                tvHeading.setText("DLP Guide");
                guideText.setText(Html.fromHtml(getString(R.string.text2)));
            }

            if (intent.getStringExtra("data").equals("3")) {
                tvHeading.setText("Difference Guide");
                guideText.setText(Html.fromHtml(getString(R.string.text3)));
            }


        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSpeakerClicked();
            }
        });
    }

    // Toggles reading the guide text aloud; ttsStatus 2 means idle
    public final void onSpeakerClicked() {
        // Starting from idle, a fresh progress listener is attached before each utterance so that
        // onDone can reset the icon and state.
        if (ttsStatus == 2) {

            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {

                }

                @Override
                public void onDone(String utteranceId) {
                    // When the utterance finishes, the icon and state go back to idle, on the UI
                    // thread, as the engine calls this on its own.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            speaker.setImageResource(R.drawable.ac_hvp1_mute);
                            ttsStatus = 2;
                        }
                    });
                }

                @Override
                public void onError(String utteranceId) {

                }
            });

            Bundle params = new Bundle();
            params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "");
            textToSpeak = guideText.getText().toString();
            // QUEUE_FLUSH drops anything still queued, so each press reads the guide from the
            // start.
            tts.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, params, "Dummy String");

            speaker.setImageResource(R.drawable.ac_hvp1_sound);
            // Moves from 2 to 3; the else branch only runs at 3 and moves back to 2, so the value
            // never leaves those two states.
            ttsStatus += 1;
        } else {

            speaker.setImageResource(R.drawable.ac_hvp1_mute);
            tts.stop();
            ttsStatus -= 1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tts.stop();
        // shutdown releases the engine; this tts instance cannot speak again after it.
        tts.shutdown();
        speaker.setImageResource(R.drawable.ac_hvp1_mute);
        ttsStatus = 2;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping here keeps speech from going on while the screen is out of view and resets the
        // toggle to idle.
        tts.stop();
        speaker.setImageResource(R.drawable.ac_hvp1_mute);
        ttsStatus = 2;
    }

    @Override
    public void onBackPressed() {
        DialogHelper.getInstance(this).showExitDialog(this, new DialogHelper.ExitAdCallback() {
            @Override
            public void onExitConfirmed() {
                // On confirmed exit, speech stops and the state goes back to idle before
                // finishing.
                ttsStatus = 2;
                tts.stop();
                finish();
            }
        },"",AdHelper.exitType);
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogHelper.getInstance(this).loadBackAd(this, AdHelper.adUnitIds[2], "");
    }
}
