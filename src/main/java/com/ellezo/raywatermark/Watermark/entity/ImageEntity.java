/*
 * A bitmap watermark whose width and height are set once at construction. drawContent fills a
 * width-by-height rectangle centred on the origin of the canvas it is given.
 */
package com.ellezo.raywatermark.Watermark.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ellezo.raywatermark.Watermark.viewmodel.Layer;

/**
 * A picture watermark (QR code, sticker, photo), first sized to fit within half the canvas.
 */
public class ImageEntity extends WatermarkEntity {

    Bitmap bitmap;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ImageEntity(Layer layer, Bitmap bitmap, int canvasWidth, int canvasHeight) {
        super(layer, canvasWidth, canvasHeight);
        this.bitmap = bitmap;
        // The bitmap is scaled up or down to fit within half the canvas. A 500x500 bitmap on a
        // 1080x1920 canvas gives min(1.08, 1.92) = 1.08, so it becomes 540x540.
        float fit = Math.min(canvasWidth / 2f / bitmap.getWidth(), canvasHeight / 2f / bitmap.getHeight());
        width = bitmap.getWidth() * fit;
        height = bitmap.getHeight() * fit;
    }

    @Override
    void drawContent(Canvas canvas) {
        // A null source rectangle draws the whole bitmap into the centred rectangle.
        canvas.drawBitmap(bitmap, null, new RectF(-width / 2, -height / 2, width / 2, height / 2), paint);
    }
}
