/*
 * Binds a FontList to a RecyclerView, creating each row in code as a FontView rather than
 * inflating a layout. Each bind hands the row the Font at its position, and the FontView then
 * loads that typeface on its own. The row count is the size of the list.
 */
package com.ellezo.raywatermark.Font;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One FontView row per font of the list.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
    Context mContext;
    FontList mFontList;

    public class ViewHolder extends RecyclerView.ViewHolder {
        FontView fontView;

        public ViewHolder(@NonNull FontView view) {
            super(view);
            fontView = view;
        }
    }

    public FontAdapter(Context context, FontList fontList) {
        mContext = context;
        mFontList = fontList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FontView view = new FontView(mContext);
        // RecyclerView children need RecyclerView.LayoutParams; these make each row span the full
        // width and take its text height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A recycled row gets the new font here. FontView.setFont ignores the Font it already
        // shows, so rebinding the same row doesn't start a second download.
        holder.fontView.setFont(mFontList.get(position));
    }

    @Override
    public int getItemCount() {
        return mFontList.size();
    }
}
