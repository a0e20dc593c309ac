/*
 * Horizontal strip of selected image URIs with a check button at its side, shown only when there
 * is at least one image. Views are looked up in initializeViews and filled by updateAdapter, both
 * on each onResume; setImages may be called earlier, and the list is then stored and shown on the
 * next resume. mode picks the check button's form: 0 leaves it as laid out, 1 swaps its icon for a
 * download icon, 2 hides it and widens the strip. Taps on an image and on the check button go to a
 * TopImageListener.
 */
package com.ellezo.raywatermark.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.raywatermark.Gallery.GalleryAdapter;
import com.ellezo.raywatermark.Gallery.ImageModel;
import com.ellezo.raywatermark.Gallery.RecyclerItemClickListener;
import com.ellezo.raywatermark.R;

import java.util.ArrayList;

public class TopImages extends Fragment {
    TopImageListener topImageListener;
    View rootView;
    RecyclerView mRecyclerView;
    GalleryAdapter mAdapter;
    RecyclerItemClickListener mItemClickListener;
    ArrayList<Uri> images = new ArrayList<>();
    RelativeLayout mRelativeTop;
    /**
     * Read only in initializeViews, so setMode must come before the fragment resumes to take
     * effect.
     */
    int mode=0;
    ImageButton checkButton;

    public void setTopImageListener(TopImageListener listener) {
        this.topImageListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_top_images, container, false);
        return rootView;
    }

    public void initializeViews() {
        mRecyclerView = rootView.findViewById(R.id.recycler_selected);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setItemViewCacheSize(20);

        mRelativeTop = rootView.findViewById(R.id.top_row);
        checkButton =rootView.findViewById(R.id.checkButton);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here, so a listener must be set before the button can be tapped.
                topImageListener.onCheckClicked();
            }
        });

        if(mode==1) {
            changeCheckToDownload();
        }

        if(mode==2) {
            disableCheckButton();
        }
    }

    public void setImages(ArrayList<Uri> images) {
        System.out.println("TopImages fragment set images ");
        this.images = images;
        // mRelativeTop is set only by initializeViews, so before the first resume the images are
        // just stored and onResume shows them.
        if (mRelativeTop != null)
            updateAdapter();
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void changeCheckToDownload()
    {
        checkButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
            // Also removes the button's elevation.
            checkButton.setElevation(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        initializeViews();
        updateAdapter();
    }

    private void updateAdapter() {
        if (images.size() > 0) {
            mRelativeTop.setVisibility(View.VISIBLE);
            // Jumps to the newest image, the last in the list: with 3 images it scrolls to
            // position 2.
            mRecyclerView.scrollToPosition(images.size() - 1);
        } else
            mRelativeTop.setVisibility(View.GONE);

        ArrayList<ImageModel> imageModels = new ArrayList<>();
        // Each Uri is wrapped in a new ImageModel for the adapter.
        for (Uri uri : images)
            imageModels.add(new ImageModel(uri));
        mAdapter = new GalleryAdapter(imageModels, true, getActivity().getApplicationContext());
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.requestLayout();
        // Replaces the touch listener of the last call, so listeners don't pile up.
        mRecyclerView.removeOnItemTouchListener(mItemClickListener);
        mRecyclerView.addOnItemTouchListener(mItemClickListener = new RecyclerItemClickListener(getActivity().getApplicationContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A row being removed has no position (-1), so the out-of-range case is ignored.
                try {
                    Uri uri = images.get(position);
                    // position indexes images directly, so the adapter rows must keep the same
                    // order as the list.
                    topImageListener.onItemSelected(uri);
                } catch (IndexOutOfBoundsException e) {

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    public void disableCheckButton()
    {
        checkButton.setVisibility(View.GONE);

        // The cast needs the strip's parent to be a RelativeLayout; the new params make it fill
        // the width and align to the end with no right margin, taking the space the hidden button
        // used.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp.rightMargin = 0;
        mRecyclerView.setLayoutParams(lp);
    }

    public interface TopImageListener {
        void onItemSelected(Uri uri);
        void onCheckClicked();
    }
}
