/*
 * Holds one mutable image Uri, the item type GalleryAdapter loads into each row.
 */
package com.ellezo.raywatermark.Gallery;

import android.net.Uri;

public class ImageModel {
  Uri uri;

  public ImageModel(Uri uri) {
    this.uri = uri;
  }

  public void setUri(Uri uri) {
    this.uri = uri;
  }

  public Uri getUri() {
    return uri;
  }
}
