package com.ellezo.raywatermark.Watermark.viewmodel;

/**
 * Where a watermark stands: its centre (view coordinates), its scale and its rotation in degrees.
 */
public class Layer {

    /**
     * A new layer draws at its measured size and upright, because scale starts at 1 and rotation
     * at 0.
     */
    float scale = 1f;
    float rotation;
    float x, y;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Both coordinates are always set together. Entities use this as the centre of their content.
     */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
