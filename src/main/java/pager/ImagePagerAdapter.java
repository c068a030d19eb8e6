/*
 * Supplies a ViewPager with one page per item: instantiateItem inflates the row layout, has Glide
 * load the item's path into its PhotoView and adds the view to the container. The inflated view is
 * itself the key object returned, so isViewFromObject is an identity test and destroyItem removes
 * that same view.
 */
package pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.oblalix.hdvideoprojector.R;

import java.util.ArrayList;

import models.SavedStatusItem;

/**
 * One zoomable page per status image of the list it is given.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Held by reference; changing it without notifyDataSetChanged leaves getCount and the pages
     * out of step.
     */
    private final ArrayList<SavedStatusItem> items;

    public ImagePagerAdapter(Context context, ArrayList<SavedStatusItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.hotp_w_imageview_row, null);
        PhotoView imageView = view.findViewById(R.id.imgDisplay);
        Glide.with(context).load(items.get(position).getPath()).into(imageView);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
