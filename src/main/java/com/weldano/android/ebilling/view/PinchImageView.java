package com.weldano.android.ebilling.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows its picture fitted to the view; two fingers zoom it (up to 4 times), one finger pans the
 * zoomed picture, and a tap is a click. While the picture is not zoomed, sideways drags are left
 * to the parent (the pager).
 */
public class PinchImageView extends ImageView {

    /**
     * mScale always stays between 1 and MAX_SCALE.
     */
    private static final float MAX_SCALE = 4f;

    /** The user's zoom and pan, applied after fitting the picture to the view. */
    private final Matrix mZoom = new Matrix();
    private float mScale = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PinchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so mScale stays in range. With mScale 3, a pinch of 2
                // becomes 4/3, which ends at 4.
                float factor = Math.max(1f / mScale, Math.min(detector.getScaleFactor(), MAX_SCALE / mScale));
                mScale *= factor;
                // Scaling about the focus keeps the point between the fingers still.
                mZoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances run from the new point to the old, so they are negated to follow
                // the finger.
                mZoom.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor calls this before the fields are set. The null check skips that
        // first call.
        if (mScaleDetector != null) {
            mZoom.reset();
            mScale = 1f;
            applyMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pager may take the gesture only while the picture is unzoomed and one finger is
        // down.
        getParent().requestDisallowInterceptTouchEvent(mScale > 1f || event.getPointerCount() > 1);
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming after the down.
        return true;
    }

    /** Fits the picture to the view, zooms it, and keeps it covering the view where it can. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        // There is nothing to fit yet. onSizeChanged and setImageDrawable call this again later.
        if (drawable == null || getWidth() == 0) {
            return;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        // CENTER fits the whole picture to the view, keeping its aspect ratio.
        matrix.setRectToRect(bounds, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.postConcat(mZoom);
        matrix.mapRect(bounds);
        float dx = offset(bounds.left, bounds.right, getWidth());
        float dy = offset(bounds.top, bounds.bottom, getHeight());
        // The correction also goes into mZoom, so the next gesture starts from the corrected pan.
        mZoom.postTranslate(dx, dy);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /** The shift that centres a side smaller than the view, or closes a gap at its edge. */
    private static float offset(float start, float end, int size) {
        // Example: a side from 0 to 300 in a 500 view is shifted by 100, to the centre.
        if (end - start <= size) {
            return (size - start - end) / 2;
        }
        // Example: a side from 50 to 850 in a 500 view is shifted by -50, closing the gap on the
        // left.
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
