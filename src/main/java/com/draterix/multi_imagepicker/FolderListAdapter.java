/*
 * Feeds a list view with one row per photo folder, showing the folder name and its photo count.
 * Rows use the platform single-choice list item layout and are reused when the list recycles them.
 */
package com.draterix.multi_imagepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The list of photo folders, each with its photo count.
 */
public class FolderListAdapter extends BaseAdapter {
  private final Context context;
  private final List<PhotoFolder> folders;

  public FolderListAdapter(Context context, List<PhotoFolder> folders) {
    this.context = context;
    this.folders = folders;
  }

  @Override
  public int getCount() {
    return folders.size();
  }

  @Override
  public PhotoFolder getItem(int position) {
    return folders.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position serves as the id, so ids change whenever the folder list changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is reused as is; only a new one is inflated, from a layout whose root is a
    // TextView.
    TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
        .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
    PhotoFolder folder = getItem(position);
    // The row reads like "Camera (12)", the count being the folder's photo list size.
    row.setText(folder.getName() + " (" + folder.getPhotos().size() + ")");
    return row;
  }
}
