/*
 * RecyclerView adapter over videolist VideoFolder rows: each row shows the name and video count,
 * e.g. a folder of 12 videos named Camera reads "Camera (12)". The click listener is optional and
 * set after construction; taps pass the holder's current position and the row view.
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
 * Lists video folders (name and video count) and reports a tap by position.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {

    public interface FolderClickListener {
        void onItemClick(int position, View v);
    }

    private final Context context;
    private final ArrayList<VideoFolder> folders;
    /**
     * Null until setOnItemClickListener is called; taps are ignored meanwhile.
     */
    private FolderClickListener listener;

    public FolderAdapter(Context context, ArrayList<VideoFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    public void setOnItemClickListener(FolderClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.ac_hvp1_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        VideoFolder folder = folders.get(position);
        holder.name.setText(folder.getName() + " (" + folder.getVideos().size() + ")");
        holder.itemView.setOnClickListener(v -> {
            // getAdapterPosition is read at tap time so it follows inserts and moves; it is
            // NO_POSITION (-1) if the row was removed.
            if (listener != null) listener.onItemClick(holder.getAdapterPosition(), v);
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
