/*
 * Exercises the local template screen on installed templates and on imported zips. install copies
 * example folders from the server's data into the app's template directory. openTemplates starts
 * MainActivity and moves to LocalTemplateActivity, and tapRow with findText picks list rows by
 * their text. The first test goes through each action on a template row: Excel export, zip export,
 * share, use, preview and delete. The second builds zips with zip, passes them in through
 * importZip, and checks that an incomplete one is refused and a complete one lands in the custom
 * category.
 */
package com.fenlenex.documentassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.fenlenex.documentassistant.activity.MainActivity;
import com.fenlenex.documentassistant.module.template.activity.LocalTemplateActivity;
import com.fenlenex.documentassistant.module.template.activity.VerticalDistinguishTemplateActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import server.ReplacementServer;

/** Jobs 10 and 11: local templates by category, their actions (preview too), and importing a zip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalTemplateTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    /** Puts one of the server's example template folders where a downloaded template lives. */
    static File install(AppDriver driver, String category, String dir, String name) {
        // The source is templates/<category>/<dir> and the destination is
        // template/<category>/<dir>/<name>. For example, ("财务报表", "expense", "费用报销单") becomes
        // template/财务报表/expense/费用报销单, which is the path the use action later stores.
        File src = new File(ReplacementServer.defaultDataDir(), "templates/" + category + "/" + dir);
        File dest = new File(driver.app.getExternalFilesDir("template"), category + "/" + dir + "/" + name);
        assertTrue(FileUtils.copy(src, dest));
        return dest;
    }

    /** Taps the row of a list that shows this text, where the row listens for taps. */
    static void tapRow(AppDriver driver, String listId, String text) {
        // The text must be shown somewhere in the list, and some ancestor of that view must have a
        // click listener. The loop climbs until it finds one, because the matching TextView is
        // usually a child of the clickable row.
        View row = findText(driver.find(listId), text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Pumping lets the work posted by the click run before the caller checks the screen.
        driver.pump();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text has these
     * characters; contentEquals ignores spans. Returns null when nothing in the subtree matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void openTemplates() {
        driver.start(new Intent(driver.app, MainActivity.class));
        driver.click("iv_template");
        // Checks that the template button really opened LocalTemplateActivity; without it, later
        // lookups would fail elsewhere.
        assertTrue(driver.top() instanceof LocalTemplateActivity);
    }

    @Test
    public void templatesByCategoryAreUsedSharedExportedAndDeleted() throws Exception {
        // Two categories are installed, with two templates under 办公表单, so deleting one can be
        // checked against its sibling.
        File expense = install(driver, "财务报表", "expense", "费用报销单");
        File attendance = install(driver, "办公表单", "attendance", "员工考勤表");
        install(driver, "办公表单", "register", "物品领用登记表");
        openTemplates();
        // 自定义模板 has nothing installed yet and still has to be listed.
        for (String category : new String[]{"自定义模板", "办公表单", "财务报表"}) {
            assertTrue(category, findText(driver.find("rlv_menu"), category) != null);
        }

        tapRow(driver, "rlv_menu", "财务报表");
        // No add button under this category; the second test finds it under 自定义模板.
        assertFalse(driver.has("tv_add_custom"));
        // Each action is reached by tapping the row again before its button, as below.
        tapRow(driver, "rlv_data", "费用报销单");
        driver.click("tv_export_excel");
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertEquals("导出完成，空表存放在Download/SampleDocs/费用报销单.xlsx", ShadowToast.getTextOfLatestToast());
        // The export is compared with the template's excel.xlsx by byte length.
        assertEquals(new File(expense, "excel.xlsx").length(), new File(downloads, "SampleDocs/费用报销单.xlsx").length());

        tapRow(driver, "rlv_data", "费用报销单");
        driver.click("tv_export");
        // Entries sit under a top folder named after the template.
        try (ZipFile zip = new ZipFile(new File(downloads, "SampleDocs/费用报销单.zip"))) {
            assertTrue(zip.getEntry("费用报销单/data.dat") != null);
            assertTrue(zip.getEntry("费用报销单/base_img.jpg") != null);
        }

        tapRow(driver, "rlv_data", "费用报销单");
        driver.click("tv_share");
        // The most recent outside intent is a chooser that wraps the ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent chooser = driver.externalIntents.get(driver.externalIntents.size() - 1);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("费用报销单.zip", send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getLastPathSegment());

        tapRow(driver, "rlv_data", "费用报销单");
        driver.click("tv_use");
        // The MMKV store is the one named by the package name. It holds the name as
        // "category/template" and the absolute path of the installed folder.
        MMKV mmkv = MMKV.mmkvWithID(driver.app.getPackageName());
        assertEquals("财务报表/费用报销单", mmkv.decodeString("mmkv_current_template_name"));
        assertEquals(expense.getAbsolutePath(), mmkv.decodeString("mmkv_current_template_path"));
        assertTrue(driver.has("tv_album"));
        // After use, tv_album is shown; tv_cancel dismisses it so the list can be used again.
        driver.click("tv_cancel");

        tapRow(driver, "rlv_menu", "办公表单");
        // a portrait template's preview: its cells over its image, the save of a downloaded one disabled
        tapRow(driver, "rlv_data", "物品领用登记表");
        driver.click("tv_preview");
        assertTrue(driver.top() instanceof VerticalDistinguishTemplateActivity);
        assertEquals(41, driver.<ViewGroup>find("rl_content").getChildCount());
        assertFalse(driver.find("btn_save").isEnabled());
        // Only a press at (1, 1) is sent, with no release. The test then waits for iv_show to get
        // a drawable.
        driver.find("ll_compare").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        driver.waitFor(() -> driver.<ImageView>find("iv_show").getDrawable() != null);
        driver.click("iv_back");
        tapRow(driver, "rlv_data", "员工考勤表");
        // Unlike the expense template, this one offers no Excel export.
        assertFalse(driver.has("tv_export_excel"));
        driver.click("tv_delete");
        // btn_positive confirms the deletion. The folder and its row must both be gone, while the
        // other template in the category remains.
        driver.click("btn_positive");
        assertFalse(attendance.exists());
        assertTrue(findText(driver.find("rlv_data"), "员工考勤表") == null);
        assertTrue(findText(driver.find("rlv_data"), "物品领用登记表") != null);
        driver.screenshot("local_templates");
    }

    /** A zip with the given files of the server's register template under one top folder. */
    private File zip(String name, String... files) throws Exception {
        File src = new File(ReplacementServer.defaultDataDir(), "templates/办公表单/register");
        File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name + ".zip");
        out.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            for (String file : files) {
                zip.putNextEntry(new ZipEntry(name + "/" + file));
                zip.write(Files.readAllBytes(new File(src, file).toPath()));
                zip.closeEntry();
            }
        }
        return out;
    }

    private void importZip(File zip) {
        driver.click("tv_add_custom");
        driver.click("tv_input");
        // The add dialog's input button must send out a GET_CONTENT request for application/zip.
        // answerExternal then returns the zip's file Uri as an OK result.
        Intent chooser = driver.externalIntents.get(driver.externalIntents.size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        assertEquals("application/zip", chooser.getType());
        driver.answerExternal(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
    }

    @Test
    public void aTemplateZipIsImportedAndAZipWithoutItsFilesRefused() throws Exception {
        openTemplates();
        tapRow(driver, "rlv_menu", "自定义模板");
        assertTrue(driver.has("ll_no_data"));
        File custom = new File(driver.app.getExternalFilesDir("template"), "自定义模板");

        // This zip lacks base_img.jpg, so the import is refused and the custom folder stays empty.
        importZip(zip("登记表", "data.dat", "rules.dat"));
        assertEquals("模板处理失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, custom.list().length);

        importZip(zip("领用登记表", "base_img.jpg", "data.dat", "rules.dat"));
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
        // The import makes one slot folder with an unasserted name, and the template's top folder
        // sits inside it.
        File[] slots = custom.listFiles();
        assertEquals(1, slots.length);
        assertTrue(new File(slots[0], "领用登记表/data.dat").isFile());
        assertFalse(driver.has("ll_no_data"));
        tapRow(driver, "rlv_data", "领用登记表");
        assertTrue(driver.has("tv_use"));
    }
}
