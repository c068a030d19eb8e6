/*
 * Fills a grid of promo apps: each cell inflates s_item_app, shows the app's name, loads its icon
 * from a URL through Glide, and on tap opens the app's link with an ACTION_VIEW intent. The list
 * is used as passed in, so its order is the grid's order.
 */
package adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.oblalix.hdvideoprojector.R;

import java.util.ArrayList;

import app.promo.AdHelper2;
import promo.PromoApp;

/**
 * Grid of promo apps for the splash and exit screens: each cell shows the app's icon and name,
 * and a tap opens the app's store page.
 */
public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.Holder> {
    public Activity activity;
    /**
     * Held by reference; changes to it show only after the adapter is notified.
     */
    public ArrayList<PromoApp> apps;

    public AppGridAdapter(Activity activity, ArrayList<PromoApp> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_app_icon);
            name = view.findViewById(R.id.tv_app_name);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.s_item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final PromoApp app = apps.get(position);
        holder.name.setText(app.getName());
        Glide.with(activity).load(app.getIconUrl()).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A web link opens as it is; a bare package id opens its store page.
                String link = app.getLink();
                Uri uri = Uri.parse(link.contains("http") ? link : "market://details?id=" + link);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app handles the first URI; AdHelper2.playStoreUrl
                    // builds a web address from the same link so a browser can open it.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdHelper2.playStoreUrl(link))));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
