/*
 * Drives the photo picker end to end. setUp writes three JPEGs with different modification times
 * into the camera folder and registers the media provider. Each test asks PickPhotoManager for
 * photos, starts the picker from the intent the host started for result, and taps check boxes in
 * the grid or in the full-screen preview. It then hands each result back by hand: receiveResult
 * for the preview, onActivityResult for the manager. The listener appends the chosen paths to
 * picked, so the assertions see them in the order they were reported.
 */
package com.weldano.android.ebilling.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.photopicker.provider.OnPickPhotoListener;
import com.weldano.android.ebilling.photopicker.provider.PickPhotoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picking photos from the device's storage, as a screen with photos runs it through
 * PickPhotoManager: the grid, the full-screen preview, and the caller's limit.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /**
     * Modified at 1000, 2000 and 3000 seconds. The grid lists newest first, so position 0 is
     * newest and position 2 is oldest, as the tests rely on.
     */
    private File oldest;
    private File middle;
    private File newest;
    private Activity host;
    private PickPhotoManager manager;
    /** The request code the manager opened the picker with. */
    private int pickRequest;
    /**
     * Filled only by the listener built in openPicker. JUnit makes a new instance for each test,
     * so it starts empty every time.
     */
    private final List<String> picked = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // Registers MediaProvider under the "media" authority so the picker's queries for images
        // are answered from the files written below.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        oldest = photo(camera, "a.jpg", 1000);
        middle = photo(camera, "b.jpg", 2000);
        newest = photo(camera, "c.jpg", 3000);
        // The activity the manager starts the picker from; its shadow records that start so
        // openPicker can take the intent and request code.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new PickPhotoManager(host);
    }

    @Test
    public void pickTwoPhotosOneInTheGridOneInThePreview() {
        // The caller has 8 of its 10 photos, so 2 more may be picked.
        PhotoPickerActivity picker = openPicker(2, 10);
        GridView grid = (GridView) picker.findViewById(R.id.grid);
        // One grid cell for each of the three photos written in setUp.
        assertEquals(3, grid.getChildCount());
        assertEquals("完成", text(picker, R.id.complete));

        check(grid, 0);
        // The complete button carries the number checked so far in parentheses.
        assertEquals("完成（1）", text(picker, R.id.complete));

        // Tapping the oldest photo previews all three from it.
        grid.getChildAt(2).findViewById(R.id.iv_photo).performClick();
        // Robolectric records the started preview but does not run it, so the test starts it
        // through AppDriver.
        Intent previewIntent = shadowOf(picker).getNextStartedActivity();
        PhotoPagerActivity preview = AppDriver.start(previewIntent);
        // Opened from the oldest photo, which is the last of three, so the pager shows 3/3.
        assertTrue(AppDriver.texts(preview).contains("3/3"));
        // The right-hand button checks the photo being previewed; the count rising to 2 shows it
        // joined the one checked in the grid.
        preview.findViewById(R.id.img_right).performClick();
        assertEquals("完成（2）", text(preview, R.id.complete));
        preview.findViewById(R.id.complete).performClick();
        assertTrue(preview.isFinishing());

        // The preview's result goes to the picker by hand, and the picker finishes on it.
        shadowOf(picker).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(picker.isFinishing());
        // pickRequest is the code saved in openPicker; the manager needs it to match its own
        // request.
        manager.onActivityResult(pickRequest, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Newest first because it was checked first in the grid, then the oldest from the preview.
        assertEquals(Arrays.asList(newest.getAbsolutePath(), oldest.getAbsolutePath()), picked);
    }

    @Test
    public void noMoreThanTheCallerAllows() {
        // One more photo is allowed, while the toast names the caller's total of 5.
        PhotoPickerActivity picker = openPicker(1, 5);
        GridView grid = (GridView) picker.findViewById(R.id.grid);
        check(grid, 0);
        // The second check is refused, so the count stays at 1.
        check(grid, 1);

        assertEquals("最多选择5张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成（1）", text(picker, R.id.complete));
        picker.findViewById(R.id.complete).performClick();
        manager.onActivityResult(pickRequest, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(Arrays.asList(newest.getAbsolutePath()), picked);
    }

    /**
     * num is how many may still be picked and all is the caller's total. The picker is returned
     * only after the main looper has idled, so its grid has loaded.
     */
    private PhotoPickerActivity openPicker(int num, int all) {
        manager.pickPhotos(num, all, new OnPickPhotoListener() {
            @Override
            public void onPhotosSelected(List<String> photos) {
                picked.addAll(photos);
            }

            @Override
            public void onPhotoReseized(List<String> photos) {
            }
        });
        // Taken from the host's shadow before the picker exists, keeping both the intent and the
        // request code.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        pickRequest = request.requestCode;
        PhotoPickerActivity picker = AppDriver.start(request.intent);
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static void check(GridView grid, int position) {
        grid.getChildAt(position).findViewById(R.id.iv_check).performClick();
        // Idling runs the posted work that updates the complete button before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setLastModified takes milliseconds, so the seconds given are multiplied by 1000, for example
     * 3000 becomes 3,000,000.
     */
    private static File photo(File dir, String name, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        file.setLastModified(modified * 1000);
        return file;
    }
}
