/*
 * Application class that, after PromoApplication's setup, registers a handler for taps on push
 * notifications. The handler parses the notification's additionalData as JSON. It opens
 * "external_link" in a viewer when that value is non-empty, and otherwise relaunches the app
 * through its own launch intent. Both intents carry FLAG_ACTIVITY_NEW_TASK because startActivity
 * is called from the application context.
 */
package com.oblalix.hdvideoprojector;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import util.OpenResult;
import util.PushManager;

import org.json.JSONObject;

import app.promo.PromoApplication;

public class MyApplication extends PromoApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        PushManager.builder(this).setOpenedHandler(new PushManager.OpenedHandler() {
            @Override
            public void onOpened(OpenResult data) {

                try {
                    // String.valueOf turns a null additionalData into the text "null", which
                    // JSONObject rejects, so the outer catch ends the handler.
                    String payloadJson = String.valueOf(data.notification.payload.additionalData);
                    JSONObject jsonObject = new JSONObject(payloadJson);

                    // getString throws when the key is absent, so a payload without external_link
                    // opens nothing.
                    String externalLink = jsonObject.getString("external_link");

                    Intent intent;

                    if (externalLink != null && !externalLink.equals("")) {
                        Uri uri = Uri.parse(externalLink);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        // This can return null, which is why the flag is added only after the
                        // check.
                        intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        // starting from the application context needs a new task
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }

                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException activityNotFoundException) {
                        Toast.makeText(MyApplication.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        }).setDisplayOption(PushManager.DisplayOption.Notification).setEnabled(true).init();
    }
}
