package com.fenlenex.documentassistant.distinguish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.fenlenex.documentassistant.AppDriver;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.activity.MainActivity;
import com.fenlenex.documentassistant.module.distinguish.activity.HorzontialDistinguishDataActivity;
import com.fenlenex.documentassistant.module.distinguish.activity.ShowImageActivity;
import com.fenlenex.documentassistant.module.distinguish.activity.VerticalDistinguishDataActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Job 15: recognise a data photo with no template and with the current one: the cells are shown,
 * a cell breaking a check is marked, the sum fills its cell, an edited cell is checked and summed
 * again; a table unlike the template's says so; an average over empty cells is 0. A picture that
 * cannot be read is refused, and a mask lands where it is drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecogniseTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void recogniseWithoutAndWithTheCurrentTemplate() throws Exception {
        DataSteps.home(driver, "13700137015");
        int normal = driver.app.getColor(R.color.normal_table_color);
        int error = driver.app.getColor(R.color.error_table_color);

        // no template chosen yet: a landscape photo, its cells as read, nothing checked
        DataSteps.pick(driver, DataSteps.photo("scores", 640, 400, DataSteps.SCORES));
        assertEquals("暂未选择模板", driver.<TextView>find("tv_current_template").getText().toString());
        // A 640 x 400 photo opens the horizontal result screen, and the 400 x 560 ones below open
        // the vertical one.
        DataSteps.recognise(driver, HorzontialDistinguishDataActivity.class);
        driver.findText("abc");
        driver.findText("Total");
        driver.findText("30");
        driver.click("iv_back");
        // Leaving the result asks for confirmation first.
        driver.click("btn_positive");

        // a portrait photo of the same table with the template made from it: "abc" breaks the
        // digits check, the sum is filled
        DataSteps.template(driver, "成绩表", DataSteps.photo("tpl", 400, 560, DataSteps.SCORES), DataSteps.SCORES);
        DataSteps.pick(driver, DataSteps.photo("march", 400, 560, DataSteps.SCORES));
        DataSteps.useTemplate(driver, "成绩表");
        assertEquals("自定义模板/成绩表", driver.<TextView>find("tv_current_template").getText().toString());
        DataSteps.recognise(driver, VerticalDistinguishDataActivity.class);
        TextView bad = driver.findText("abc");
        assertEquals(error, bad.getCurrentTextColor());
        assertEquals(normal, driver.findText("12").getCurrentTextColor());
        // The sum has two decimals and "abc" adds nothing to it. Once "abc" becomes 6, the sum is
        // 42 + 6 = 48.
        assertEquals(driver.app.getColor(R.color.cal_result_color), driver.findText("42.00").getCurrentTextColor());
        // "Total" is no number in the range check's column
        assertEquals(error, driver.findText("Total").getCurrentTextColor());

        // input mode: the cell is corrected; on "完成" it passes the check and the sum follows
        driver.click("ll_input");
        // A tap on the select view, over the "abc" cell, picks that cell for input.
        driver.tap(driver.find("select_view"), bad);
        driver.type("et_content", "6");
        driver.click("btn_positive");
        // The second click ends input mode, which runs the checks and the sum again.
        driver.click("ll_input");
        assertEquals(normal, driver.findText("6").getCurrentTextColor());
        driver.findText("48.00");
        driver.click("iv_back");
        driver.click("btn_positive");

        // a table of other cells than the template's
        DataSteps.pick(driver, DataSteps.photo("short", 400, 560, new String[][]{{"7", "12"}, {"9", "abc"}}));
        // These are 2 x 2 cells against a template made from the 4 x 2 SCORES table: the toast
        // reports it and no check marks "abc".
        DataSteps.recognise(driver, VerticalDistinguishDataActivity.class);
        assertEquals("模板不匹配", ShadowToast.getTextOfLatestToast());
        assertNotEquals(error, driver.findText("abc").getCurrentTextColor());
        driver.click("iv_back");
        driver.click("btn_positive");

        // an average over cells all left empty is 0
        driver.server.grant("13700137015", 1, "活动赠送");
        File rules = new File(DataSteps.template(driver, "均分表", DataSteps.photo("tpl2", 400, 560, DataSteps.SCORES), DataSteps.SCORES), "rules.dat");
        // This turns the sum rule into an average by editing the saved JSON text. If that text no
        // longer matches, replace leaves the file as it was.
        FileIOUtils.writeFileFromString(rules, FileIOUtils.readFile2String(rules).replace("\"合计\",\"type\":0", "\"平均\",\"type\":1"));
        // The averaged column is all empty, and the result must still be 0.00.
        DataSteps.pick(driver, DataSteps.photo("blank", 400, 560, new String[][]{{"7", ""}, {"8", ""}, {"9", ""}, {"Total", ""}}));
        DataSteps.useTemplate(driver, "均分表");
        DataSteps.recognise(driver, VerticalDistinguishDataActivity.class);
        driver.findText("0.00");
    }

    @Test
    public void aPictureThatCannotBeReadIsRefused() throws Exception {
        DataSteps.home(driver, "13700137018");
        // A file named .jpg that holds text, placed next to the good photo, so it cannot be
        // decoded.
        File broken = new File(DataSteps.photo("good", 400, 560, DataSteps.SCORES).getParentFile(), "broken.jpg");
        FileIOUtils.writeFileFromString(broken, "不是图片");

        // as the first picture, the image screen closes again
        driver.click("iv_camera");
        DataSteps.choose(driver, broken);
        driver.waitFor(() -> driver.top() instanceof MainActivity);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());

        // as another picture, the one shown stays
        DataSteps.pick(driver, new File(broken.getParentFile(), "good.png"));
        // good.png, written by DataSteps.photo above, is now the picture shown.
        driver.click("btn_retry");
        DataSteps.choose(driver, broken);
        driver.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()) && driver.top() instanceof ShowImageActivity);
        // The earlier picture, 400 px wide, is still shown.
        assertEquals(400, shown().getWidth());

        // "Total" masked where it shows, though the picture fits the view's height
        assertTrue(inked(shown()));
        // inked must see text before the mask, or the check after masking would prove nothing.
        driver.mask(400, 50, 226, 190, 274);
        assertFalse(inked(shown()));
    }

    private Bitmap shown() {
        return ((BitmapDrawable) driver.<ImageView>find("iv_content").getDrawable()).getBitmap();
    }

    /** Whether the text of the "Total" cell (x 60-180, y 232-268 of the photo) shows dark pixels. */
    private static boolean inked(Bitmap photo) {
        for (int x = 60; x < 180; x++) {
            for (int y = 232; y < 268; y++) {
                // Only the red channel is tested: below 100 counts as ink.
                if (Color.red(photo.getPixel(x, y)) < 100) {
                    return true;
                }
            }
        }
        return false;
    }
}
