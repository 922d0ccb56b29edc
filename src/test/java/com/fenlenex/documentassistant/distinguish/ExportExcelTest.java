/*
 * Recognises the shared scores photo, exports it as an .xlsx under a typed name, and checks both
 * the toast that names the output path and the workbook's cells.
 */
package com.fenlenex.documentassistant.distinguish;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.fenlenex.documentassistant.AppDriver;
import com.fenlenex.documentassistant.module.distinguish.activity.HorzontialDistinguishDataActivity;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

/** Job 16: the recognised table exported to an .xlsx whose cells hold the recognised values. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportExcelTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void exportTheRecognisedTable() throws Exception {
        DataSteps.home(driver, "13700137016");
        DataSteps.pick(driver, DataSteps.photo("scores", 640, 400, DataSteps.SCORES));
        DataSteps.recognise(driver, HorzontialDistinguishDataActivity.class);

        driver.click("ll_export_excel");
        driver.type("et_doc_name", "三月成绩");
        driver.click("btn_positive");
        // String.valueOf turns a missing toast into "null", so startsWith can be checked before
        // any toast has been shown.
        driver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("导出完成"));
        assertEquals("导出完成，表格存放在Download/星河表格/三月成绩.xlsx", ShadowToast.getTextOfLatestToast());

        // The file is looked up under the public Downloads directory, at the same relative path
        // the toast reports.
        File xlsx = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "星河表格/三月成绩.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(xlsx))) {
            Sheet sheet = book.getSheetAt(0);
            // The first 4 rows by 2 columns are compared with SCORES as strings. Apache POI's
            // getStringCellValue throws on numeric cells, so values such as "30" must have been
            // written as text.
            for (int r = 0; r < 4; r++) {
                for (int c = 0; c < 2; c++) {
                    assertEquals(DataSteps.SCORES[r][c], sheet.getRow(r).getCell(c).getStringCellValue());
                }
            }
        }
    }
}
