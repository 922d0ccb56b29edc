package com.fenlenex.documentassistant.distinguish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import com.fenlenex.documentassistant.AppDriver;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.module.distinguish.activity.HorzontialDistinguishDataActivity;
import com.fenlenex.documentassistant.module.distinguish.activity.VerticalDistinguishDataActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


/**
 * Job 15: recognise a data photo with no template and with the current one: the cells are shown,
 * a cell breaking a check is marked, the sum fills its cell, an edited cell is checked and summed
 * again; a table unlike the template's says so.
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
        DataSteps.recognise(driver, HorzontialDistinguishDataActivity.class);
        driver.findText("abc");
        driver.findText("Total");
        driver.findText("30");
        driver.click("iv_back");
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
        assertEquals(driver.app.getColor(R.color.cal_result_color), driver.findText("42.00").getCurrentTextColor());

        // input mode: the cell is corrected; on "完成" it passes the check and the sum follows
        driver.click("ll_input");
        DataSteps.tap(driver, bad);
        driver.type("et_content", "6");
        driver.click("btn_positive");
        driver.click("ll_input");
        assertEquals(normal, driver.findText("6").getCurrentTextColor());
        driver.findText("48.00");
        driver.click("iv_back");
        driver.click("btn_positive");

        // a table of other cells than the template's
        DataSteps.pick(driver, DataSteps.photo("short", 400, 560, new String[][]{{"7", "12"}, {"9", "abc"}}));
        DataSteps.recognise(driver, VerticalDistinguishDataActivity.class);
        assertEquals("模板不匹配", ShadowToast.getTextOfLatestToast());
        assertNotEquals(error, driver.findText("abc").getCurrentTextColor());
    }
}
