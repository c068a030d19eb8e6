/*
 * Binds a list of drawable resource ids to thumbnail rows, each inflated from ac_hvp1_item_screen,
 * and hands the tapped row's position to the ScreenClickListener given at construction. The
 * adapter reads the caller's list directly, so that list's contents set both the item count and
 * each row's image.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.hdvideoprojector.R;

import java.util.ArrayList;

/**
 * Shows the theme thumbnails (drawable ids) and reports a tap by position.
 */
public class ScreenAdapter extends RecyclerView.Adapter<ScreenAdapter.Holder> {

    private final Context context;
    private final ScreenClickListener listener;
    /**
     * Kept by reference; after changing it the caller must call refresh(), which redraws every
     * row.
     */
    private final ArrayList<Integer> imageIds;

    public ScreenAdapter(Context context, ScreenClickListener listener, ArrayList<Integer> imageIds) {
        this.context = context;
        this.listener = listener;
        this.imageIds = imageIds;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.ac_hvp1_item_screen, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.thumb.setImageResource(imageIds.get(position));
        // The position is read when the row is tapped, not when it is bound, so a row moved since
        // binding still reports where it is now.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return imageIds.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;

        Holder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_thumb);
        }
    }
}
