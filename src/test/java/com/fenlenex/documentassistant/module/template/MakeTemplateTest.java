package com.fenlenex.documentassistant.module.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlenex.documentassistant.AppDriver;
import com.fenlenex.documentassistant.activity.LoginActivity;
import com.fenlenex.documentassistant.module.template.activity.ShowImageActivity;
import com.fenlenex.documentassistant.module.template.activity.VerticalDistinguishTemplateActivity;
import com.fenlenex.documentassistant.widget.photoview.singlefinger.PhotoEditView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Job 13: make a template from a photo of a table. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeTemplateTest {
    private static final String PHONE = "13900139000";
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void makeATemplateFromAPhoto() throws Exception {
        logIn();
        // a 3x5 table photographed sideways, with a blank strip on the right and a stain under it
        File photo = drawTable("table.png", new String[][]{
                {"1", "12", "30"}, {"2", "4", "25"}, {"3", "8", "7.5"}, {"4", "6", "45"}, {"Total", "", ""}});
        driver.start(new Intent(driver.app, ShowImageActivity.class).putExtra("imagePath", photo.getAbsolutePath()));
        ImageView content = driver.find("iv_content");
        driver.waitFor(() -> content.getDrawable() != null);
        assertEquals(420, bitmap(content).getHeight());

        // rotate turns it upright; crop cuts the blank strip (the photo becomes portrait)
        driver.click("iv_rotate");
        assertEquals(Color.BLACK, bitmap(content).getPixel(20, 100));
        driver.click("iv_split");
        ImageView crop = driver.find("iv_crop");
        float[] corners = {420, 0, 420, 420};
        crop.getImageMatrix().mapPoints(corners);
        float cut = 60 * crop.getImageMatrix().mapRadius(1);
        drag(crop, corners[0], corners[1], corners[0] - cut, corners[1]);
        drag(crop, corners[2], corners[3], corners[2] - cut, corners[3]);
        driver.click("btn_sure");
        assertEquals(360, bitmap(content).getWidth(), 2);

        // mask the stain
        driver.click("iv_shelter");
        PhotoEditView shelter = driver.find("iv_shelter_content");
        RectF shown = shelter.getDisplayRect();
        float s = shown.width() / bitmap(content).getWidth();
        drag(shelter, shown.left + 160 * s, shown.top + 360 * s, shown.left + 210 * s, shown.top + 410 * s);
        driver.click("btn_sure");
        assertEquals(Color.WHITE, bitmap(content).getPixel(185, 385));

        driver.click("btn_distinguish");
        driver.waitFor(() -> driver.top() instanceof VerticalDistinguishTemplateActivity);
        RelativeLayout cells = driver.find("rl_content");
        assertEquals("Total", cell(cells, "Total").getText().toString());
        driver.screenshot("make-template-editor");
    }

    private void logIn() {
        driver.start(new Intent(driver.app, LoginActivity.class));
        driver.type("et_phone", PHONE);
        driver.click("tv_send_code");
        driver.waitFor(() -> driver.server.lastSmsCode(PHONE) != null);
        driver.type("et_code", driver.server.lastSmsCode(PHONE));
        driver.click("btn_login");
        driver.waitFor(() -> driver.top() == null);
    }

    private static TextView cell(RelativeLayout cells, String text) {
        for (int i = 0; i < cells.getChildCount(); i++) {
            TextView cell = (TextView) cells.getChildAt(i);
            if (cell.getText().toString().equals(text)) {
                return cell;
            }
        }
        throw new AssertionError("no cell " + text);
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
        driver.pump();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A ruled table (cells 100x60, text 24 px) drawn turned a quarter clockwise, as a sideways photo. */
    private static File drawTable(String name, String[][] rows) throws Exception {
        Bitmap table = Bitmap.createBitmap(420, 420, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(table);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
        ink.setColor(Color.BLACK);
        ink.setStrokeWidth(3);
        ink.setTextSize(24);
        for (int r = 0; r <= rows.length; r++) {
            canvas.drawLine(20, 20 + r * 60, 320, 20 + r * 60, ink);
        }
        for (int c = 0; c <= 3; c++) {
            canvas.drawLine(20 + c * 100, 20, 20 + c * 100, 20 + rows.length * 60, ink);
        }
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < 3; c++) {
                canvas.drawText(rows[r][c], 20 + c * 100 + 20, 20 + r * 60 + 40, ink);
            }
        }
        canvas.drawRect(170, 370, 200, 400, ink);
        Matrix quarter = new Matrix();
        quarter.postRotate(90);
        Bitmap sideways = Bitmap.createBitmap(table, 0, 0, 420, 420, quarter, true);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            sideways.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
