/*
 * Fetches the photo list from the Unsplash API once per fragment instance, keeps a small and a
 * regular address for each photo, and shows the small ones in a three-column grid; a tap reports
 * the regular address. The fetch and view creation can finish in either order. onCreateView shows
 * whatever mPhotos holds, and onPostExecute refreshes the grid only when a view exists, so either
 * order ends with the list shown.
 */
package com.ellezo.raywatermark;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.raywatermark.Gallery.GalleryAdapter;
import com.ellezo.raywatermark.Gallery.ImageModel;
import com.ellezo.raywatermark.Gallery.RecyclerItemClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Grid of the photos listed by the Unsplash API; a tap reports the photo's web address.
 */
public class UnsplashFragment extends Fragment {

    public interface onUrlSelectionListener {
        void onUrlSelected(Uri uri, View view);
    }

    onUrlSelectionListener mListener;
    RecyclerView mRecyclerView;
    /**
     * One {small, regular} pair of addresses per photo; empty until the list is fetched.
     */
    ArrayList<Uri[]> mPhotos = new ArrayList<>();

    public void setElementSelectionListener(onUrlSelectionListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once per fragment; a recreated view shows the list already fetched.
        new BackgroundGetPhotos().execute(System.getProperty("unsplash.api", "https://api.unsplash.com")
                + "/photos?client_id=" + getString(R.string.unsplash_access_key));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Index 1 is the regular address; the grid shows index 0. Both come from mPhotos,
                // so positions line up.
                if (mListener != null)
                    mListener.onUrlSelected(mPhotos.get(position)[1], view);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        // Before the fetch completes mPhotos is empty, so the grid starts empty.
        showPhotos();
        return mRecyclerView;
    }

    private void showPhotos() {
        ArrayList<ImageModel> imageModels = new ArrayList<>();
        for (Uri[] photo : mPhotos)
            imageModels.add(new ImageModel(photo[0]));
        // A fresh adapter is built on every call instead of notifying the old one. The context
        // comes from the RecyclerView itself.
        mRecyclerView.setAdapter(new GalleryAdapter(imageModels, false, mRecyclerView.getContext()));
    }

    private class BackgroundGetPhotos extends AsyncTask<String, Void, ArrayList<Uri[]>> {
        @Override
        protected ArrayList<Uri[]> doInBackground(String... urls) {
            ArrayList<Uri[]> photos = new ArrayList<>();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                try {
                    InputStream in = connection.getInputStream();
                    // The response is expected to be a JSON array at top level, and the whole body
                    // is read as one token.
                    JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    in.close();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject photoUrls = array.getJSONObject(i).getJSONObject("urls");
                        // Each photo's urls object needs both "small" and "regular"; if one is
                        // missing getString throws and the whole list is dropped.
                        photos.add(new Uri[]{Uri.parse(photoUrls.getString("small")), Uri.parse(photoUrls.getString("regular"))});
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                System.out.println("Unsplash request failed: " + e);
                // Clearing drops photos parsed before the failure, so an error shows an empty
                // grid. The result is never null.
                photos.clear();
            }
            return photos;
        }

        @Override
        protected void onPostExecute(ArrayList<Uri[]> photos) {
            // onPostExecute runs on the main thread. mRecyclerView is still null if the result
            // arrives before onCreateView.
            mPhotos = photos;
            if (mRecyclerView != null)
                showPhotos();
        }
    }
}
