/*
 * Owns the picker's photo folders and the two adapters over them: a two-column staggered photo
 * grid, and a folder list that the host attaches to its own ListView. onCreate creates the empty
 * list and starts PhotoLoaderTask. onCreateView builds both adapters over that list. When loading
 * finishes, the list is refilled in place and both adapters are notified. The host reads the
 * adapters through getSelection and getFolderAdapter, which return null until onCreateView has
 * run.
 */
package com.draterix.multi_imagepicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.draterix.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends androidx.fragment.app.Fragment {
    private PhotoGridAdapter selectionAdapter;
    private List<PhotoFolder> photoFolders;
    private FolderListAdapter folderAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_picker, container, false);
        // Both adapters receive the same list instance created in onCreate, so the list must never be
        // reassigned, only cleared and refilled.
        selectionAdapter = new PhotoGridAdapter(getActivity(), photoFolders);
        folderAdapter = new FolderListAdapter(getActivity(), photoFolders);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_photos);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Lets the layout move items between the two columns to close gaps left by differing
        // heights.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(selectionAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        selectionAdapter.setOnPhotoGridListener(new OnPhotoGridListener() {
        });
        return rootView;
    }

    public PhotoGridAdapter getSelection() {
        return selectionAdapter;
    }

    public FolderListAdapter getFolderAdapter() {
        return folderAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoFolders = new ArrayList<>();
        // A retained fragment keeps its folders across configuration changes and skips onCreate on
        // recreation, so the loader is not restarted. onCreateView still runs again and builds
        // fresh adapters over the same list.
        setRetainInstance(true);
        Bundle bundle = new Bundle();
        // The callback notifies both adapters, so it relies on onCreateView having assigned them
        // before loading finishes.
        new PhotoLoaderTask(getActivity(), bundle, new OnPhotosLoadedListener() {
            @Override
            public void onPhotosLoaded(List<PhotoFolder> folders) {
                photoFolders.clear();
                photoFolders.addAll(folders);
                selectionAdapter.notifyDataSetChanged();
                folderAdapter.notifyDataSetChanged();
            }
        }).execute();
    }
}
