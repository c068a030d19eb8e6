/*
 * Binds videos VideoFolder entries to rows with a name and a count text from a string resource; a
 * tap sends the holder's position to a listener given at construction. updateItems replaces the
 * list and redraws every row.
 */
package videos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.hdvideoprojector.R;

import java.util.ArrayList;

/**
 * The folder list: each row shows a folder's name and how many videos it holds; a tap hands the
 * row's position to the listener.
 */
public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderHolder> {

    public interface FolderClickListener {
        void onFolderClick(int position);
    }

    public Context context;
    public ArrayList<VideoFolder> folders;
    /**
     * Called on every tap with no null check, so it must be non-null.
     */
    public FolderClickListener listener;

    public FolderListAdapter(Context context, ArrayList<VideoFolder> folders, FolderClickListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    public void updateItems(ArrayList<VideoFolder> folders) {
        this.folders = folders;
        // No finer change is known, so all rows are rebound.
        notifyDataSetChanged();
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(context).inflate(R.layout.ac_hvp1_folder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final FolderHolder holder, int position) {
        VideoFolder folder = folders.get(position);
        holder.name.setText(folder.getName());
        // The list size is the format argument of ac_hvp1_video_count.
        holder.count.setText(context.getString(R.string.ac_hvp1_video_count, folder.getVideos().size()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so after updateItems it indexes the new list; it is -1 if the
                // row is gone.
                listener.onFolderClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public static class FolderHolder extends RecyclerView.ViewHolder {
        public TextView name, count;

        public FolderHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.folder_name);
            count = itemView.findViewById(R.id.folder_count);
        }
    }
}
