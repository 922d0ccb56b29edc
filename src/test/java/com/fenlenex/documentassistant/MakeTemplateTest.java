/*
 * Drives the app through making a custom template from a photo, under Robolectric with native
 * graphics so the drawn pictures hold real pixels. Each test draws a ruled table into a bitmap
 * with table(). It writes the bitmap to the public Pictures folder with save() so the album picker
 * lists it, opens the custom-template sheet with openTemplates(), and picks the photo through
 * pick() and choose(). It then edits the image, recognises it, adds rules with addRule(),
 * dragCells() and saveRule(), saves, and reads data.dat and rules.dat back with Gson. cell() maps
 * a table index to its view, and the indices count row by row over the drawn grid.
 */
package com.fenlenex.documentassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.fenlenex.documentassistant.activity.MainActivity;
import com.fenlenex.documentassistant.bean.AssembleTag;
import com.fenlenex.documentassistant.bean.DistinguishData;
import com.fenlenex.documentassistant.bean.RulesData;
import com.fenlenex.documentassistant.module.template.activity.HorzontialDistinguishTemplateActivity;
import com.fenlenex.documentassistant.module.template.activity.LocalTemplateActivity;
import com.fenlenex.documentassistant.module.template.activity.ShowImageActivity;
import com.fenlenex.documentassistant.module.template.activity.VerticalDistinguishTemplateActivity;
import com.fenlenex.documentassistant.widget.SelectView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Job 13: make a template from a photo of a table, in the portrait and the landscape editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeTemplateTest {
    /**
     * One account serves both tests; its remaining recognition count on the test server is read
     * and set through this number.
     */
    private static final String PHONE = "13900139000";
    @Rule
    public final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        // Clears the camera photo that the second test hands to the picker, so it cannot reach a
        // later test.
        ImageSelectorActivity.cameraPhotoForTest = null;
    }

    @Test
    public void makeATemplateFromAPhoto() throws Exception {
        driver.logIn(PHONE);
        // a 3x5 table photographed sideways, with a blank strip on the right and a stain under it
        Bitmap table = table(420, 420, new String[][]{
                {"1", "12", "30"}, {"2", "4", "25"}, {"3", "8", "7.5"}, {"4", "6", "45"}, {"Total", "", ""}});
        // The stain covers x 170 to 200 and y 370 to 400, below the grid, which ends at y 320 (20
        // + 5 rows x 60), and left of the blank strip from x 320 to 420.
        new Canvas(table).drawRect(170, 370, 200, 400, new Paint());
        Matrix quarter = new Matrix();
        // A positive angle turns (x, y) into (-y, x), so createBitmap moves the blank strip from
        // the right edge to the bottom of the 420 x 420 photo.
        quarter.postRotate(90);
        File photo = save(Bitmap.createBitmap(table, 0, 0, 420, 420, quarter, true), "table.png");
        openTemplates();
        driver.click("tv_create");
        ImageView content = pick(photo);

        // rotate turns it upright; crop cuts the blank strip (the photo becomes portrait)
        driver.click("iv_rotate");
        // Pixel (20, 100) lies on the grid's left rule, x = 20, of the upright drawing; black
        // there shows the rotation restored that orientation.
        assertEquals(Color.BLACK, bitmap(content).getPixel(20, 100));
        driver.click("iv_split");
        ImageView crop = driver.find("iv_crop");
        // These are the top and bottom corners of the right edge in bitmap pixels, mapped in place
        // to view coordinates so each drag starts on a crop handle.
        float[] corners = {420, 0, 420, 420};
        crop.getImageMatrix().mapPoints(corners);
        // mapRadius(1) is the view's scale per bitmap pixel, so cut equals 60 bitmap pixels on
        // screen. Moving both right corners left by it takes the width from 420 to 360, within the
        // assert's 2 px. The grid, which ends at x 320, stays whole.
        float cut = 60 * crop.getImageMatrix().mapRadius(1);
        driver.drag(crop, corners[0], corners[1], corners[0] - cut, corners[1]);
        driver.drag(crop, corners[2], corners[3], corners[2] - cut, corners[3]);
        driver.click("btn_sure");
        assertEquals(360, bitmap(content).getWidth(), 2);

        // mask the stain
        assertEquals(Color.BLACK, bitmap(content).getPixel(185, 385));
        // The last four numbers are a rectangle in bitmap pixels that covers the stain with 10 px
        // to spare on each side; the check below samples its centre (185, 385).
        driver.mask(bitmap(content).getWidth(), 160, 360, 210, 410);
        assertEquals(Color.WHITE, bitmap(content).getPixel(185, 385));

        driver.click("btn_distinguish");
        driver.waitFor(() -> driver.top() instanceof VerticalDistinguishTemplateActivity);
        // The server must hold 2 after this successful recognition; the other test expects 3 after
        // one that found no table.
        assertEquals(2, driver.server.findUser(PHONE).un_use_count);
        RelativeLayout cells = driver.find("rl_content");
        SelectView select = driver.find("select_view");
        // With three columns, index = row x 3 + column: 12 is row 4, column 0 (Total), and 8 is
        // row 2, column 2 (7.5).
        assertEquals("Total", cell(cells, 12).getText().toString());
        assertEquals("7.5", cell(cells, 8).getText().toString());

        // edit a cell
        driver.click("ll_input");
        // The two ll_input clicks bracket the edit; the tap on cell 8 opens the text dialog that
        // et_content and btn_positive fill.
        driver.tap(select, cell(cells, 8));
        driver.type("et_content", "15");
        driver.click("btn_positive");
        driver.click("ll_input");

        // check rules: digits over the second column (a double tap and drag), a range over the
        // third, a fixed value on one cell (a tap)
        dragCells(select, cell(cells, 1), cell(cells, 10));
        driver.click("ll_dis_rule");
        // tv_number is saved as type 1, tv_area as type 3 and tv_fixed as type 2, as the rules.dat
        // check below confirms.
        driver.click("tv_number");
        saveRule("数量");
        dragCells(select, cell(cells, 2), cell(cells, 11));
        driver.click("ll_dis_rule");
        driver.click("tv_area");
        driver.type("et_start", "0");
        driver.type("et_end", "50");
        driver.click("btn_positive");
        saveRule("单价");
        // A check rule has no target cell; only cell 12 is picked.
        addRule("ll_dis_rule", null, cell(cells, 12));
        driver.click("tv_fixed");
        driver.type("et_content", "Total");
        driver.click("btn_positive");
        saveRule("合计行");

        // calculation rules: the sum of the second column, a custom formula over two cells
        addRule("ll_cal_rule", cell(cells, 13), cell(cells, 1), cell(cells, 4), cell(cells, 7), cell(cells, 10));
        // Each picked cell shows its zero-based place in the pick order: 10 was the fourth, hence
        // [3]. The formula's data[0] and data[1] count the same way.
        assertEquals("[3]", cell(cells, 10).getText().toString());
        driver.click("tv_sum");
        saveRule("合计");
        // Target 14 is the empty cell under column 2; here data[0] is cell 1 (12) and data[1] is
        // cell 2 (30).
        addRule("ll_cal_rule", cell(cells, 14), cell(cells, 1), cell(cells, 2));
        driver.click("tv_custom");
        driver.click("tv_number");
        // The ##name line carries the rule's name, which the save dialog then shows in et_name.
        driver.type("et_content", "##name 金额\ndata[0] * data[1]");
        driver.click("btn_check");
        // btn_check asks for a count, set to 2, the number of picked cells; confirming must raise
        // the 校验通过 toast.
        driver.type("et_count", "2");
        driver.click("btn_positive");
        assertEquals("校验通过", ShadowToast.getTextOfLatestToast());
        driver.click("btn_save");
        assertEquals("金额", driver.<TextView>find("et_name").getText().toString());
        driver.click("btn_positive");
        // Records the editor with every rule in place, before the template is saved.
        driver.screenshot("make_template_editor");

        driver.click("btn_save");
        driver.type("et_doc_name", "进货单");
        driver.click("btn_positive");
        driver.waitFor(() -> driver.top() instanceof LocalTemplateActivity);
        assertTrue(LocalTemplateTest.findText(driver.find("rlv_data"), "进货单") != null);
        // Each template is stored as template/自定义模板/<slot>/<name>; slots[0] works because this
        // test's template is the only one saved.
        File[] slots = new File(driver.app.getExternalFilesDir("template"), "自定义模板").listFiles();
        File saved = new File(slots[0], "进货单");
        assertTrue(new File(saved, "base_img.jpg").isFile());
        DistinguishData data = GsonUtils.fromJson(FileIOUtils.readFile2String(new File(saved, "data.dat")), DistinguishData.class);
        // The stored width is the cropped one, 360, not the photo's 420.
        assertEquals(360, data.getWidth());
        assertEquals("15", data.getTables().get(0).getTable_cells().get(8).getText());
        RulesData rules = GsonUtils.fromJson(FileIOUtils.readFile2String(new File(saved, "rules.dat")), RulesData.class);
        // describe() lists name, type and cell indices for each check rule, in the order they were
        // saved.
        assertEquals("[数量 1 [1, 4, 7, 10], 单价 3 [2, 5, 8, 11], 合计行 2 [12]]", describe(rules.getDistinguishRules()));
        // The range rule's upper bound is the 50 typed into et_end.
        assertEquals(50f, rules.getDistinguishRules().get(1).getMax(), 0);
        assertEquals("Total", rules.getDistinguishRules().get(2).getData());
        RulesData.CalculateRule sum = rules.getCalculateRules().get(0);
        RulesData.CalculateRule custom = rules.getCalculateRules().get(1);
        // Sum rules are type 0 and the custom formula is type 4; each target index is the cell
        // tapped before the picked ones.
        assertEquals("合计 0 13 [1, 4, 7, 10]", sum.getName() + " " + sum.getType() + " " + sum.getTargetIndex().getIndex() + " " + indexes(sum.getIndexList()));
        assertEquals("金额 4 14 [1, 2]", custom.getName() + " " + custom.getType() + " " + custom.getTargetIndex().getIndex() + " " + indexes(custom.getIndexList()));
        assertEquals("##name 金额\ndata[0] * data[1]", custom.getCmd());
    }

    @Test
    public void noTableOrNoCountEndInAMessageThenAWideTableGoesToTheLandscapeEditor() throws Exception {
        driver.logIn(PHONE);
        // the camera: a tall page of text without a table, with a stain
        Bitmap page = Bitmap.createBitmap(240, 600, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        Paint ink = new Paint();
        ink.setTextSize(24);
        new Canvas(page).drawText("abc 12 Total", 40, 100, ink);
        // The stain covers x 100 to 140 and y 400 to 440; (120, 420) is its centre.
        new Canvas(page).drawRect(100, 400, 140, 440, ink);
        // The picker's camera path returns this file, so tv_camera below yields the page without a
        // real camera.
        ImageSelectorActivity.cameraPhotoForTest = save(page, "page.png").getAbsolutePath();
        openTemplates();
        driver.click("tv_create");
        driver.click("tv_camera");
        driver.waitFor(() -> driver.top() instanceof ShowImageActivity);
        ImageView content = driver.find("iv_content");
        driver.waitFor(() -> bitmap(content) != null);
        // masked where it shows, though the page fits the view's height, not its width
        driver.mask(240, 90, 390, 150, 450);
        assertEquals(Color.WHITE, bitmap(content).getPixel(120, 420));
        driver.click("btn_distinguish");
        driver.waitFor(() -> "未识别到表格，请重新拍摄".equals(ShadowToast.getTextOfLatestToast()));
        // A recognition that found no table leaves the count at 3.
        assertEquals(3, driver.server.findUser(PHONE).un_use_count);

        // another photo from the album, but no count left
        File photo = save(table(540, 260, new String[][]{{"12", "30", "7.5", "4", "Total"}, {"1", "2", "3", "4", ""}, {"5", "6", "7", "8", ""}}), "wide.png");
        // With the count at zero, the next recognition stops with the 识别次数不足 toast.
        driver.server.findUser(PHONE).un_use_count = 0;
        driver.click("btn_retry");
        pick(photo);
        // Waiting for width 540 makes the checks run on the new picture, not on the 240 px page.
        driver.waitFor(() -> bitmap(content).getWidth() == 540);
        driver.click("btn_distinguish");
        driver.waitFor(() -> "识别次数不足，请先购买".equals(ShadowToast.getTextOfLatestToast()));

        // with a count again: the wide table opens the horizontal editor, and a sum is kept
        driver.server.grant(PHONE, 1, "");
        driver.click("btn_distinguish");
        driver.waitFor(() -> driver.top() instanceof HorzontialDistinguishTemplateActivity);
        RelativeLayout cells = driver.find("rl_content");
        // With five columns, index = row x 5 + column: 4 is Total in row 0, and 6 is row 1, column
        // 1.
        assertEquals("Total", cell(cells, 4).getText().toString());
        driver.click("ll_input");
        driver.tap(driver.find("select_view"), cell(cells, 6));
        driver.type("et_content", "20");
        driver.click("btn_positive");
        driver.click("ll_input");
        // Target 9 is row 1's empty last cell; cells 5 to 8 are that row's first four cells.
        addRule("ll_cal_rule", cell(cells, 9), cell(cells, 5), cell(cells, 6), cell(cells, 7), cell(cells, 8));
        driver.click("tv_sum");
        saveRule("小计");
        // the name dialog closed without saving: leaving still asks first
        driver.click("btn_save");
        // This btn_negative dismisses the name dialog, so nothing is stored and iv_back must ask
        // the unsaved-exit question; the next btn_negative keeps the editor open.
        driver.click("btn_negative");
        driver.click("iv_back");
        assertEquals("数据尚未保存，确定要退出吗？", driver.<TextView>find("tv_message").getText().toString());
        driver.click("btn_negative");
        driver.click("btn_save");
        driver.type("et_doc_name", "宽表");
        driver.click("btn_positive");
        driver.waitFor(() -> driver.top() instanceof LocalTemplateActivity);
        assertTrue(LocalTemplateTest.findText(driver.find("rlv_data"), "宽表") != null);
        // The folder layout is the same as in the first test: first slot, then the template's
        // name.
        File saved = new File(new File(driver.app.getExternalFilesDir("template"), "自定义模板").listFiles()[0], "宽表");
        DistinguishData data = GsonUtils.fromJson(FileIOUtils.readFile2String(new File(saved, "data.dat")), DistinguishData.class);
        assertEquals("20", data.getTables().get(0).getTable_cells().get(6).getText());
        RulesData.CalculateRule sum = GsonUtils.fromJson(FileIOUtils.readFile2String(new File(saved, "rules.dat")), RulesData.class).getCalculateRules().get(0);
        assertEquals("小计 0 9 [5, 6, 7, 8]", sum.getName() + " " + sum.getType() + " " + sum.getTargetIndex().getIndex() + " " + indexes(sum.getIndexList()));

        // a picture that cannot be read: the image screen closes again
        File broken = new File(photo.getParentFile(), "broken.jpg");
        // The .jpg holds text, which cannot be decoded as a picture.
        FileIOUtils.writeFileFromString(broken, "不是图片");
        // After saving, the templates list is on top, so its add-custom sheet is opened again.
        driver.click("tv_add_custom");
        driver.click("tv_create");
        choose(broken);
        driver.waitFor(() -> driver.top() instanceof LocalTemplateActivity);
        // On the failed load the image screen closes and the list is on top again.
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }

    /** Picks the picture in the album, from the sheet that offers camera or album. */
    private ImageView pick(File picture) {
        // Returns only once the image view holds a bitmap, so callers can read pixels right away.
        choose(picture);
        driver.waitFor(() -> driver.top() instanceof ShowImageActivity);
        ImageView content = driver.find("iv_content");
        driver.waitFor(() -> bitmap(content) != null);
        return content;
    }

    /** "From album" on the sheet, then the picture in the picker. */
    private void choose(File picture) {
        // The picker entry is found by the file's absolute path.
        driver.click("tv_album");
        driver.tapText(picture.getAbsolutePath());
    }

    private void openTemplates() {
        // Opens home, its template entry, the 自定义模板 category and its add button, leaving the
        // create sheet (tv_create) to the caller.
        driver.start(new Intent(driver.app, MainActivity.class));
        driver.click("iv_template");
        LocalTemplateTest.tapRow(driver, "rlv_menu", "自定义模板");
        driver.click("tv_add_custom");
    }

    /** Starts adding a rule: for a calculation rule its target cell first, then its cells (taps). */
    private void addRule(String tool, TextView target, TextView... picked) {
        driver.click(tool);
        driver.click("tv_add");
        SelectView select = driver.find("select_view");
        // A calculation rule needs a target first. btn_positive passes the prompt, the tap picks
        // the target, and the second btn_positive confirms it before any source cell is tapped.
        if (target != null) {
            driver.click("btn_positive");
            driver.tap(select, target);
            driver.click("btn_positive");
        }
        for (TextView cell : picked) {
            driver.tap(select, cell);
        }
        // Clicking the tool again ends the picking; the caller then chooses the rule type and
        // names it.
        driver.click(tool);
    }

    /**
     * Names the rule being added and confirms its dialog; it is called after the rule type is
     * chosen.
     */
    private void saveRule(String name) {
        driver.type("et_name", name);
        driver.click("btn_positive");
    }

    /** A double tap on the first cell and a drag to the last selects the cells between. */
    private void dragCells(SelectView select, TextView from, TextView to) {
        driver.click("ll_dis_rule");
        driver.click("tv_add");
        // These are cell centres: a 100 px wide cell at left 0 gives x0 = 50. They are the cells'
        // layout positions used as the select view's coordinates, so both views must share one
        // origin.
        float x0 = from.getLeft() + from.getWidth() / 2f, y0 = from.getTop() + from.getHeight() / 2f;
        // DOWN and UP on the first cell come before the drag from it to the last cell.
        driver.touch(select, MotionEvent.ACTION_DOWN, x0, y0);
        driver.touch(select, MotionEvent.ACTION_UP, x0, y0);
        driver.drag(select, x0, y0, to.getLeft() + to.getWidth() / 2f, to.getTop() + to.getHeight() / 2f);
    }

    /**
     * Yields e.g. [数量 1 [1, 4, 7, 10], ...]: name, type and cell indices for each rule, joined by
     * List.toString.
     */
    private static String describe(List<RulesData.DistinguishRule> rules) {
        List<String> out = new ArrayList<>();
        for (RulesData.DistinguishRule rule : rules) {
            out.add(rule.getName() + " " + rule.getType() + " " + indexes(rule.getIndexList()));
        }
        return out.toString();
    }

    /**
     * Keeps only the index of each tag, in list order.
     */
    private static String indexes(List<AssembleTag> tags) {
        List<Integer> out = new ArrayList<>();
        for (AssembleTag tag : tags) {
            out.add(tag.getIndex());
        }
        return out.toString();
    }

    /** The cell view of the table's n-th cell. */
    private static TextView cell(RelativeLayout cells, int n) {
        // Searches the children linearly by tag; every child's tag must be an AssembleTag, and a
        // missing index fails the test with "no cell n".
        for (int i = 0; i < cells.getChildCount(); i++) {
            AssembleTag tag = (AssembleTag) cells.getChildAt(i).getTag();
            // Only table cells count, because a view of another tag type could carry the same
            // index.
            if (tag.getType().equals("table") && tag.getIndex() == n) {
                return (TextView) cells.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + n);
    }


    private static Bitmap bitmap(ImageView view) {
        // The view must hold a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** A white picture with a ruled table at (20, 20): cells 100x60, text 24 px. */
    private static Bitmap table(int width, int height, String[][] rows) {
        // With 3 columns and 5 rows the grid spans x 20..320 and y 20..320.
        Bitmap table = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(table);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
        ink.setStrokeWidth(3);
        ink.setTextSize(24);
        // Text starts 20 px into its cell with the baseline 40 px down: row 4, column 0 draws at
        // (40, 300).
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                canvas.drawText(rows[r][c], 20 + c * 100 + 20, 20 + r * 60 + 40, ink);
            }
        }
        // Draws rows + 1 horizontal and columns + 1 vertical rules, taking the column count from
        // row 0.
        for (int r = 0; r <= rows.length; r++) {
            canvas.drawLine(20, 20 + r * 60, 20 + rows[0].length * 100, 20 + r * 60, ink);
        }
        for (int c = 0; c <= rows[0].length; c++) {
            canvas.drawLine(20 + c * 100, 20, 20 + c * 100, 20 + rows.length * 60, ink);
        }
        return table;
    }

    /** Saves the picture where the album finds it. */
    private static File save(Bitmap picture, String name) throws Exception {
        // Writes into the public Pictures folder, creating it if needed; a file of the same name
        // is overwritten.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality hint, so pixel checks see the drawn colours.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
