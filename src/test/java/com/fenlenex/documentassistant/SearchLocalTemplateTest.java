/*
 * Checks searching local templates. Three templates in two categories are installed,
 * LocalTemplateActivity opens its search screen, and searches run through search(). The test then
 * verifies the results with their category line, exporting a result to a zip under Download, and
 * using one, which stores its name and path in MMKV. It also checks the empty-result toast and
 * view, and that the search history survives leaving the screen until it is deleted.
 */
package com.fenlenex.documentassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fenlenex.documentassistant.module.template.activity.LocalTemplateActivity;
import com.fenlenex.documentassistant.module.template.activity.SearchFromLocalActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 12: searching local templates by name, the search history, using and exporting a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchLocalTemplateTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * Firing the keyboard's search action on the field starts the search; pump() runs before the
     * result list is checked.
     */
    private void search(String text) {
        driver.type("et_search", text);
        ((EditText) driver.find("et_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        driver.pump();
    }

    @Test
    public void searchKeepsHistoryAndItsResultsAreUsedAndExported() {
        // Only the first install's folder is kept, to compare with the path stored on use.
        File attendance = LocalTemplateTest.install(driver, "办公表单", "attendance", "员工考勤表");
        LocalTemplateTest.install(driver, "办公表单", "register", "物品领用登记表");
        LocalTemplateTest.install(driver, "财务报表", "expense", "费用报销单");
        driver.start(new Intent(driver.app, LocalTemplateActivity.class));
        driver.click("ll_search");
        assertTrue(driver.top() instanceof SearchFromLocalActivity);
        // There is no history section before any search.
        assertFalse(driver.has("ll_search_history"));

        search("报销");
        assertNotNull(LocalTemplateTest.findText(driver.find("rlv_data"), "费用报销单"));
        assertNotNull(LocalTemplateTest.findText(driver.find("rlv_data"), "分类：财务报表"));
        // A second search replaces the list, so the earlier result is gone.
        search("考勤");
        assertNull(LocalTemplateTest.findText(driver.find("rlv_data"), "费用报销单"));
        LocalTemplateTest.tapRow(driver, "rlv_data", "员工考勤表");
        driver.click("tv_export");
        assertEquals("导出完成，模板存放在Download/ExampleDocs/员工考勤表.zip", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ExampleDocs/员工考勤表.zip").isFile());
        LocalTemplateTest.tapRow(driver, "rlv_data", "员工考勤表");
        driver.click("tv_use");
        MMKV mmkv = MMKV.mmkvWithID(driver.app.getPackageName());
        // Using a template stores category/name and the folder's absolute path in the MMKV store
        // named after the package.
        assertEquals("办公表单/员工考勤表", mmkv.decodeString("mmkv_current_template_name"));
        assertEquals(attendance.getAbsolutePath(), mmkv.decodeString("mmkv_current_template_path"));
        // A sheet with the album entry opens; tv_cancel closes it.
        assertTrue(driver.has("tv_album"));
        driver.click("tv_cancel");

        search("没有的模板");
        assertEquals("未找到模板", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.has("ll_no_data"));
        driver.click("iv_back");
        driver.click("ll_search");
        // All three searches are kept, including the one with no result.
        for (String kept : new String[]{"报销", "考勤", "没有的模板"}) {
            assertNotNull(kept, LocalTemplateTest.findText(driver.find("ftl_list"), kept));
        }
        LocalTemplateTest.tapRow(driver, "ftl_list", "报销");
        assertEquals("报销", ((EditText) driver.find("et_search")).getText().toString());

        // Deleting needs confirmation, and the history stays gone after leaving and reopening the
        // screen.
        driver.click("iv_delete_history");
        driver.click("btn_positive");
        assertFalse(driver.has("ll_search_history"));
        driver.click("iv_back");
        driver.click("ll_search");
        assertFalse(driver.has("ll_search_history"));
    }
}
