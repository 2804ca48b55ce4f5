/*
 * Binds each entry of the given list, which is kept by reference, to a cell whose image Glide
 * loads from the entry's path. A tap only reports the entry and its position to the removal
 * listener. The adapter removes nothing itself, so the listener must change the list and notify
 * the adapter.
 */
package com.draterix.multi_imagepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draterix.R;

import java.util.List;

/**
 * The strip of selected photos; a tap on one removes it through the OnItemRemovedListener.
 */
public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.Holder> {
  private final Context context;
  private final List<SelectedItem> items;
  private OnItemRemovedListener removedListener;

  public SelectedPhotoAdapter(Context context, List<SelectedItem> items) {
    this.context = context;
    this.items = items;
  }

  /** OnSelectionListener declares no methods, so there is nothing to keep or tell. */
  void setOnSelectionListener(OnSelectionListener listener) {
  }

  void setOnItemRemovedListener(OnItemRemovedListener listener) {
    removedListener = listener;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(context).inflate(R.layout.selected_item, parent, false));
  }

  @Override
  public void onBindViewHolder(final Holder holder, int position) {
    Glide.with(context).load(items.get(position).getPath()).centerCrop().into(holder.image);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The position is read at tap time rather than kept from binding, since items may have
        // moved. NO_POSITION, for a cell being removed or not yet laid out, reports nothing.
        int index = holder.getAdapterPosition();
        if (removedListener != null && index != RecyclerView.NO_POSITION) {
          removedListener.onItemRemoved(index, items.get(index));
        }
      }
    });
  }

  static class Holder extends RecyclerView.ViewHolder {
    final ImageView image;

    Holder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.photo);
    }
  }
}
