/*
 * Shows a full-screen thank-you screen with rate, exit and cancel buttons, a native ad and an
 * animated rating image. Back is ignored, so the exit button (finishAffinity) and the cancel
 * button (back to S_FirstSplashActivity) are the only ways out apart from opening the store. 200
 * ms after setup, a one-shot frame animation plays on the rating image.
 */
package com.oblalix.hdvideoprojector.SplashExit.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import app.promo.AdHelper;

import com.oblalix.hdvideoprojector.R;

import base.BaseActivity;

public class S_ThankyouActivity extends BaseActivity {

    /**
     * Back does nothing here; leaving needs the exit or cancel button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Both are set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        setContentView(R.layout.s_activity_thankyou);

        ImageView rate_btn = (ImageView) this.findViewById(R.id.exit_rate);
        ImageView btn_exit = (ImageView)this.findViewById(R.id.exit_dialog_exit);
        ImageView btn_cancel = (ImageView)this.findViewById(R.id.exit_dialog_cancel);

        rate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for this package; if no app handles the intent, the toast
                // below is shown.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(S_ThankyouActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();

                }
            }
        });
        btn_exit.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this activity and every activity below it in the same task.
                finishAffinity();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts S_FirstSplashActivity and finishes this screen, so back from there won't
                // return here.
                startActivity(new Intent(S_ThankyouActivity.this,S_FirstSplashActivity.class));
                finish();
            }
        });

        // Native ad into native_container with "2", the native ID at index 3 and the same "EFEBEB"
        // string that S_SecondSplashActivity passes.
        AdHelper.getInstance(this).loadNativeAd(findViewById(R.id.native_container),
                "2",
                AdHelper.nativeIds[3],
                "EFEBEB",
                "");

        final ImageView ratingbar = (ImageView) findViewById(R.id.ratingbar);
        // The animation is built and started 200 ms after onCreate, on the creating thread's
        // handler.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Eighteen frames of 500 ms each: the sequence s_r6, s_r1 to s_r5 repeated three
                // times, so one run lasts 18 × 500 = 9000 ms.
                AnimationDrawable animationDrawable=new AnimationDrawable();
                animationDrawable.addFrame(getResources().getDrawable(R.mipmap.s_r6),500);
                animationDrawable.addFrame(getResources().getDrawable(R.mipmap.s_r1),500);
                animationDrawable.addFrame(getResources().getDrawable(R.mipmap.s_r2),500);
                animationDrawable.addFrame(getResources().getDrawable(R.mipmap.s_r3),500);
                animationDrawable.addFrame(getResources().getDrawable(R.mipmap.s_r4),500);
                animationDrawable.addFrame(getResources().getDrawable(R.mipmap.s_r5),500);
                animationDrawable.addFrame(getResources().getDrawable(R.mipmap.s_r6),500);
                animationDrawable.addFrame(getResources().getDrawable(R.mipmap.s_r1),500);
                animationDrawable.addFrame(getResources().getDrawable(R.mipmap.s_r2),500);
                animationDrawable.addFrame(getResources().getDrawable(R.mipmap.s_r3),500);
                animationDrawable.addFrame(getResources().getDrawable(R.mipmap.s_r4),500);
                animationDrawable.addFrame(getResources().getDrawable(R.mipmap.s_r5),500);
                animationDrawable.addFrame(getResources().getDrawable(R.mipmap.s_r6),500);
                animationDrawable.addFrame(getResources().getDrawable(R.mipmap.s_r1),500);
                animationDrawable.addFrame(getResources().getDrawable(R.mipmap.s_r2),500);
                animationDrawable.addFrame(getResources().getDrawable(R.mipmap.s_r3),500);
                animationDrawable.addFrame(getResources().getDrawable(R.mipmap.s_r4),500);
                animationDrawable.addFrame(getResources().getDrawable(R.mipmap.s_r5),500);
                // One-shot, so after the last frame (s_r5) the animation stops there instead of
                // looping.
                animationDrawable.setOneShot(true);
                ratingbar.setImageDrawable(animationDrawable);
                animationDrawable.start();
            }
        }, 200);

    }

}
