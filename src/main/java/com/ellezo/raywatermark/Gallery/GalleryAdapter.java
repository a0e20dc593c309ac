/*
 * Shows a list of ImageModel entries in a RecyclerView. Each row inflates gallery_item, and
 * binding loads the entry's Uri with Picasso, fitted and center-cropped into the row's ImageView.
 * When the small flag is set, each bound image is sized to 50 dp square before loading. The
 * caller's list is kept by reference through listInit, so getItemCount and binding read whatever
 * that list holds at the time.
 */
package com.ellezo.raywatermark.Gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.raywatermark.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>{
  private List<ImageModel> imageList;
  Boolean isSmall=false;
  Context mContext;

  public class ViewHolder extends RecyclerView.ViewHolder{

    private ImageView img;

    public ViewHolder(@NonNull View view) {
      super(view);
      img=view.findViewById(R.id.item_img);
    }
  }

  public GalleryAdapter(List<ImageModel> imageList, Boolean isSmall, Context context) {
    this.imageList = listInit(imageList);
    this.isSmall=isSmall;
    this.mContext=context;
  }

  @NonNull
  @Override
  public GalleryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item,parent,false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull GalleryAdapter.ViewHolder holder, int position) {
    if(isSmall) {
      // The size is set before the load because Picasso's fit() waits for the view's measured size
      // and resizes to it.
      holder.img.getLayoutParams().width = Utils.dp2px(50);
      holder.img.getLayoutParams().height = Utils.dp2px(50);
    }
    Picasso.get().load(imageList.get(position).getUri()).fit().centerCrop().into(holder.img);
  }

  @Override
  public int getItemCount() {
    return imageList.size();
  }

  /**
   * Returns its argument unchanged, so the adapter shares the caller's list rather than holding
   * its own copy.
   */
  public List<ImageModel> listInit(List<ImageModel> input){
    return input;
  }
}
