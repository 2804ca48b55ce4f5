/*
 * Builds its view in code as a four-column RecyclerView. It turns each colour resource in
 * ColorTabFragment.colorPalette into an icon bitmap and hands the list to an OptionAdapter tagged
 * SHADOWTAB.
 */
package com.draterix.tabs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draterix.AppState.PanelType;
import com.draterix.adapter.OptionAdapter;

import java.util.ArrayList;

/**
 * Tab with a 4-column grid of the palette's colours for the preview text's shadow.
 */
public class SecondTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView shadowRecycler = new RecyclerView(getContext());
        shadowRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        ArrayList<Bitmap> shadowList = new ArrayList<>();
        // ContextCompat.getColor resolves each palette entry, a colour resource id, to its colour
        // value before the icon is made; the icons keep the palette's order.
        for (int color : ColorTabFragment.colorPalette) {
            shadowList.add(ColorTabFragment.createColorIcon(ContextCompat.getColor(getActivity(), color)));
        }
        shadowRecycler.setAdapter(new OptionAdapter(getActivity(), shadowList, PanelType.SHADOWTAB));
        return shadowRecycler;
    }
}
