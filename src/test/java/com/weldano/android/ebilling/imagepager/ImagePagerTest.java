/*
 * Drives ImagePagerActivity with three small JPEG files written to external storage, started on
 * the middle photo with the extras the product editor sends. The test swipes to the last photo,
 * deletes it through the popup sheet behind the right title action, and checks the counter, the
 * current page and the list handed back on back press. The photo helper has to run before the
 * intent is built, because the URLs carry the files' absolute paths.
 */
package com.weldano.android.ebilling.imagepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The full-screen image viewer as the product editor opens it on a product's photos: paging
 * through them and deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerTest {

    @Test
    public void pageThroughAndDeleteAPhoto() throws Exception {
        ArrayList<String> urls = new ArrayList<String>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            urls.add("file://" + photo(name).getAbsolutePath());
        }
        // As the product editor opens it when the second photo is tapped while editing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
        // The intent gets a fresh list, and urls stays unchanged for the expected result at the
        // end.
        intent.putExtra("image_urls", new ArrayList<String>(urls));
        // The index is zero-based, so index 1 is the second of three photos and the counter reads
        // 2/3.
        intent.putExtra("image_index", 1);
        intent.putExtra("is_local", true);
        intent.putExtra("from", "AddProductActivity");
        ImagePagerActivity pager = AppDriver.start(intent);
        assertTrue(AppDriver.texts(pager).contains("2/3"));

        AppDriver.swipeLeft(pager.findViewById(R.id.pager));
        assertTrue(AppDriver.texts(pager).contains("3/3"));

        pager.findViewById(R.id.eb_tv_right).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        sheet.findViewById(R.id.delete_photo).performClick();
        // Idling the main looper runs any work the delete posted before the counter and the pager
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // After the third photo of three is deleted, two remain and the pager stays on the last
        // one: index 1, shown as 2/2.
        assertTrue(AppDriver.texts(pager).contains("2/2"));
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());

        pager.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
        // The result holds the first two URLs in their original order, without c.jpg.
        assertEquals(Arrays.asList(urls.get(0), urls.get(1)),
                shadowOf(pager).getResultIntent().getStringArrayListExtra("list"));
    }

    private static File photo(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // mkdirs creates the folder if it is missing. Its result is ignored, so a folder that
        // already exists is fine.
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // A blank 40×30 bitmap compressed as JPEG at quality 90 is enough for a file that decodes
        // as an image.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }
}
