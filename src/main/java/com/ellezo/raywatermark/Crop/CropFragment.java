/*
 * Hosts a cropping view and a CropSizeChooser; choosing a size sets the crop frame's ratio. An
 * image URI can be given before the view exists: it is kept and loaded into the crop view on
 * resume. cropImage crops the current image asynchronously, saves the result through ImageUtils,
 * and reports both URIs to the CropListener. It then shows the cropped image, so a second crop
 * starts from the first crop's output.
 */
package com.ellezo.raywatermark.Crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.ellezo.raywatermark.R;
import com.squareup.picasso.Picasso;

public class CropFragment extends Fragment implements CropSizeChooser.SizeListener {

    CropListener cropListener;
    View rootView;
    Uri uri;
    CropImageView cropImageView;
    CropSizeChooser cropSizeChooser;

    public void setCropListener(CropListener cropListener) {
        this.cropListener = cropListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_crop, container, false);

        initializeViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Views are looked up again on each resume and the chooser's listener is set again.
        initializeViews();

        if (uri != null)
            setUri(uri);
    }

    private void initializeViews() {
        cropImageView = rootView.findViewById(R.id.cropImageView);
        cropSizeChooser = rootView.findViewById(R.id.crop_size_choser);

        cropSizeChooser.setSizeListener(this);
    }

    public void setUri(Uri uri) {

        this.uri = uri;
        // The view is null before onCreateView; the URI is still kept, so onResume can load it
        // later.
        if (cropImageView != null) {
            Picasso.get().load(uri).into(cropImageView);
        }
    }

    @Override
    public void onSizeSelected(CropProperty cropProperty) {
        // An aspect ratio of -1 selects free-form cropping; any other value uses the Point's x and
        // y as the width and height parts of the ratio.
        if (cropProperty.getAspectRatio() == -1)
            cropImageView.setCropMode(CropImageView.CropMode.FREE);
        else
            cropImageView.setCustomRatio(cropProperty.aspectSize.x, cropProperty.aspectSize.y);
    }

    public void cropImage(){
        // Crops the URI last set, not necessarily what Picasso has finished loading; the callbacks
        // arrive later.
        cropImageView.crop(uri).execute(new CropCallback() {
            @Override
            public void onSuccess(Bitmap cropped) {
                Uri croppedUri = ImageUtils.saveBitmapToStorage(cropped);
                // cropListener must be set before cropImage is called, or this line throws
                // NullPointerException.
                cropListener.onCropped(uri,croppedUri);

                // Later crops work on the saved result instead of the original.
                uri = croppedUri;
                Picasso.get().load(uri).into(cropImageView);
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only printed; the listener hears nothing and uri is unchanged.
                System.out.println("onerrror  ="+e);
            }
        });
    }


    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        setUri(uri);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On the first attach the view does not exist yet, so this only re-stores uri.
        setUri(uri);
    }

    public interface CropListener{
        void onCropped(Uri originalUri, Uri croppedUri);
    }

}
