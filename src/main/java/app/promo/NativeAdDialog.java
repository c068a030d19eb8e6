/*
 * A full-screen, transparent dialog that presents one AdData promo in one of three layouts and
 * entrance animations. The layout is chosen by the static displayStep, which onCreate advances so
 * that dialogs cycle 0 → 1 → 2 → 0. onCreate binds the text and images and picks web or store mode
 * by whether the link contains "http". It then runs timed animations and wires the call-to-action
 * to open the link. Close taps, back-key release, null data or any exception while binding only
 * notify the CloseListener; set it with setListener before show so that the early cases are
 * caught. Each complete bind increments AdHelper.customAdShowCount.
 */
package app.promo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class NativeAdDialog extends Dialog {

    /**
     * These view fields are filled in onCreate only when adData is non-null; otherwise they stay
     * null.
     */
    public RelativeLayout bgLayout;
    public LinearLayout playStoreLayout;
    public AdData adData;
    public ImageView adMediaView;
    public TextView titleView, socialView, rateView, downloadView, ctaView;
    public LinearLayout userCountLayout;
    public LinearLayout closeBtnLayout;
    /**
     * Shared by every instance for the life of the process. onCreate reads it to pick the layout,
     * then moves 0 to 1, 1 to 2 and 2 to 0. It advances only when binding reaches the animation
     * branch. If an exception comes earlier, such as a bad rating string, the step stays put and
     * the next dialog repeats it.
     */
    public static int displayStep = 0;
    public Context context;
    /**
     * adData may be null; onCreate then only calls the close listener. The stored context is used
     * for Glide, the Custom Tab and the store intent.
     */
    public NativeAdDialog(Context context, AdData adData) {
        super(context);
        this.context = context;
        this.adData = adData;
    }

    /**
     * The view is set VISIBLE only when the fade ends, so its visibility changes after the
     * animation has played rather than before.
     */
    public void fadeIn(final View v){
        Animation anim = AnimationUtils.loadAnimation(getContext(), AnimResources.fade_in);
        v.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Moves the view vertically from five of its own heights below into place over time ms. For
     * example, a 40px-tall view starts 200px lower. It is made VISIBLE on start, and setFillAfter
     * with setFillEnabled keeps it at the end position.
     */
    public void slideIn(final View v, int time){
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 5,Animation.RELATIVE_TO_SELF,0);
        anim.setDuration(time);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        anim.setFillEnabled(true);
        v.startAnimation(anim);
    }

    /**
     * Slides the view up from 1.5 of its own heights below over time ms. When that slide ends it
     * starts zoom_out, kept by setFillAfter so the view holds its final scale.
     */
    public void zoomInThenOut(final View v, int time){
        Animation animScale = AnimationUtils.loadAnimation(getContext(), AnimResources.zoom_in);
        animScale.setFillAfter(true);
        v.startAnimation(animScale);

        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.5f,Animation.RELATIVE_TO_SELF,0);
        anim.setDuration(time);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation animScale = AnimationUtils.loadAnimation(getContext(), AnimResources.zoom_out);
                animScale.setFillAfter(true);
                v.startAnimation(animScale);
            }
        });
        anim.setFillEnabled(true);
        v.startAnimation(anim);
    }

    /**
     * Starts 1.5 own heights below: a 100px-tall view begins 150px lower and ends in place after
     * time ms.
     */
    public void slideInFromBottom(final View v, int time){
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.5f,Animation.RELATIVE_TO_SELF,0);
        anim.setDuration(time);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        anim.setFillEnabled(true);
        v.startAnimation(anim);
    }

    /**
     * The offset of -2 starts the view two of its own heights above its place; a 60px-tall view
     * begins 120px higher.
     */
    public void slideInFromTop(final View v, int time){
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -2.0f,Animation.RELATIVE_TO_SELF,0);
        anim.setDuration(time);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        anim.setFillEnabled(true);
        v.startAnimation(anim);
    }

    /**
     * Reads the default display size in pixels. onCreate calls it twice, once for each axis.
     */
    @SuppressLint("WrongConstant")
    public Point getScreenSize(Context context) {
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);

        return point;
    }

    public LinearLayout personalAdLayout, personalAdCenterLayout;
    public TextView promoTextView;
    public RatingBar ratingBar;

    /**
     * May stay null. Every call site checks for null, so without a listener close events are
     * ignored.
     */
    public CloseListener listener;

    public interface CloseListener{
        void onClose();
    }
    /**
     * Returns this so that it can be chained, as in new NativeAdDialog(ctx,
     * data).setListener(l).show().
     */
    public NativeAdDialog setListener(CloseListener listener){
        this.listener = listener;
        return  this;
    }

    @Override
    public void onBackPressed() {
        // Only the default Dialog handling; the close notification for back comes from the key
        // listener set in onCreate.
        super.onBackPressed();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutRes;
        // Step 2 uses cust_int2 and step 1 uses cust_int1. Step 0, or any other value, uses
        // cust_int.
        if(displayStep == 2) layoutRes = LayoutResources.cust_int2;
        else if(displayStep == 1) layoutRes = LayoutResources.cust_int1;
        else layoutRes = LayoutResources.cust_int;
        setContentView(layoutRes);
        // The window is sized to the whole display and its background made transparent, so only
        // the inflated layout is drawn.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getScreenSize(getContext()).x;
        params.height = getScreenSize(getContext()).y;

        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // These two are looked up even when adData is null.
        personalAdLayout = findViewById(IdResources.llPersonalAd);

        personalAdCenterLayout = findViewById(IdResources.llPersonalAdCenter);
        try {
            if(adData != null){
                adMediaView = findViewById(IdResources.native_ad_media);
                titleView = findViewById(IdResources.native_ad_title);
                socialView = findViewById(IdResources.native_ad_social_context);
                rateView = findViewById(IdResources.txt_rate);
                downloadView = findViewById(IdResources.txt_download);
                ctaView = findViewById(IdResources.native_ad_call_to_action);
                closeBtnLayout = findViewById(IdResources.adPersonalCloseBtn);
                userCountLayout = findViewById(IdResources.userCount);
                playStoreLayout = findViewById(IdResources.adPersonalLlPlayStore);
                promoTextView = findViewById(IdResources.querkaText);
                ratingBar = findViewById(IdResources.ad_stars);
                bgLayout = findViewById(IdResources.int_bg);

                // DiskCacheStrategy.ALL caches both the downloaded image and its resized form, so
                // a repeat showing can load from disk.
                Glide.with(context).load(adData.getIconUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) findViewById(IdResources.native_ad_icon));
                Glide.with(context).load(adData.getMediaUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(adMediaView);
                titleView.setText(adData.getTitle());
                socialView.setText(adData.getSocialContext());
                rateView.setText(adData.getRating());
                // The rating string must parse as a float. For example, "4.5" fills four and a
                // half stars. A null or non-numeric value throws, and the catch below calls
                // onClose before displayStep advances or any click listener is set.
                ratingBar.setRating(Float.parseFloat(adData.getRating()));
                downloadView.setText(adData.getDownloads());

                // link must be non-null. Any link containing "http", https included, is web mode.
                // Anything else, such as "com.example.app", is treated as a store package id and
                // also shows the user count, close button and store row.
                link = adData.getLink();
                if(link.contains("http")){
                    userCountLayout.setVisibility(View.GONE);
                    closeBtnLayout.setVisibility(View.GONE);
                    playStoreLayout.setVisibility(View.GONE);
                    ctaView.setText(displayStep == 1 ? "Play Game" : "Play Now");
                } else {
                    userCountLayout.setVisibility(View.VISIBLE);
                    closeBtnLayout.setVisibility(View.VISIBLE);
                    playStoreLayout.setVisibility(View.VISIBLE);
                    ctaView.setText(displayStep == 1 ? "Install" : "Download");
                }

                // displayStep is read with its old value for the layout and labels above, then
                // updated first in each branch. A dialog created while these animations run
                // therefore already gets the next step.
                if(displayStep == 2){
                    displayStep = 0;
                    slideInFromBottom (findViewById(IdResources.llcus3), 2000);
                    // The Handler binds to the thread running onCreate, the main thread, so the
                    // delayed fades run on the UI thread one second into the two-second slide.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fadeIn(findViewById(IdResources.llPersonalAd));
                            fadeIn(findViewById(IdResources.main));
                            fadeIn(findViewById(IdResources.aa));

                            // The link is read again from adData when the runnable runs, not taken
                            // from the value bound above.
                            link = adData.getLink();
                            if(link.contains("http")) fadeIn(findViewById(IdResources.querkaText));
                            else fadeIn(findViewById(IdResources.adPersonalLlPlayStore));
                            fadeIn(findViewById(IdResources.adPersonalLlCloseInstallBtns));
                        }
                    }, 1000);
                } else if(displayStep == 1){
                    displayStep++;
                    zoomInThenOut(findViewById(IdResources.native_ad_icon), 2000);
                    slideInFromBottom(findViewById(IdResources.cvTopAd), 2000);
                    link = adData.getLink();
                    // In step 1 querkaText shows at once in web mode and is hidden in store mode,
                    // while the icon and top card animate for 2000 ms.
                    if(link.contains("http")) findViewById(IdResources.querkaText).setVisibility(View.VISIBLE);
                    else findViewById(IdResources.querkaText).setVisibility(View.GONE);
                    // 2200 ms waits until just after the 2000 ms icon and card animations before
                    // fading in the remaining parts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fadeIn(findViewById(IdResources.aa));
                            fadeIn(findViewById(IdResources.adPersonalLlCloseInstallBtnsCenter));
                        }
                    }, 2200);
                } else {
                    // Reached for step 0 and for any value other than 1 or 2, which also advances
                    // the counter by one.
                    displayStep++;
                    slideInFromTop(findViewById(IdResources.native_ad_icon), 1000);
                    // All the slides start together after 800 ms, once most of the 1000 ms icon
                    // drop has run. Their different durations make them land in turn: the title at
                    // 600 ms, the user count at 800, querkaText at 900, the banner at 1000, the
                    // social text at 1200, the store row at 1400 and the buttons at 1600.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slideIn(findViewById(IdResources.native_ad_title), 600);
                            slideIn(findViewById(IdResources.banner), 1000);
                            slideIn(findViewById(IdResources.native_ad_social_context), 1200);
                            link = adData.getLink();
                            if(link.contains("http")) slideIn(findViewById(IdResources.querkaText), 900);
                            else {
                                slideIn(findViewById(IdResources.userCount), 800);
                                slideIn(findViewById(IdResources.adPersonalLlPlayStore), 1400);
                            }
                            slideIn(findViewById(IdResources.adPersonalLlCloseInstallBtns), 1600);
                        }
                    }, 800);
                }

                findViewById(IdResources.native_ad_call_to_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        link = adData.getLink();
                        if(link.contains("http")){
                            AdHelper2.openInCustomTab(context, adData.getLink());
                        } else {
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
                            } catch (ActivityNotFoundException e) {
                                // With no app for market links the tap does nothing.
                            }
                        }
                    }
                });

                // Both close controls only notify the listener; neither dismisses the dialog, so
                // closing is left to the listener.
                findViewById(IdResources.ImgClose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null) listener.onClose();
                    }
                });
                closeBtnLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null) listener.onClose();
                    }
                });

                // Counted only after every view is bound and every listener is wired.
                AdHelper.customAdShowCount++;
            } else if(listener != null) listener.onClose();
        } catch (Exception e){
            // Any exception while binding reports a close. Views bound and listeners set before
            // the throw stay as they are.
            if(listener != null) listener.onClose();
        }

        // Only the back key's release closes, once per press. Returning false lets the dialog
        // still handle every key, so back still dismisses it.
        setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) listener.onClose();
                return false;
            }
        });
    }
    /**
     * Holds the last value read from adData.getLink(); every use reads it again before testing it.
     */
    public String link;
}
