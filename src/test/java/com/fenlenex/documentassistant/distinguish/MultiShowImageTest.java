package com.fenlenex.documentassistant.distinguish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.fenlenex.documentassistant.AppDriver;
import com.fenlenex.documentassistant.activity.MainActivity;
import com.fenlenex.documentassistant.module.distinguish.activity.MultiShowImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 20: MultiShowImageActivity started by its public start method: rotate, crop, save; the
 * result carries the edited copy's path and the position it was given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiShowImageTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void rotateCropSaveReturnsThePathAndPosition() throws Exception {
        // a 300 x 200 photo: red left half, blue right half
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.BLUE);
        // The clip limits the red fill to x 0-149, and blue stays on x 150-299.
        canvas.clipRect(0, 0, 150, 200);
        canvas.drawColor(Color.RED);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "page2.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, so the colour checks below use thresholds, not exact values.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        Activity caller = driver.start(new Intent(driver.app, MainActivity.class));
        // Position 2 must come back unchanged in the result's "pos" extra.
        MultiShowImageActivity.startMultiShowImageActivityForResult(caller, file.getAbsolutePath(), 2, 9);
        driver.pump();
        Activity editor = driver.top();
        assertTrue(editor instanceof MultiShowImageActivity);

        // rotated a quarter turn to the left: 200 x 300, blue on top
        driver.click("iv_rotate");
        // After a left quarter turn, the blue right half becomes the top 150 rows and the red half
        // the bottom 150.
        assertEquals(200, shown().getWidth());
        // crop: the two right corners of the frame dragged to the middle
        driver.click("iv_split");
        ImageView crop = driver.find("iv_crop");
        // The points are in the rotated 200 x 300 bitmap. Moving both right corners to x 100 keeps
        // the left 100 columns at full height.
        drag(crop, 200, 0, 100, 0);
        drag(crop, 200, 300, 100, 300);
        driver.click("btn_sure");
        assertEquals(100, shown().getWidth());
        assertEquals(300, shown().getHeight());

        driver.click("btn_save");
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(2, result.getIntExtra("pos", -1));
        // The edited copy goes to the external cache under the picked file's name, and the picked
        // file is not overwritten.
        assertEquals(new File(driver.app.getExternalCacheDir(), "page2.jpg").getAbsolutePath(), result.getStringExtra("path"));
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("path"));
        assertEquals(100, saved.getWidth());
        assertEquals(300, saved.getHeight());
        // (50, 50) lies in the blue top and (50, 250) in the red bottom, so the direction of the
        // turn is still visible after the crop.
        assertTrue(Color.blue(saved.getPixel(50, 50)) > 200 && Color.red(saved.getPixel(50, 250)) > 200);
        // the picked photo itself is left as it was
        assertEquals(300, BitmapFactory.decodeFile(file.getAbsolutePath()).getWidth());
        // Saving finishes the editor and returns to the caller.
        assertTrue(driver.top() == caller);

        // a photo that is gone leaves nothing to edit: the screen closes again
        MultiShowImageActivity.startMultiShowImageActivityForResult(caller, new File(file.getParentFile(), "gone.jpg").getAbsolutePath(), 3, 9);
        // Position 3 goes with a path to a file that does not exist.
        driver.pump();
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.top() == caller);
    }

    private Bitmap shown() {
        return ((android.graphics.drawable.BitmapDrawable) driver.<ImageView>find("iv_content").getDrawable()).getBitmap();
    }

    /** A finger dragging the crop frame's corner at bitmap point (x0, y0) to (x1, y1). */
    private void drag(ImageView crop, float x0, float y0, float x1, float y1) {
        float[] p = {x0, y0, x1, y1};
        // Bitmap points are mapped through the view's image matrix, so the touches land on them
        // however the view scales the image.
        crop.getImageMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, p[2], p[3], 0));
        driver.pump();
    }
}
