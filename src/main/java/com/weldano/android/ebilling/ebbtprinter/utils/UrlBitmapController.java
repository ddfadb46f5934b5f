package com.weldano.android.ebilling.ebbtprinter.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

/**
 * The download of utils.UrlBitmapController, plus drawing a picture (the signature) over a solid
 * background for the printer.
 */
public class UrlBitmapController extends com.weldano.android.ebilling.utils.UrlBitmapController {

    public UrlBitmapController(Handler handler) {
        super(handler);
    }

    public Bitmap drawBg4Bitmap(int color, Bitmap orginBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(orginBitmap.getWidth(), orginBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        canvas.drawBitmap(orginBitmap, 0, 0, null);
        return bitmap;
    }
}
