/*
 * Shows each file of a list as a square thumbnail in a RecyclerView. inflateItem makes every
 * holder, and the holder sizes its image to half the screen width. bindView then has Glide load
 * the file at that position into the image.
 */
package com.draterix;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter {
  /**
   * Held by reference and not copied, so the caller's later changes to the list show up after a
   * notify call.
   */
  private ArrayList<File> files;
  private Context context;
  DisplayMetrics displayMetrics;
 

  public ThumbnailAdapter(Context context, ArrayList<File> files) {
    this.files = files;
    this.context = context;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateItem(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because inflateItem is the only source of holders.
    bindView((ThumbnailHolder) holder, position);
  }

  @Override
  public int getItemCount() {
    return files.size();
  }

  public void bindView(ThumbnailHolder holder, int position){
  
     displayMetrics = context.getResources().getDisplayMetrics();
     // thumbnail(0.5F) makes Glide first show a copy at half the target resolution, then the full
     // image.
     com.bumptech.glide.Glide.with(context)
           .load(files.get(position))
           .thumbnail(0.5F)
           .into(holder.thumbnail);
  }
  
  public ThumbnailHolder inflateItem(ViewGroup parent, int viewType){
	 
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_frame_item, parent, false);
    return new ThumbnailHolder(itemView);
  }

  public class ThumbnailHolder extends RecyclerView.ViewHolder{
    private ImageView thumbnail;
    private final DisplayMetrics metrics;
    
    public ThumbnailHolder(View itemView) {
      super(itemView);
      thumbnail = (ImageView) itemView.findViewById(R.id.theme_img);
      metrics = context.getResources().getDisplayMetrics();
      // Example: a 1080-pixel-wide screen gives a 540 by 540 image.
      thumbnail.getLayoutParams().width = metrics.widthPixels / 2;
      thumbnail.getLayoutParams().height = metrics.widthPixels / 2;

    }
  }
}
