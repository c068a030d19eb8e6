/*
 * Static helpers that show promo banners and open their links. Each banner that is switched on is
 * inflated into a RelativeLayout the caller passes in. It shows an icon picked at random from a
 * fixed set through Glide. A tap asks for confirmation with showRedirectConfirm before
 * openInCustomTab launches the link. Which slots show, and which links they open, come from string
 * fields on AdHelper: a value of "1" shows the slot and any other value sets it GONE. Those fields
 * must be non-null, because equals is called on them. The network, store URL and package checks
 * stand alone.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;

import com.bumptech.glide.Glide;

import java.util.Random;

public class AdHelper2 {

    /**
     * Each array holds four drawable ids, and a banner picks one with new
     * Random().nextInt(length), so the index runs from 0 to 3. The arrays are public and mutable.
     * If one were replaced by an empty array, nextInt(0) would throw IllegalArgumentException.
     */
    public static int[] qcIcons = {DrawableResources.qc1, DrawableResources.qc2, DrawableResources.qc3, DrawableResources.qc4};
    public static int[] pcIcons = {DrawableResources.pc1, DrawableResources.pc2, DrawableResources.pc3, DrawableResources.pc4};
    public static int[] mcIcons = {DrawableResources.mc1, DrawableResources.mc2, DrawableResources.mc3, DrawableResources.mc4};

    /**
     * Returns true only when there is an active network and it reports connected. With no active
     * network the null check gives false. The result is a boxed Boolean.
     */
    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds the store web URL by plain concatenation without encoding, so packageName should be a
     * bare package id. For example, "com.example.app" gives ".../details?id=com.example.app".
     */
    public static String playStoreUrl(String packageName){
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /**
     * getApplicationInfo with flags 0 is used as the existence test. NameNotFoundException means
     * not installed, and any other exception propagates to the caller.
     */
    public static boolean isPackageInstalled(Context context, String packageName){
        try{
            context.getPackageManager().getApplicationInfo(packageName, 0);
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }
        return true;
    }

    /**
     * Launches url in a Custom Tab with a fixed toolbar colour and slide transitions. When the
     * com.android.chrome package is installed the intent is pinned to it; otherwise the system
     * picks a handler. Any exception, such as no activity to handle the URL, is printed and
     * swallowed, so the caller gets no signal of failure.
     */
    public static void openInCustomTab(Context context, String url){
        try {
            if(isPackageInstalled(context, "com.android.chrome")){
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(Color.parseColor("#66bb6a"));
                builder.setStartAnimations(context, AnimResources.slide_in_right, AnimResources.slide_out_left);
                builder.setExitAnimations(context, AnimResources.slide_in_left, AnimResources.slide_out_right);
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setPackage("com.android.chrome");
                // FLAG_ACTIVITY_NEW_TASK lets this launch from a non-Activity context, as
                // NativeAdDialog passes its stored Context. setFlags replaces any flags already on
                // the intent rather than adding to them.
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                customTabsIntent.launchUrl(context, Uri.parse(url));
            } else {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(Color.parseColor("#66bb6a"));
                builder.setStartAnimations(context, AnimResources.slide_in_right, AnimResources.slide_out_left);
                builder.setExitAnimations(context, AnimResources.slide_in_left, AnimResources.slide_out_right);
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                customTabsIntent.launchUrl(context, Uri.parse(url));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the user taps YES in showRedirectConfirm.
     */
    public interface ConfirmListener{
        void onConfirm();
    }

    /**
     * Builds and shows the alert at once. YES runs the listener and then cancels, and NO only
     * cancels. listener must be non-null because YES calls it directly. Dismissing the dialog
     * another way runs nothing.
     */
    public static void showRedirectConfirm (Context context, final ConfirmListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to redirect to the web?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The listener runs before cancel, so the Custom Tab launch is started while the
                // dialog is still on screen.
                listener.onConfirm();
                dialog.cancel();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Each call inflates and adds a fresh header view. Children added earlier are not removed, so
     * calling it twice on the same layout stacks two headers.
     */
    public static void showAnimHeader(final Activity activity, RelativeLayout header) {
        if (AdHelper.showHeaderAnim.equals("1")) {
            header.setVisibility(View.VISIBLE);
            View v = activity.getLayoutInflater().inflate(LayoutResources.qureka_anim_header, null);
            header.addView(v);
            final ImageView iv = v.findViewById(IdResources.iv_anim);
            // The header reuses the qc icon set.
            Glide.with(activity).load(qcIcons[new Random().nextInt(qcIcons.length)]).into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRedirectConfirm(activity, new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The link is read when YES is tapped, not when the header is built,
                            // so a later change to AdHelper.headerAnimLink applies to a header
                            // already on screen.
                            openInCustomTab(activity, AdHelper.headerAnimLink);
                        }
                    });
                }
            });
        } else {
            header.setVisibility(View.GONE);
        }
    }

    /**
     * Handles three slots, each with the same steps as showAnimHeader but its own flag, icon array
     * and link. The flags are checked independently, so any mix of the three may show. All three
     * inflate qureka_anim.
     */
    public static void showAnimBanners(final Activity activity, RelativeLayout banner, RelativeLayout priBanner, RelativeLayout midBanner) {
        if (AdHelper.showQcAnim.equals("1")) {
            banner.setVisibility(View.VISIBLE);
            View v = activity.getLayoutInflater().inflate(LayoutResources.qureka_anim, null);
            banner.addView(v);
            final ImageView iv = v.findViewById(IdResources.iv_anim);
            Glide.with(activity).load(qcIcons[new Random().nextInt(qcIcons.length)]).into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRedirectConfirm(activity, new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // As with the header, each slot's link is read at confirm time.
                            openInCustomTab(activity, AdHelper.qcAnimLink);
                        }
                    });
                }
            });
        } else {
            banner.setVisibility(View.GONE);
        }

        if (AdHelper.showPcAnim.equals("1")) {
            priBanner.setVisibility(View.VISIBLE);
            View v = activity.getLayoutInflater().inflate(LayoutResources.qureka_anim, null);
            priBanner.addView(v);
            final ImageView iv = v.findViewById(IdResources.iv_anim);
            Glide.with(activity).load(pcIcons[new Random().nextInt(pcIcons.length)]).into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRedirectConfirm(activity, new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            openInCustomTab(activity, AdHelper.pcAnimLink);
                        }
                    });
                }
            });
        } else {
            priBanner.setVisibility(View.GONE);
        }

        if (AdHelper.showMcAnim.equals("1")) {
            midBanner.setVisibility(View.VISIBLE);
            View v = activity.getLayoutInflater().inflate(LayoutResources.qureka_anim, null);
            midBanner.addView(v);
            final ImageView iv = v.findViewById(IdResources.iv_anim);
            Glide.with(activity).load(mcIcons[new Random().nextInt(mcIcons.length)]).into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRedirectConfirm(activity, new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            openInCustomTab(activity, AdHelper.mcAnimLink);
                        }
                    });
                }
            });
        } else {
            midBanner.setVisibility(View.GONE);
        }
    }
}
