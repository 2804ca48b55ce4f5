package com.draterix.util;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draterix.ThumbnailAdapter;
import com.draterix.ads.AdManager;
import com.google.android.gms.ads.NativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The gallery grid with ad cells mixed in: an item that is an Integer is the index of a file,
 * shown as the file's thumbnail; any other item is an ad, shown across both columns.
 */
public class GalleryGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Object> items;
    private final ThumbnailAdapter thumbnails;

    /** The type list is AppGallery's own record of the positions; the items alone tell them apart. */
    public GalleryGridAdapter(Context context, List<Object> items, List<Object> type, ArrayList<File> files) {
        this.context = context;
        this.items = items;
        this.thumbnails = new ThumbnailAdapter(context, files);
    }

    /** 0 for a file cell, 1 for an ad cell. */
    public int getItemType(int position) {
        // Any item that is not an Integer counts as an ad, and onBindViewHolder then casts it to
        // NativeAd.
        return items.get(position) instanceof Integer ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // ThumbnailAdapter creates and binds the file cells, so they match its own grid.
            return thumbnails.inflateItem(parent, viewType);
        }
        FrameLayout cell = new FrameLayout(context);
        // The cell spans the full row width and is 200 px tall.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        // Child 0 holds the ad and child 1 is the label above it. onBindViewHolder finds them by
        // these indices, so this order must stay.
        cell.addView(new FrameLayout(context));
        TextView loading = new TextView(context);
        loading.setText("Ad");
        cell.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Integer) {
            // The Integer is the file index handed to ThumbnailAdapter, not the grid position.
            thumbnails.bindView((ThumbnailAdapter.ThumbnailHolder) holder, (Integer) item);
        } else {
            FrameLayout cell = (FrameLayout) holder.itemView;
            AdManager.getInstance().showAd(context, (FrameLayout) cell.getChildAt(0),
                    (TextView) cell.getChildAt(1), (NativeAd) item);
        }
    }
}
