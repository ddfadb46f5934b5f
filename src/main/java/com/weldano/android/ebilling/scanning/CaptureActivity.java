package com.weldano.android.ebilling.scanning;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.weldano.android.ebilling.R;

import java.io.IOException;

/**
 * The barcode scanner: shows the camera's preview and decodes its frames until one holds a code.
 * The code goes back with result code 1, as extra "barCode" for tag "" and "result" for the tags
 * "getBar" and "billing". When the camera can't be opened it answers RESULT_OK, which the callers
 * take for a refused camera.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	private Camera camera;
	private SurfaceHolder holder;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() answers null when there is no back-facing camera. It throws when the
			// camera is in use or refused. Both end in the null branch.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		// On a return to the screen the surface may still exist, and surfaceCreated won't fire
		// again. The preview is started here instead.
		if (holder.getSurface() != null && holder.getSurface().isValid()) {
			surfaceCreated(holder);
		}
	}

	@Override
	protected void onPause() {
		// The callback is cleared before release, so no frame arrives for a released camera.
		// Releasing in onPause frees the camera for other apps.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// The surface can appear before onResume has opened the camera, or after opening failed.
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}

	/** Decodes one NV21 frame: its first width*height bytes are the luminance. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		String code;
		try {
			code = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return;
		} finally {
			// Runs after every attempt, found or not, so no reader state carries over to the next
			// frame.
			reader.reset();
		}
		// Stops further frames from sending a second result while the activity finishes.
		camera.setPreviewCallback(null);
		Intent intent = new Intent();
		// A missing tag (null) also gets "result". Only an empty tag gets "barCode".
		intent.putExtra("".equals(getIntent().getStringExtra("tag")) ? "barCode" : "result", code);
		setResult(1, intent);
		finish();
	}
}
