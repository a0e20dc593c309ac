package com.ellezo.raywatermark.Watermark.entity;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ellezo.raywatermark.Watermark.viewmodel.Font;
import com.ellezo.raywatermark.Watermark.viewmodel.TextLayer;

/**
 * A text watermark drawn in its layer's font; the font size is a fraction of the canvas width.
 */
public class TextEntity extends WatermarkEntity {

    /**
     * One anti-aliased paint serves both measuring and drawing, so the measured size matches the
     * drawn text.
     */
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The text is measured once, here. Later changes to the layer's text or font do not update
     * width or height.
     */
    public TextEntity(TextLayer textLayer, int canvasWidth, int canvasHeight) {
        super(textLayer, canvasWidth, canvasHeight);
        Font font = textLayer.getFont();
        paint.setColor(font.getColor());
        paint.setTypeface(font.getTypeface());
        // The size is a fraction of the canvas width, so 0.075 on a 720-px canvas gives 54-px
        // text.
        paint.setTextSize(font.getSize() * canvasWidth);
        width = paint.measureText(textLayer.getText());
        // The ascent is negative, so this covers the whole line box from ascent to descent, not
        // only the glyphs.
        height = paint.descent() - paint.ascent();
    }

    @Override
    void drawContent(Canvas canvas) {
        // baseline placed so that the text's ascent..descent box is centred on (0,0)
        canvas.drawText(((TextLayer) layer).getText(), -width / 2, -height / 2 - paint.ascent(), paint);
    }
}
