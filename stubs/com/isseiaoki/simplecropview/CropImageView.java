// Stand-in for SimpleCropView's CropImageView (com.isseiaoki.simplecropview), which no registry serves: an
// ImageView that draws the largest centred frame of the chosen ratio and crops that frame out of an image.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;

import java.io.InputStream;

/**
 * The frame here stays fixed at the centre; the library's frame can be dragged and resized by
 * touch, and its crop uses wherever the user left it.
 */
public class CropImageView extends ImageView {

    public enum CropMode { FREE }

    // 0 means free: the frame is the whole image.
    int mRatioX = 0;
    int mRatioY = 0;
    Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint mDimPaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mDimPaint.setColor(0x88000000);
    }

    /**
     * Any mode clears the ratio here, so the frame becomes the whole image; the library's modes
     * also include fixed ratios and a square, which this enum lacks.
     */
    public void setCropMode(CropMode mode) {
        mRatioX = 0;
        mRatioY = 0;
        invalidate();
    }

    public void setCustomRatio(int x, int y) {
        mRatioX = x;
        mRatioY = y;
        invalidate();
    }

    /** The largest frame of ratio x:y centred in the rectangle (whole rectangle when free). */
    static RectF frame(RectF r, int x, int y) {
        float w = r.width();
        float h = r.height();
        if (x > 0 && y > 0) {
            if (w * y > h * x)
                w = h * x / y;
            else
                h = w * y / x;
        }
        float left = r.left + (r.width() - w) / 2;
        float top = r.top + (r.height() - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null)
            return;
        RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(image);
        image.offset(getPaddingLeft(), getPaddingTop());
        RectF frame = frame(image, mRatioX, mRatioY);
        canvas.save();
        canvas.clipOutRect(frame);
        canvas.drawRect(image, mDimPaint);
        canvas.restore();
        canvas.drawRect(frame, mFramePaint);
    }

    public CropRequest crop(Uri uri) {
        return new CropRequest(uri, mRatioX, mRatioY);
    }

    public class CropRequest {
        Uri uri;
        int ratioX;
        int ratioY;

        CropRequest(Uri uri, int ratioX, int ratioY) {
            this.uri = uri;
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }

        public void execute(final CropCallback callback) {
            new AsyncTask<Void, Void, Bitmap>() {
                Throwable error;

                @Override
                protected Bitmap doInBackground(Void... voids) {
                    try {
                        InputStream in = getContext().getContentResolver().openInputStream(uri);
                        Bitmap source = BitmapFactory.decodeStream(in);
                        in.close();
                        RectF f = frame(new RectF(0, 0, source.getWidth(), source.getHeight()), ratioX, ratioY);
                        int w = Math.round(f.width());
                        int h = Math.round(f.height());
                        return Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
                    } catch (Exception e) {
                        error = e;
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (bitmap != null)
                        callback.onSuccess(bitmap);
                    else
                        callback.onError(error);
                }
            }.execute();
        }
    }
}
