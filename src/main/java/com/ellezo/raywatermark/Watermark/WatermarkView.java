/*
 * Holds the entities in list order: later ones are drawn on top and hit first. One selected entity
 * gets the frame, takes scale and rotate calls, and moves when dragged. Touch handling keeps the
 * previous pointer position between events for drag offsets, and the last press for double-tap
 * detection. onDraw copes with no background, but saveBitmap and backgroundRect read mBackground
 * and need it set.
 */
package com.ellezo.raywatermark.Watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ellezo.raywatermark.Watermark.entity.WatermarkEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the background photo (fitted and centred) with the watermark entities over it. A touch
 * selects the entity under the finger, a drag moves it, and saveBitmap stamps the entities on
 * the photo at its own size.
 */
public class WatermarkView extends View {

    public interface WatermarkViewCallback {
        void onEntitySelected(WatermarkEntity entity);
        void onEntityDoubleTap(WatermarkEntity entity);
    }

    WatermarkViewCallback mCallback;
    Bitmap mBackground;
    List<WatermarkEntity> mEntities = new ArrayList<>();
    WatermarkEntity mSelectedEntity;
    // the entity the last touch went down on, and when, to tell a double tap
    WatermarkEntity mLastTouched;
    long mLastDownTime;
    /**
     * Updated on every event, including the press, so the first move measures from the press
     * point.
     */
    float mLastX, mLastY;
    Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        // The stroke width is in pixels; this paint is passed only to the selected entity's draw.
        mFramePaint.setStrokeWidth(3);
        mFramePaint.setColor(Color.WHITE);
    }

    public void setWatermarkViewCallback(WatermarkViewCallback callback) {
        this.mCallback = callback;
    }

    public void setBackgroundBitmap(Context context, Bitmap bitmap) {
        mBackground = bitmap;
        invalidate();
    }

    public List<WatermarkEntity> getEntities() {
        // This is the live list, so changes to it change what the view draws.
        return mEntities;
    }

    public void addEntity(WatermarkEntity entity) {
        mEntities.add(entity);
        // A new entity becomes the selection, so scale and rotate apply to it at once.
        mSelectedEntity = entity;
        invalidate();
    }

    public void addEntityAndPosition(WatermarkEntity entity) {
        // Uses the view's current size, so before layout it centres the entity at (0, 0).
        entity.moveCenterTo(new PointF(getWidth() / 2f, getHeight() / 2f));
        addEntity(entity);
    }

    public void scale(Float scale) {
        if (mSelectedEntity != null) {
            mSelectedEntity.getLayer().setScale(scale);
            invalidate();
        }
    }

    public void rotate(Float rotation) {
        if (mSelectedEntity != null) {
            mSelectedEntity.getLayer().setRotation(rotation);
            invalidate();
        }
    }

    public void deletedSelectedEntity() {
        // With nothing selected, remove(null) leaves the list unchanged.
        mEntities.remove(mSelectedEntity);
        mSelectedEntity = null;
        invalidate();
    }

    /** The photo at its own size with the watermarks where they stand over it, without frame. */
    public Bitmap saveBitmap() {
        // Canvas needs a mutable bitmap, so a mutable ARGB_8888 copy is drawn on and the
        // background itself stays unchanged.
        Bitmap result = mBackground.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        RectF shown = backgroundRect();
        // With scale applied before translate, a view point p maps to k·(p − left). For a 4000 px
        // photo shown 1000 px wide from left = 40, k = 4 and view x = 540 lands at pixel 2000. One
        // k serves both axes because the fitted rectangle keeps the photo's aspect ratio.
        float k = mBackground.getWidth() / shown.width();
        canvas.scale(k, k);
        canvas.translate(-shown.left, -shown.top);
        for (WatermarkEntity entity : mEntities) {
            // A null paint leaves the selection frame out of the saved image.
            entity.draw(canvas, null);
        }
        return result;
    }

    // where the photo is shown: fitted into the view and centred
    RectF backgroundRect() {
        // The smaller ratio makes the photo fit both ways. A 4000x3000 photo in a 1080x1920 view
        // gives min(0.27, 0.64) = 0.27, so it is shown 1080x810 with its top at (1920 − 810) / 2 =
        // 555.
        float fit = Math.min((float) getWidth() / mBackground.getWidth(), (float) getHeight() / mBackground.getHeight());
        float w = mBackground.getWidth() * fit, h = mBackground.getHeight() * fit;
        return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBackground != null) {
            // A null source rectangle draws the whole bitmap, scaled into the fitted rectangle.
            canvas.drawBitmap(mBackground, null, backgroundRect(), mBitmapPaint);
        }
        for (WatermarkEntity entity : mEntities) {
            entity.draw(canvas, entity == mSelectedEntity ? mFramePaint : null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                WatermarkEntity touched = null;
                // topmost first
                for (int i = mEntities.size() - 1; i >= 0 && touched == null; i--) {
                    if (mEntities.get(i).contains(x, y)) touched = mEntities.get(i);
                }
                // A double tap is two presses on the same entity within the system double-tap
                // timeout, timed from press to press. A press on empty space sets mLastTouched to
                // null, which breaks the pair.
                boolean doubleTap = touched != null && touched == mLastTouched
                        && event.getEventTime() - mLastDownTime <= ViewConfiguration.getDoubleTapTimeout();
                mLastTouched = touched;
                mLastDownTime = event.getEventTime();
                // A press on empty space clears the selection.
                mSelectedEntity = touched;
                if (mCallback != null && touched != null) {
                    if (doubleTap) {
                        mCallback.onEntityDoubleTap(touched);
                    } else {
                        mCallback.onEntitySelected(touched);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSelectedEntity != null) {
                    PointF center = mSelectedEntity.absoluteCenter();
                    // The entity moves by the pointer's change since the last event, so it keeps
                    // its offset from the finger instead of jumping its centre to it.
                    mSelectedEntity.moveCenterTo(new PointF(center.x + x - mLastX, center.y + y - mLastY));
                }
                break;
        }
        mLastX = x;
        mLastY = y;
        invalidate();
        // Returning true for every event keeps the move events arriving after the press.
        return true;
    }
}
