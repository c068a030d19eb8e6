/*
 * Lists VideoItem titles in the same row layout as the folder list; the optional click listener is
 * set after construction and a tap passes the holder's current adapter position and the row view.
 */
package videolist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.hdvideoprojector.R;

import java.util.ArrayList;

/**
 * Lists a folder's videos by title and reports a tap by position.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {

    public interface VideoClickListener {
        void onItemClick(int position, View v);
    }

    private final Context context;
    private final ArrayList<VideoItem> videos;
    /**
     * Null until setOnItemClickListener is called; a tap then does nothing.
     */
    private VideoClickListener listener;

    public VideoAdapter(Context context, ArrayList<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setOnItemClickListener(VideoClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.ac_hvp1_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(videos.get(position).getTitle());
        // The handler is set on each bind, so a recycled row reports its new position, not its
        // former one.
        holder.itemView.setOnClickListener(v -> {
            // A row tapped while being removed reports NO_POSITION (-1), which is not a valid
            // index into videos.
            if (listener != null) listener.onItemClick(holder.getAdapterPosition(), v);
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
