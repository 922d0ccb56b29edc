package com.fenlenex.documentassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.fenlenex.documentassistant.bean.RulesData;
import com.fenlenex.documentassistant.module.template.activity.HorzontialRulesDetailActivity;
import com.fenlenex.documentassistant.module.template.activity.HorzontialTemplatePreviewActivity;
import com.fenlenex.documentassistant.module.template.activity.LocalTemplateActivity;
import com.fenlenex.documentassistant.module.template.activity.TemplateRulesListActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.ReplacementServer;

/** Job 14: from a template's preview its rules list and a rule's detail; deleting a rule where the editor lists them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateRulesTest {
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static int countTexts(ViewGroup group, String prefix) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((TextView) group.getChildAt(i)).getText().toString().startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    private void touch(String id, int action) {
        View view = driver.find(id);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        driver.pump();
    }

    @Test
    public void previewShowsTheTableAndItsRulesAndARuleIsDeleted() throws Exception {
        driver.start(new Intent(driver.app, LocalTemplateActivity.class));
        driver.click("tv_template_library");
        TabLayout tabs = driver.find("tb_menu");
        driver.waitFor(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();
        driver.waitFor(() -> LocalTemplateTest.findText(driver.find("vp_data"), "费用报销单") != null);
        View item = LocalTemplateTest.findText(driver.find("vp_data"), "费用报销单");
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        driver.waitFor(() -> driver.top() instanceof HorzontialTemplatePreviewActivity);
        ViewGroup content = driver.find("rl_content");
        assertEquals(24, content.getChildCount());
        assertEquals(1, countTexts(content, "费用报销单"));
        touch("ll_compare", MotionEvent.ACTION_DOWN);
        ImageView image = driver.find("iv_show");
        driver.waitFor(() -> image.getDrawable() != null);
        touch("ll_compare", MotionEvent.ACTION_UP);
        assertTrue(!driver.has("iv_show"));
        driver.screenshot("template_preview");

        driver.click("ll_cal_rule");
        assertEquals("计算规则列表", ((TextView) driver.find("tv_title")).getText().toString());
        assertNotNull(LocalTemplateTest.findText(driver.find("rlv_data"), "求和"));
        LocalTemplateTest.tapRow(driver, "rlv_data", "金额合计");
        assertTrue(driver.top() instanceof HorzontialRulesDetailActivity);
        assertEquals("计算所选单元格的和", ((TextView) driver.find("tv_desc")).getText().toString());
        assertEquals(4, countTexts(driver.find("rl_content"), "["));
        driver.screenshot("rules_detail");
        driver.click("iv_back");
        driver.click("iv_back");

        // as the template editor opens the list of its rules for editing
        File expense = new File(ReplacementServer.defaultDataDir(), "templates/财务报表/expense");
        String data = FileIOUtils.readFile2String(new File(expense, "data.dat"));
        Activity list = driver.start(new Intent(driver.app, TemplateRulesListActivity.class)
                .putExtra("data", data).putExtra("isEdit", true).putExtra("type", 1)
                .putExtra("rules", FileIOUtils.readFile2String(new File(expense, "rules.dat"))));
        LocalTemplateTest.tapRow(driver, "rlv_data", "金额合计");
        driver.click("tv_delete");
        driver.click("btn_positive");
        assertTrue(driver.has("ll_no_data"));
        driver.click("iv_back");
        RulesData back = GsonUtils.fromJson(shadowOf(list).getResultIntent().getStringExtra("backData"), RulesData.class);
        assertEquals(0, back.getCalculateRules().size());
    }
}
