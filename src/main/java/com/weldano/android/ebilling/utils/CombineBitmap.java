/*
 * Stacks two bitmaps vertically into one new RGB_565 bitmap, and can write a bitmap as PNG into
 * the app's private files directory. toConformBitmap puts the first image at the top-left and the
 * second directly below it. saveBitmap uses the Context kept from construction both for the file
 * path and for its failure toast.
 */
package com.weldano.android.ebilling.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class CombineBitmap {
	private Context mContext;
	public CombineBitmap(Context mContext) {
		this.mContext = mContext;
	}
	/**
	 * 垂直合并两个bitmap，宽度取两者中较大的
	 */
	public Bitmap toConformBitmap(Bitmap bitmap1,Bitmap bitmap2){  
        Bitmap newbmp = null;  
        if(bitmap1 ==null){  
            return newbmp;  
        }  
    	int h = bitmap1.getHeight();

        int h2 = bitmap2.getHeight();
        int w1 = bitmap1.getWidth();
        int w2 = bitmap2.getWidth();
        int w=0;
        if(w1>w2)
        	w = w1;
        else
        	w = w2;
        
        Bitmap.Config config = Bitmap.Config.RGB_565;
        // Width is the wider input and height is the sum of both: a 300x100 over a 200x50 gives
        // 300x150, with the second image drawn at y=100 and the strip to its right left as
        // created.
        newbmp = Bitmap.createBitmap(w,h+h2, config);
          
        Canvas cv = new Canvas(newbmp);  
        cv.drawBitmap(bitmap1, 0, 0, null);  
        cv.drawBitmap(bitmap2, 0,h, null);  
        cv.save(Canvas.ALL_SAVE_FLAG);  
        cv.restore();  

        return newbmp;  
    } 

	
	
	private String saveBitmap(Bitmap bm) {
		// Every call writes the same temp.png and deletes any earlier copy first.
		String path = mContext.getFilesDir().getAbsolutePath() + "/temp.png";
		File file = new File(path);
		if(file.exists())
			file.delete();
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			if (bm.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		return path;
	}
}
