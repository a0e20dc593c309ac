/*
 * Hosts three tabs in a ViewPager: cloud stickers, the device gallery and Unsplash. It turns a
 * selection from any tab into a Bitmap for the StickerListener. Cloud and Unsplash selections
 * arrive as URLs and are downloaded in a background AsyncTask. Gallery selections are decoded
 * directly on the calling thread. The tab fragments are created once for each new view, when the
 * pager still has no adapter.
 */
package com.ellezo.raywatermark.Fragments.Sticker;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ellezo.raywatermark.Crop.ImageUtils;
import com.ellezo.raywatermark.GalleryFragment;
import com.ellezo.raywatermark.R;
import com.ellezo.raywatermark.UnsplashFragment;

import java.io.FileNotFoundException;

public class StickerFragment extends Fragment implements
        StickerCloudFragment.SelectionListener,
        GalleryFragment.onElementSelectionListener,
        UnsplashFragment.onUrlSelectionListener{

    View rootView;
    ViewPager mViewPager;
    TabLayout mTabLayout;
    TabAdapter mTabAdapter;
    /**
     * The download task reads this field when it runs, so a newer selection made before it starts
     * replaces the URL it fetches.
     */
    Uri selectedUri;
    /**
     * Written either by the gallery decode or by the download task, then passed to the listener
     * when it is not null.
     */
    Bitmap selectedBitmap;

    public interface StickerListener{
        void onStickerSelected(Bitmap stickerBitmap);
    }
    StickerListener mStickerListener;

    public void setStickerListener(StickerListener stickerListener) {
        mStickerListener = stickerListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sticker, container, false);
        initializeViews();
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Tabs are built only while the pager has no adapter, so later resumes of the same view do
        // not add the pages again.
        if (mViewPager.getAdapter() == null) {
            initializeFragments();
        }
    }
    private void initializeViews(){
        mViewPager = rootView.findViewById(R.id.viewPager);
        mTabLayout = rootView.findViewById(R.id.tabLayout);
        // The pages are this fragment's children, so they come back with its view.
        mTabAdapter = new TabAdapter(getChildFragmentManager());
    }
    private void initializeFragments(){
        StickerCloudFragment scFrag = new StickerCloudFragment();
        scFrag.setSelectionListener(this);
        GalleryFragment gFrag = new GalleryFragment();
        gFrag.setElementSelectionListener(this);
        UnsplashFragment uFrag = new UnsplashFragment();
        uFrag.setElementSelectionListener(this);
        // Order fixes the tab positions: cloud stickers first, then gallery, then Unsplash, under
        // these titles.
        mTabAdapter.addFragment(scFrag,"Stickers");
        mTabAdapter.addFragment(gFrag,"Gallery");
        mTabAdapter.addFragment(uFrag,"Unsplash");
        mViewPager.setAdapter(mTabAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }
    //from Sticker Cloud
    @Override
    public void OnStickerSelected(Uri selectedUri) {
        this.selectedUri = selectedUri;
        new BackgroundDownloadImage().execute();
    }
    //from Gallery Fragment
    @Override
    public void onSelected(Uri selectedUri, View view) {
        this.selectedUri = selectedUri;
        try {
            // Decodes on the calling thread with 500 by 500 as the requested size; a null result
            // or a missing file means the listener is not called.
            selectedBitmap = ImageUtils.decodeBitmapFromUri(getContext(),selectedUri,500,500);
            if (mStickerListener != null && selectedBitmap != null){
                mStickerListener.onStickerSelected(selectedBitmap);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onUrlSelected(Uri selectedUri, View view) {
        this.selectedUri = selectedUri;
        new BackgroundDownloadImage().execute();
    }
    /**
     * Runs the download off the main thread and reports the result in onPostExecute, which runs on
     * the main thread.
     */
    private class BackgroundDownloadImage extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... voids){
            // Uses the URL held in selectedUri at the moment the task runs, not at the moment it
            // was created.
            selectedBitmap = ImageUtils.downloadImage(selectedUri.toString());
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null bitmap means the download produced nothing, and the listener is not called.
            if (mStickerListener != null && selectedBitmap != null){
                mStickerListener.onStickerSelected(selectedBitmap);
            }
        }
    }
}
