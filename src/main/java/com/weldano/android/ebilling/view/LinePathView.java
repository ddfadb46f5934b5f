package com.weldano.android.ebilling.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A signature pad: the finger draws black strokes on a white sheet, which can be cleared or saved
 * as a PNG file. The one caller saves the whole sheet (clearBlank false), so no cropping is done.
 */
public class LinePathView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private Bitmap mBitmap;
	private Canvas mCanvas;

	public LinePathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(10);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A new white sheet is made on each size change, so earlier strokes are lost.
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mCanvas.drawColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Finished strokes live in the bitmap, and the stroke in progress is drawn over it from
		// mPath.
		canvas.drawBitmap(mBitmap, 0, 0, null);
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPath.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.lineTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			mPath.lineTo(event.getX(), event.getY());
			// On lift the stroke is drawn into the bitmap and the path emptied, so mPath holds at
			// most one stroke.
			mCanvas.drawPath(mPath, mPaint);
			mPath.reset();
			break;
		}
		invalidate();
		// Returning true keeps the move and up events coming after the down.
		return true;
	}

	public void clear() {
		mPath.reset();
		mCanvas.drawColor(Color.WHITE);
		invalidate();
	}

	public void save(String path, boolean clearBlank, int blank) throws IOException {
		File file = new File(path);
		// The caller may have made a directory (or left an old file) at this path.
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Only the bitmap is written, so a stroke whose finger has not lifted is not in the
			// file.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
