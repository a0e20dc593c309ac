/*
 * Queries MediaStore for the file paths of external images, newest first, turns them into file
 * Uris and shows them in a three-column grid. A tap maps the adapter position back into mImages
 * and passes that Uri and the tapped view to the listener. The list is reloaded on every view
 * creation. mImages must keep the same order as the models given to the adapter so that positions
 * match.
 */
package com.ellezo.raywatermark;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.raywatermark.Gallery.GalleryAdapter;
import com.ellezo.raywatermark.Gallery.ImageModel;
import com.ellezo.raywatermark.Gallery.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the device's images, newest first; a tap reports the image's file Uri.
 */
public class GalleryFragment extends Fragment {

    public interface onElementSelectionListener {
        void onSelected(Uri uri, View view);
    }

    onElementSelectionListener mListener;
    ArrayList<Uri> mImages = new ArrayList<>();

    public void setElementSelectionListener(onElementSelectionListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mImages = loadImages();
        ArrayList<ImageModel> imageModels = new ArrayList<>();
        for (Uri uri : mImages)
            imageModels.add(new ImageModel(uri));

        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(new GalleryAdapter(imageModels, false, getContext()));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With no listener set, taps are ignored.
                if (mListener != null)
                    mListener.onSelected(mImages.get(position), view);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        return recyclerView;
    }

    private ArrayList<Uri> loadImages() {
        ArrayList<Uri> images = new ArrayList<>();
        // The projection has only the DATA column, which is why getString(0) below reads the path.
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query can return null, for example when the provider is unavailable, and the grid is
        // then empty.
        if (cursor == null)
            return images;
        while (cursor.moveToNext())
            images.add(Uri.fromFile(new File(cursor.getString(0))));
        cursor.close();
        return images;
    }
}
