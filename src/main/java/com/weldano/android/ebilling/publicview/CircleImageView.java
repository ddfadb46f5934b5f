package com.weldano.android.ebilling.publicview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to the largest circle that fits the view, e.g. an avatar.
 * The picture is first drawn as a plain ImageView would draw it (scale type, padding) and then
 * painted through a circle.
 */
public class CircleImageView extends ImageView {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // An off-screen bitmap the size of the view. The shader reads from it, so it is made
            // again on every non-zero size change.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(mBitmap);
            mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first non-zero size or while there is no drawable.
        if (getDrawable() == null || mBitmap == null) {
            return;
        }
        // Cleared each frame so areas the new picture leaves uncovered don't keep the old one.
        mBitmap.eraseColor(Color.TRANSPARENT);
        // The ImageView draws into the bitmap instead of the screen; only the circle below reaches
        // the screen.
        super.onDraw(mBitmapCanvas);
        // For example, a 200x120 view gives radius 60, centred at (100, 60).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
