/*
 * Shows the photos returned by getSelectedPhotos as a grid, each loaded by Glide and cropped to
 * fill its cell, and turns a tap into a one-photo selection. The folders list is kept by reference
 * in the inherited photoFolders field, and the list shown, the selection and its size all come
 * from SelectionAdapter methods. This class only reads them and, on a tap, replaces the selection.
 */
package com.draterix.multi_imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draterix.R;

import java.util.List;

/**
 * The grid of the selected folder's photos. A tap selects the photo in place of any earlier one
 * and tells the OnPhotoSelectedListener.
 */
public class PhotoGridAdapter extends SelectionAdapter<PhotoGridAdapter.PhotoHolder> {
  private final Context context;
  private OnPhotoSelectedListener selectedListener;

  public PhotoGridAdapter(Context context, List<PhotoFolder> photoFolders) {
    this.context = context;
    this.photoFolders = photoFolders;
  }

  /** OnPhotoGridListener declares no methods, so there is nothing to keep or tell. */
  public void setOnPhotoGridListener(OnPhotoGridListener listener) {
  }

  public void setOnPhotoSelectedListener(OnPhotoSelectedListener listener) {
    selectedListener = listener;
  }

  @Override
  public int getItemCount() {
    // With no folders the grid is empty and the photo list is never asked for; otherwise there is
    // one cell per photo that getSelectedPhotos returns.
    return photoFolders.isEmpty() ? 0 : getSelectedPhotos().size();
  }

  @Override
  public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.photo_item, parent, false));
  }

  @Override
  public void onBindViewHolder(final PhotoHolder holder, int position) {
    final PhotoItem photo = getSelectedPhotos().get(position);
    // Each bind sets the background either way, so a recycled cell never keeps the highlight of
    // the photo it showed before.
    holder.itemView.setBackgroundColor(photo.isSelected() ? Color.rgb(255, 152, 0) : Color.TRANSPARENT);
    Glide.with(context).load(photo.getPath()).centerCrop().into(holder.image);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The selection is emptied before the tapped photo is added, so the earlier photo is
        // dropped first; the full refresh then redraws every cell's highlight.
        clearSelection();
        addItem(photo);
        notifyDataSetChanged();
        if (selectedListener != null) {
          selectedListener.onPhotoSelected(0, photo, size(), 1);
        }
      }
    });
  }

  static class PhotoHolder extends RecyclerView.ViewHolder {
    final ImageView image;

    PhotoHolder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.photo);
    }
  }
}
