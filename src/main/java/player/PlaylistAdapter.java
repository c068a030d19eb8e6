/*
 * RecyclerView adapter for the player's playlist: onCreateViewHolder inflates a row and ItemHolder
 * looks up its thumbnail and name views once, and onBindViewHolder fills them and sets a click
 * handler that passes the bound PlaylistItem to the listener. The list and listener are public
 * fields set at construction.
 */
package player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.oblalix.hdvideoprojector.R;

import java.util.ArrayList;

import videos.PlaylistItem;

/**
 * The player's playlist panel: each row shows a video's thumbnail and name; a tap hands the video
 * to the listener.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ItemHolder> {

    public interface OnItemClickListener {
        void onItemClick(PlaylistItem videoItem);
    }

    public Context context;
    public ArrayList<PlaylistItem> videos;
    /**
     * Called on every row tap without a null check, so it must not be null.
     */
    public OnItemClickListener listener;

    public PlaylistAdapter(Context context, ArrayList<PlaylistItem> videos, OnItemClickListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.ac_hvp1_playlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Final so the click handler reports the item bound here; rebinding a recycled holder
        // replaces the handler, so a row never reports a former item.
        final PlaylistItem item = videos.get(position);
        // Glide receives the video's file path and shows a frame decoded from it.
        Glide.with(context).load(item.getPath()).into(holder.thumbnail);
        holder.name.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView name;

        public ItemHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.playlist_thumbnail);
            name = itemView.findViewById(R.id.playlist_name);
        }
    }
}
