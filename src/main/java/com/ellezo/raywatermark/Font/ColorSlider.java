/*
 * Draws the colours as equal-width vertical bands and turns touches into a selected index, passing
 * the chosen colour to the listener. Drawing, touch handling and getSelectedColor all read mColors
 * and mSelected. getSelectedColor and a touch both index into mColors, so setColors needs a
 * non-empty array before either is used.
 */
package com.ellezo.raywatermark.Font;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of equal colour swatches; the selected one is drawn full height, the others inset.
 */
public class ColorSlider extends View {

    int[] mColors = new int[0];
    int mSelected = 0;
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ColorChangeListener mListener;

    public interface ColorChangeListener {
        void onColorChanged(int color);
    }

    public ColorSlider(Context context) {
        super(context);
    }

    public ColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        mColors = colors;
        // Selection resets to the first swatch so the index fits the new array.
        mSelected = 0;
        invalidate();
    }

    public void setColorChangeListener(ColorChangeListener listener) {
        mListener = listener;
    }

    public int getSelectedColor() {
        return mColors[mSelected];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bands share the width evenly, for example 300 px and 6 colours give 50 px each.
        float w = (float) getWidth() / mColors.length;
        // Unselected bands run from a fifth of the height down to four fifths of it; the selected
        // band fills the full height.
        float inset = getHeight() / 5f;
        for (int i = 0; i < mColors.length; i++) {
            mPaint.setColor(mColors[i]);
            float d = i == mSelected ? 0 : inset;
            canvas.drawRect(i * w, d, (i + 1) * w, getHeight() - d, mPaint);
        }
    }

    /**
     * A press selects the swatch under it and reports it; a release reports only if the finger
     * ended on another swatch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Moves are ignored but still return true, so the view keeps receiving the gesture through
        // to its release.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP)
            return true;
        // The touch x maps to a band index: x = 149 of 300 px with 6 colours gives 2.98, so band
        // 2. The clamp keeps a finger past either edge on the first or last band, for example x =
        // -60 gives -1 and becomes 0.
        int i = Math.max(0, Math.min(mColors.length - 1, (int) (event.getX() * mColors.length / getWidth())));
        boolean changed = i != mSelected;
        mSelected = i;
        invalidate();
        // A press always reports, even on the swatch already selected; a release reports only
        // after a change.
        if ((action == MotionEvent.ACTION_DOWN || changed) && mListener != null)
            mListener.onColorChanged(mColors[i]);
        return true;
    }
}
