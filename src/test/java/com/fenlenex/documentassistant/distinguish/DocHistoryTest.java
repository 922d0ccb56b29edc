/*
 * Drives one user session through the document history. It signs in, builds a template and
 * recognises three photos, saving each under a month name, then checks the saved files and the
 * list: opening a row, swiping a row open and deleting rows one at a time and together. The
 * helpers row and text find a row by its title among the list's attached children, swipeLeft
 * builds touch events by hand, and doc finds a document's folder under the app's external "data"
 * directory. The steps depend on order: the template must exist before the first pass chooses it,
 * and the deletions assume all three rows were saved.
 */
package com.fenlenex.documentassistant.distinguish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.fenlenex.documentassistant.AppDriver;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.activity.MainActivity;
import com.fenlenex.documentassistant.bean.DistinguishData;
import com.fenlenex.documentassistant.module.distinguish.activity.HorzontialDistinguishDataActivity;
import com.fenlenex.documentassistant.module.doc_history.activity.DocHistoryListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Job 17: results saved as named documents; the history lists them by name and time, opens one
 * with its template's rules, deletes one after confirming, then several selected at once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocHistoryTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void saveListReopenAndDelete() throws Exception {
        DataSteps.home(driver, "13700137017");
        DataSteps.template(driver, "成绩表", DataSteps.photo("tpl", 400, 560, DataSteps.SCORES), DataSteps.SCORES);
        for (String name : new String[]{"一月", "二月", "三月"}) {
            DataSteps.pick(driver, DataSteps.photo(name, 640, 400, DataSteps.SCORES));
            // Only the first pass chooses the template; the later passes leave the choice as it
            // is.
            if (name.equals("一月")) {
                DataSteps.useTemplate(driver, "成绩表");
            }
            DataSteps.recognise(driver, HorzontialDistinguishDataActivity.class);
            driver.click("btn_save");
            driver.type("et_doc_name", name);
            driver.click("btn_positive");
            // The save returns to MainActivity before the toast is read, so the toast checked is
            // the one from this save.
            driver.waitFor(() -> driver.top() instanceof MainActivity);
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        }

        // the sum is kept as shown (two decimals); one document's data file is lost
        assertEquals("42.00", GsonUtils.fromJson(FileIOUtils.readFile2String(new File(doc("二月"), "data.dat")),
                DistinguishData.class).getTables().get(0).getTable_cells().get(7).getText());
        // Only the data file goes; the document's folder stays, so the list still shows the row
        // and opening it has to fail.
        assertTrue(new File(doc("三月"), "data.dat").delete());

        driver.click("iv_doc_history");
        RecyclerView list = driver.find("rlv_data");
        row(list, "三月").performClick();
        driver.pump();
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.top() instanceof DocHistoryListActivity);
        // The document whose data is missing is still counted: a failed open leaves the list
        // unchanged.
        assertEquals(3, list.getAdapter().getItemCount());
        View february = row(list, "二月");
        // The date text starts with today's date as yyyy-MM-dd and then a line break; what follows
        // the break is not checked.
        assertTrue(text(february, R.id.tv_date).startsWith(new SimpleDateFormat("yyyy-MM-dd\n").format(new Date())));

        // opened again, its template's rules mark the letters and fill the sum
        february.performClick();
        driver.waitFor(() -> driver.top() instanceof HorzontialDistinguishDataActivity);
        assertEquals(driver.app.getColor(R.color.error_table_color), driver.findText("abc").getCurrentTextColor());
        assertEquals(driver.app.getColor(R.color.error_table_color), driver.findText("Total").getCurrentTextColor());
        driver.findText("42.00");
        driver.click("iv_back");
        driver.waitFor(() -> driver.top() instanceof DocHistoryListActivity);

        // a swipe the list gives up half-way closes again; a whole one shows the row's menu; delete, confirmed
        swipeLeft(list, february, 3, MotionEvent.ACTION_CANCEL);
        driver.screenshot("doc_history_swipe_given_up");
        assertEquals(0, february.getScrollX());
        // 10 moves drag the row 200 px and then lift; the row rests with its scroll equal to the
        // width of its action area.
        swipeLeft(list, february, 10, MotionEvent.ACTION_UP);
        assertEquals(february.findViewById(R.id.ll_action).getWidth(), february.getScrollX());
        february.findViewById(R.id.tv_delete).performClick();
        // The pump lets the confirm dialog appear before its positive button is clicked.
        driver.pump();
        driver.click("btn_positive");
        assertEquals(2, list.getAdapter().getItemCount());

        // edit mode: select both, delete, confirmed
        driver.click("tv_edit");
        row(list, "一月").performClick();
        row(list, "三月").performClick();
        driver.pump();
        // With every remaining row selected, the select-all toggle reads "取消".
        assertEquals("取消", driver.<TextView>find("tv_select_all").getText().toString());
        driver.click("iv_delete");
        driver.click("btn_positive");
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(driver.find("ll_no_data").isShown());
        // The data directory ends up empty, so deleting removes the slot folders that doc looks in
        // as well as the document folders.
        assertEquals(0, driver.app.getExternalFilesDir("data").list().length);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Only children that are attached now are searched, so a row scrolled out of view ends in the
     * AssertionError.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.tv_title))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** A finger slowly dragging the row to the left by moves of 20 px, then lifting (or the gesture cancelled). */
    private void swipeLeft(RecyclerView list, View row, int moves, int end) {
        // The finger starts 20 px in from the list's right edge at the row's vertical centre.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() - 20, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= moves; i++) {
            // Each move comes 100 ms after the last and 20 px further left. For moves = 3 the
            // points are x-20, x-40 and x-60.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x - i * 20, y, 0));
        }
        // The closing event (UP or CANCEL) stays where the last move ended and comes 100 ms later.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + (moves + 1) * 100, end, x - moves * 20, y, 0));
        driver.pump();
    }

    /** The folder the app saved the document of this name in. */
    private File doc(String name) {
        // Each child of the data directory is a slot that may hold document folders. The first
        // slot with a directory of that name wins.
        for (File slot : driver.app.getExternalFilesDir("data").listFiles()) {
            if (new File(slot, name).isDirectory()) {
                return new File(slot, name);
            }
        }
        throw new AssertionError("no document " + name);
    }
}
