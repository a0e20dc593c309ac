/*
 * Lists the top-level folders of the default Firebase Storage bucket and each folder's files.
 * Files whose path contains "sticker" are collected into a StickerFamily, which is shown in a
 * four-column grid. Tapping a cell resolves that file's download URL and passes it to the
 * SelectionListener. init runs from onResume and starts the listing through an AsyncTask. The
 * Firebase callbacks then arrive asynchronously and rebuild the adapter after each folder. The
 * stickerFamily field is shared by the listing callbacks, the adapter and the click handler, which
 * indexes its ItemList by grid position.
 */
package com.ellezo.raywatermark.Fragments.Sticker;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.ListResult;
import com.google.firebase.storage.StorageReference;
import com.ellezo.raywatermark.Fragments.Sticker.Sticker.StickerAdapter;
import com.ellezo.raywatermark.Fragments.Sticker.Sticker.StickerFamily;
import com.ellezo.raywatermark.Gallery.RecyclerItemClickListener;
import com.ellezo.raywatermark.R;

public class StickerCloudFragment extends Fragment {

    View rootView;
    RecyclerView mRecyclerView;
    private StorageReference mStorageRef;
    Boolean isFileObtained = false;
    Boolean isPrefixObtained = false;
    StickerAdapter mAdapter;
    RecyclerItemClickListener mItemClickListener;
    /**
     * Written by the listing callbacks and read by the adapter and the click handler, whose grid
     * position indexes its ItemList.
     */
    StickerFamily stickerFamily;
    /**
     * Last download URL that finished resolving, not a storage path.
     */
    Uri selectedUri;

    public interface SelectionListener{
        void OnStickerSelected(Uri selectedUri);
    }
    SelectionListener mSelectionListener;

    public void setSelectionListener(SelectionListener selectionListener) {
        mSelectionListener = selectionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sticker_cloud, container, false);
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // init runs on every resume, so the adapter and storage listing are set up again each
        // time the fragment resumes, and the touch listener replaces the last one.
        init();
    }
    private void init(){
        mRecyclerView = rootView.findViewById(R.id.recycler_sticker);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // enables Drawing cache for smooth scrolling
        mRecyclerView.setDrawingCacheEnabled(true);
        // Keeps up to 20 off-screen cell views before they are recycled.
        int cacheSize = 20;
        mRecyclerView.setItemViewCacheSize(cacheSize);
        // Root reference of the default bucket, where getFiles starts its listing.
        mStorageRef = FirebaseStorage.getInstance().getReference();

        // init runs on every resume, so the previous touch listener is removed before a new one is
        // added; otherwise each tap would reach one handler per resume.
        mRecyclerView.removeOnItemTouchListener(mItemClickListener);
        mRecyclerView.addOnItemTouchListener(mItemClickListener = new RecyclerItemClickListener(getContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getDownloadUrl is asynchronous, so selection is reported only once the URL
                // resolves; no failure listener is attached, so a failed lookup reports nothing.
                stickerFamily.ItemList.get(position).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        selectedUri = uri;
                        if (mSelectionListener != null){
                            mSelectionListener.OnStickerSelected(selectedUri);
                        }
                    }
                });
            }
            // Long presses have no effect.
            @Override public void onItemLongClick(View view, int position) {
            }
        }));

        // Starts getFiles off the main thread; listAll only starts the requests, and their results
        // arrive later in the Task callbacks.
        new BackgroundGetFiles().execute();
    }
    /**
     * The pre- and post-execute hooks only call super; all the work is the call to getFiles.
     */
    private class BackgroundGetFiles extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... voids){
            getFiles();
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
    private void getFiles(){
        // In the root listing, prefixes are folders and items are files; only the folders are used
        // here.
        mStorageRef.listAll().addOnSuccessListener(new OnSuccessListener<ListResult>() {
            @Override
            public void onSuccess(ListResult listResult) {
                for (StorageReference item :listResult.getPrefixes()) {
                    // The inner callback reads this field, not a local, so it adds to whichever
                    // family the field holds when that folder's listing returns.
                    stickerFamily = new StickerFamily(item);
                    item.listAll().addOnSuccessListener(new OnSuccessListener<ListResult>() {
                        @Override
                        public void onSuccess(ListResult listResult) {
                            for (StorageReference item :listResult.getItems()) {
                                // Only files whose full path contains "sticker" are added, but
                                // every file is printed.
                                if (item.getPath().contains("sticker"))
                                    stickerFamily.addNewItem(item);
                                System.out.println("item name = " + item.getName() + " item bucket = " + item.getBucket());
                            }
                            // Runs once per folder listing, so the grid is rebuilt after each
                            // folder returns.
                            updateAdapter();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            System.out.println("exception = " + e);
                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                System.out.println("exception = " + e);
            }
        });
    }
    /**
     * Builds a new adapter around the current family and replaces the RecyclerView's adapter, then
     * requests a layout pass.
     */
    private void updateAdapter(){
        System.out.println("updateAdapter");
        mAdapter = new StickerAdapter(getContext(), stickerFamily);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.requestLayout();
    }
}
