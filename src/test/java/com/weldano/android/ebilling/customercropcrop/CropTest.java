/*
 * Checks that the crop screen resizes a picture to a requested 300 by 70 frame. It writes an 800
 * by 600 JPEG to external storage and opens CropActivity on it with the size extras. It then taps
 * save and waits for the screen to finish. Finally it reads the result path and decodes that file
 * to check its dimensions.
 */
package com.weldano.android.ebilling.customercropcrop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Cropping a picture to the frame an advertisement asks for (300 by 70), as the advertisement
 * screens open the crop screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CropTest {

    @Test
    public void cropToTheAdvertisementsFrame() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The camera folder does not exist in a fresh test environment, and FileOutputStream would
        // fail without it.
        dir.mkdirs();
        File picture = new File(dir, "ad.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // The pixels do not matter; only the 800 by 600 size does, which is larger than the 300 by
        // 70 frame both ways.
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
        intent.putExtra("path_uri", picture.getAbsolutePath());
        intent.putExtra("is_crop", true);
        intent.putExtra("set_wight", 300);
        intent.putExtra("set_hight", 70);
        intent.putExtra("quality", 1);
        CropActivity crop = AppDriver.start(intent);
        crop.findViewById(R.id.save).performClick();
        // Saving may complete after the click returns, so the result is read only once the
        // activity is finishing.
        AppDriver.waitUntil(crop::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("cropImagePath");
        // The result path equals the input path, so the cropped image is written over the source
        // file.
        assertEquals(picture.getAbsolutePath(), path);
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(300, cropped.getWidth());
        assertEquals(70, cropped.getHeight());
    }
}
