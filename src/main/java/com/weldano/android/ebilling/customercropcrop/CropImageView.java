/*
 * Fits the picture in the view, keeping its aspect ratio, then centres on it the largest frame of
 * the crop ratio that fits. Layout reruns when a picture is set and when the view is resized, so
 * the frame returns to the centre each time. Drags move the frame, clamped to the picture.
 * getCropImage maps the frame back to bitmap pixels and scales that part to the crop size times
 * quality.
 */
package com.weldano.android.ebilling.customercropcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted to the view under a crop frame of a fixed width-to-height ratio, as large
 * as the picture allows; a finger drags the frame over the picture.
 */
public class CropImageView extends View {

    private Drawable mDrawable;
    private int mCropWidth;
    private int mCropHeight;
    /** Where the picture is drawn. */
    private final Rect mImageRect = new Rect();
    /** The crop frame, always inside the picture. */
    private final Rect mFrame = new Rect();
    private final Paint mShade = new Paint();
    private final Paint mBorder = new Paint();
    /**
     * Updated on every event, so the first move after a touch down is measured from the down
     * point.
     */
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShade.setColor(0x99000000);
        mBorder.setColor(Color.WHITE);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setStrokeWidth(2);
    }

    /**
     * The picture and the size of the crop (its ratio, and the output size at quality 1); a height
     * of 0 or less means a square.
     */
    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        mDrawable = drawable;
        mCropWidth = cropWidth;
        // For example, a crop of 300 by 0 becomes a 300 by 300 square.
        mCropHeight = cropHeight > 0 ? cropHeight : cropWidth;
        layoutFrame();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    private void layoutFrame() {
        // Layout waits until both a picture and a measured width exist; whichever arrives last
        // triggers it.
        if (mDrawable == null || getWidth() == 0) {
            return;
        }
        // Example: a 1000 x 500 picture in a 400 x 600 view gives scale min(0.4, 1.2) = 0.4, so
        // the picture is drawn 400 x 200 with its top at 200.
        float scale = Math.min((float) getWidth() / mDrawable.getIntrinsicWidth(),
                (float) getHeight() / mDrawable.getIntrinsicHeight());
        int w = Math.round(mDrawable.getIntrinsicWidth() * scale);
        int h = Math.round(mDrawable.getIntrinsicHeight() * scale);
        mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // Continuing the example with a 300 x 200 crop: fit = min(400/300, 200/200) = 1, so the
        // frame is 300 x 200.
        float fit = Math.min((float) w / mCropWidth, (float) h / mCropHeight);
        int fw = Math.round(mCropWidth * fit);
        int fh = Math.round(mCropHeight * fit);
        mFrame.set(mImageRect.centerX() - fw / 2, mImageRect.centerY() - fh / 2,
                mImageRect.centerX() - fw / 2 + fw, mImageRect.centerY() - fh / 2 + fh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable == null) {
            return;
        }
        mDrawable.setBounds(mImageRect);
        mDrawable.draw(canvas);
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mShade);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mShade);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShade);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mShade);
        canvas.drawRect(mFrame, mBorder);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int dx = Math.round(event.getX() - mLastX);
            int dy = Math.round(event.getY() - mLastY);
            // Clamps the step so the frame stays inside mImageRect. For example, if the frame's
            // left edge is 10 px from the picture's left edge, a dx of -25 becomes -10.
            dx = Math.max(mImageRect.left - mFrame.left, Math.min(dx, mImageRect.right - mFrame.right));
            dy = Math.max(mImageRect.top - mFrame.top, Math.min(dy, mImageRect.bottom - mFrame.bottom));
            mFrame.offset(dx, dy);
            invalidate();
        }
        mLastX = event.getX();
        mLastY = event.getY();
        // Returns true for every action so that the view keeps receiving the gesture's move
        // events.
        return true;
    }

    /** The picture under the frame, quality times the crop size in pixels. */
    public Bitmap getCropImage(int quality) {
        // Requires a BitmapDrawable. One scale, taken from the widths, serves both axes because
        // the picture was drawn at its own aspect ratio.
        Bitmap source = ((BitmapDrawable) mDrawable).getBitmap();
        float scale = (float) source.getWidth() / mImageRect.width();
        Rect src = new Rect(Math.round((mFrame.left - mImageRect.left) * scale),
                Math.round((mFrame.top - mImageRect.top) * scale),
                Math.round((mFrame.right - mImageRect.left) * scale),
                Math.round((mFrame.bottom - mImageRect.top) * scale));
        // The output size ignores the frame's size on screen; quality 2 with a 300 x 200 crop
        // gives a 600 x 400 bitmap.
        Bitmap crop = Bitmap.createBitmap(mCropWidth * quality, mCropHeight * quality, Bitmap.Config.ARGB_8888);
        new Canvas(crop).drawBitmap(source, src, new Rect(0, 0, crop.getWidth(), crop.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return crop;
    }
}
