/*
 * Stacks two bitmaps vertically into one new image; GenerateBitmap calls it repeatedly to build a
 * tall receipt picture piece by piece.
 */
package com.weldano.android.ebilling.ebbtprinter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class CombineBitmap {

    private Context mContext;

    public CombineBitmap(Context context) {
        mContext = context;
    }

    //拼接を開始
    public Bitmap toConformBitmap(Bitmap background, Bitmap foreground) {
        // A null background yields null, so a null result passes through a chain of calls.
        if (background == null) {
            return null;
        }
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();
        // The width is the wider input and the height is the sum: a 384x200 background plus a
        // 300x50 foreground gives 384x250, with the foreground's top at y=200.
        int newWidth = bgWidth > fgWidth ? bgWidth : fgWidth;
        Bitmap newbmp = Bitmap.createBitmap(newWidth, bgHeight + fgHeight, Bitmap.Config.RGB_565);
        Canvas cv = new Canvas(newbmp);
        cv.drawBitmap(background, 0, 0, null);//画进去
        cv.drawBitmap(foreground, 0, bgHeight, null);//画进去

        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        return newbmp;
    }
}
