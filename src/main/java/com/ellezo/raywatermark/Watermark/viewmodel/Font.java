package com.ellezo.raywatermark.Watermark.viewmodel;

import android.graphics.Typeface;

/**
 * Look of a text watermark. The size is a fraction of the canvas width (0.075 is 7.5%); a null
 * typeface means the default one.
 */
public class Font {

    int color;
    /**
     * This is a fraction of the canvas width, not pixels: 0.075 on a 720-px canvas is 54 px.
     */
    float size;
    Typeface typeface;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
