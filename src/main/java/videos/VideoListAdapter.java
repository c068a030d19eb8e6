/*
 * Binds a folder's PlaylistItems to rows: Glide draws a thumbnail from the video path, and the
 * name, duration and size strings are shown as stored. Each row has two handlers feeding one
 * listener given at construction: the row reports the position and item, and the menu icon also
 * passes the icon view itself. updateItems swaps the list and redraws all rows.
 */
package videos;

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

/**
 * A folder's videos: thumbnail, name, duration, size and a menu icon. A row tap and a menu-icon
 * tap go to the listener with the row's position and video.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoHolder> {

    public interface VideoItemClickListener {
        void onItemClick(int position, PlaylistItem videoItem);

        void onItemMenuClick(ImageView imageView, int position, PlaylistItem videoItem);
    }

    public Context context;
    public ArrayList<PlaylistItem> videos;
    /**
     * Called from both handlers with no null check, so it must be non-null.
     */
    public VideoItemClickListener listener;

    public VideoListAdapter(Context context, ArrayList<PlaylistItem> videos, VideoItemClickListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }

    public void updateItems(ArrayList<PlaylistItem> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.ac_hvp1_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, int position) {
        // Final so both handlers report the item bound here next to the position read at tap time;
        // the two can disagree if the list changes without a rebind.
        final PlaylistItem item = videos.get(position);
        Glide.with(context).load(item.getPath()).into(holder.thumbnail);
        holder.name.setText(item.getName());
        // Duration and size are preformatted strings; nothing is computed here.
        holder.duration.setText(item.getDuration());
        holder.size.setText(item.getSize());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getAdapterPosition(), item);
            }
        });
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // holder.menu is the same view as v, handed over so the listener gets the icon
                // view.
                listener.onItemMenuClick(holder.menu, holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, menu;
        public TextView name, duration, size;

        public VideoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            menu = itemView.findViewById(R.id.video_menu);
            name = itemView.findViewById(R.id.video_name);
            duration = itemView.findViewById(R.id.video_duration);
            size = itemView.findViewById(R.id.video_size);
        }
    }
}
