package com.ellezo.raywatermark.Watermark.entity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.ellezo.raywatermark.Watermark.viewmodel.Layer;

/**
 * A watermark on the board: content of width x height (unscaled) drawn around the layer's centre,
 * scaled and rotated by the layer. It starts at the centre of the canvas it was made for.
 */
public abstract class WatermarkEntity {

    Layer layer;
    int canvasWidth, canvasHeight;
    float width, height;

    WatermarkEntity(Layer layer, int canvasWidth, int canvasHeight) {
        this.layer = layer;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        // This overwrites any position the layer already had. On a 720x1280 canvas every new
        // entity starts at (360, 640).
        layer.setPosition(canvasWidth / 2f, canvasHeight / 2f);
    }

    /** Draws the content centred on (0,0), before scale and rotation. */
    abstract void drawContent(Canvas canvas);

    public Layer getLayer() {
        return layer;
    }

    /**
     * A fresh PointF is returned, so changing it does not move the entity. Use moveCenterTo for
     * that.
     */
    public PointF absoluteCenter() {
        return new PointF(layer.getX(), layer.getY());
    }

    public void moveCenterTo(PointF center) {
        layer.setPosition(center.x, center.y);
    }

    /** True when (x,y) falls inside the scaled and rotated content. */
    public boolean contains(float x, float y) {
        // The point is rotated back by the layer's angle, which puts it in the upright frame of
        // the content.
        double angle = Math.toRadians(-layer.getRotation());
        float dx = x - layer.getX(), dy = y - layer.getY();
        double localX = dx * Math.cos(angle) - dy * Math.sin(angle);
        double localY = dx * Math.sin(angle) + dy * Math.cos(angle);
        float s = layer.getScale();
        // Edges count as inside. With scale 0 or empty content, only the exact centre matches.
        return Math.abs(localX) <= width * s / 2 && Math.abs(localY) <= height * s / 2;
    }

    /** Draws the entity; a non-null framePaint also draws a frame around it. */
    public void draw(Canvas canvas, Paint framePaint) {
        float s = layer.getScale();
        // The save and restore pair keeps this entity's translate, rotate and scale from reaching
        // later draws on the canvas.
        canvas.save();
        canvas.translate(layer.getX(), layer.getY());
        canvas.rotate(layer.getRotation());
        if (framePaint != null) {
            // The frame is drawn before scale(), so its stroke stays unscaled. Its size is
            // multiplied by s by hand instead.
            canvas.drawRect(-width * s / 2, -height * s / 2, width * s / 2, height * s / 2, framePaint);
        }
        canvas.scale(s, s);
        drawContent(canvas);
        canvas.restore();
    }
}
