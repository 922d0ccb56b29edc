package com.fenlenex.documentassistant.distinguish;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.fenlenex.documentassistant.AppDriver;
import com.fenlenex.documentassistant.module.distinguish.activity.ShowImageActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Steps the tests of jobs 15-17 share: a signed-in user at home, tables drawn as photos, the album. */
final class DataSteps {
    /** The scores table of the tests: column 1 holds numbers (one with letters), row 3 their total. */
    static final String[][] SCORES = {{"7", "12"}, {"8", "30"}, {"9", "abc"}, {"Total", ""}};

    private DataSteps() {
    }

    /** First start (consent), then log in through LoginActivity; ends on the home screen. */
    static void home(AppDriver driver, String phone) {
        driver.agreeToConsent();
        driver.logIn(phone);
    }

    /**
     * A photo of a ruled table (white paper, black 3 px rules, 30 px text, 160 x 60 px cells) in
     * the public Pictures folder, on a sheet of w x h px.
     */
    static File photo(String name, int w, int h, String[][] rows) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint rule = new Paint();
        rule.setStrokeWidth(3);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(30);
        text.setTextAlign(Paint.Align.CENTER);
        // With 2 columns and 4 rows the grid spans x 40–360 and y 40–280; text is centred in each
        // column on a baseline 41 px below the row's top.
        int x0 = 40, y0 = 40, cw = 160, ch = 60;
        for (int r = 0; r <= rows.length; r++) {
            canvas.drawLine(x0, y0 + r * ch, x0 + cw * rows[0].length, y0 + r * ch, rule);
        }
        for (int c = 0; c <= rows[0].length; c++) {
            canvas.drawLine(x0 + c * cw, y0, x0 + c * cw, y0 + ch * rows.length, rule);
        }
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                canvas.drawText(rows[r][c], x0 + c * cw + cw / 2f, y0 + r * ch + 41, text);
            }
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A template folder as the app keeps one (template/自定义模板/<slot>/<name>/): the photo, the
     * table's cells (data.dat), a digits check of column 1, a range check (1 to 100) of column 0 and
     * the sum of column 1 into the last cell (rules.dat). Returns the folder.
     */
    static File template(AppDriver driver, String name, File photo, String[][] rows) throws Exception {
        // The slot folder is the lower-case MD5 of the name, so a name always lands in the same
        // slot.
        File dir = new File(driver.app.getExternalFilesDir("template"),
                "自定义模板/" + EncryptUtils.encryptMD5ToString(name).toLowerCase() + "/" + name);
        FileUtils.copy(photo, new File(dir, "base_img.jpg"));
        StringBuilder cells = new StringBuilder();
        StringBuilder column = new StringBuilder();
        StringBuilder first = new StringBuilder();
        // Cell i is row i / 2, column i % 2, so every row needs 2 entries. For SCORES, column 1
        // less its last cell is 1, 3, 5; cell 7 is the sum target; column 0 is 0, 2, 4, 6.
        for (int i = 0; i < rows.length * 2; i++) {
            // Texts go into the JSON as they are, so they must hold no quote or backslash.
            cells.append(i == 0 ? "" : ",").append(String.format("{\"start_row\":%d,\"end_row\":%d,\"start_col\":%d,"
                    + "\"end_col\":%d,\"text\":\"%s\"}", i / 2, i / 2, i % 2, i % 2, rows[i / 2][i % 2]));
            if (i % 2 == 1 && i < rows.length * 2 - 1) {
                column.append(column.length() == 0 ? "" : ",").append(tag(i));
            }
            if (i % 2 == 0) {
                first.append(first.length() == 0 ? "" : ",").append(tag(i));
            }
        }
        // 360 = 40 + 2 × 160 is the right edge; the bottom is 40 + 60 per row, 280 for four rows.
        // repeat needs at least one row.
        FileIOUtils.writeFileFromString(new File(dir, "data.dat"), "{\"width\":400,\"height\":560,\"vertical\":true,"
                + "\"tables\":[{\"type\":\"table_with_line\",\"position\":[40,40,360,40,360," + (40 + 60 * rows.length)
                + ",40," + (40 + 60 * rows.length) + "],\"table_rows\":" + rows.length + ",\"table_cols\":2,"
                + "\"height_of_rows\":[60" + ",60".repeat(rows.length - 1) + "],\"width_of_cols\":[160,160],"
                + "\"table_cells\":[" + cells + "]}]}");
        FileIOUtils.writeFileFromString(new File(dir, "rules.dat"), "{\"distinguishRules\":[{\"name\":\"成绩\",\"type\":1,"
                + "\"indexList\":[" + column + "]},{\"name\":\"序号\",\"type\":3,\"min\":1,\"max\":100,\"indexList\":["
                + first + "]}],\"calculateRules\":[{\"name\":\"合计\",\"type\":0,\"dataType\":1,"
                + "\"targetIndex\":" + tag(rows.length * 2 - 1) + ",\"indexList\":[" + column + "]}],\"extractRules\":[]}");
        return dir;
    }

    private static String tag(int index) {
        // A tag names table 0 and one cell by its index.
        return "{\"tablePos\":0,\"type\":\"table\",\"index\":" + index + ",\"text\":\"\"}";
    }

    /** Home's camera entry, "from album", then the photo in the picker: the image screen opens. */
    static void pick(AppDriver driver, File photo) {
        driver.click("iv_camera");
        choose(driver, photo);
        // A closing image screen can still be on top; only one that is not finishing counts.
        driver.waitFor(() -> driver.top() instanceof ShowImageActivity && !driver.top().isFinishing());
        ImageView image = driver.find("iv_content");
        driver.waitFor(() -> image.getDrawable() != null);
    }

    /** "From album" on the sheet shown, then the photo in the picker. */
    static void choose(AppDriver driver, File photo) {
        driver.click("tv_album");
        driver.tapText(photo.getAbsolutePath());
    }

    /** The image screen's "选择模板": the local templates open; tapping one makes it the current one. */
    static void useTemplate(AppDriver driver, String name) {
        driver.click("tv_template");
        View row = driver.findText(name);
        // Climbs from the name's text to the first ancestor with a click listener, the row; one
        // must exist.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        driver.waitFor(() -> driver.top() instanceof ShowImageActivity);
    }

    /** "识别" on the image screen; waits for the data screen of the given class. */
    static void recognise(AppDriver driver, Class<?> screen) {
        driver.click("btn_distinguish");
        // screen is the data screen, vertical or horizontal, that the table's shape should open.
        driver.waitFor(() -> screen.isInstance(driver.top()));
    }
}
