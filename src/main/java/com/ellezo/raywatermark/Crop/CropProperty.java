/*
 * Holds one crop option: the ratio used for the preview and the free-mode test, the label shown
 * under the preview, and the width and height parts passed to the crop view. The fields are public
 * and mutable, so changing a shared instance affects every view that holds it.
 */
package com.ellezo.raywatermark.Crop;

import android.graphics.Point;

public class CropProperty {

    /**
     * -1 marks free-form cropping in CropFragment.onSizeSelected.
     */
    public float aspectRatio;
    public String aspectName;
    /**
     * x and y are passed as the width and height parts of a custom crop ratio.
     */
    public Point aspectSize;

    public CropProperty(float aspectRatio, String aspectName, Point aspectSize) {
        this.aspectRatio = aspectRatio;
        this.aspectName = aspectName;
        this.aspectSize = aspectSize;
    }


    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public String getAspectName() {
        return aspectName;
    }

    public void setAspectName(String aspectName) {
        this.aspectName = aspectName;
    }

    public Point getAspectSize() {
        return aspectSize;
    }

    public void setAspectSize(Point aspectSize) {
        this.aspectSize = aspectSize;
    }
}
