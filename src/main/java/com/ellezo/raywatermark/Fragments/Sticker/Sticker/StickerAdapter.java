/*
 * Grid adapter over a StickerFamily's items. Each bind asks the item for its download address,
 * which arrives as a Task, and once it arrives Picasso loads the image into the cell. With no
 * family set the count is zero, so the grid can exist before any data.
 */
package com.ellezo.raywatermark.Fragments.Sticker.Sticker;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.ellezo.raywatermark.R;
import com.squareup.picasso.Picasso;

/**
 * Sticker grid: each cell shows the image of one storage item of the family.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    Context mContext;
    StickerFamily mStickerFamily;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public ViewHolder(@NonNull View view) {
            super(view);
            img = view.findViewById(R.id.item_img);
        }
    }

    public StickerAdapter(Context context, StickerFamily stickerFamily) {
        mContext = context;
        mStickerFamily = stickerFamily;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The Picasso load runs in the Task's success listener, which Tasks calls on the main
        // thread by default. No failure listener is added, so no image loads for that cell when
        // the address can't be obtained.
        mStickerFamily.getItemList().get(position).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                // fit() waits for the cell's size before scaling, and centerInside keeps the whole
                // image visible at its own aspect ratio.
                Picasso.get().load(uri).fit().centerInside().into(holder.img);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStickerFamily == null ? 0 : mStickerFamily.getItemList().size();
    }
}
