package com.fenlenex.documentassistant.module.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlenex.documentassistant.AppDriver;
import com.fenlenex.documentassistant.module.template.activity.HorzontialTemplatePreviewActivity;
import com.fenlenex.documentassistant.module.template.activity.SearchFromOnlineActivity;
import com.xuexiang.xui.widget.flowlayout.FlowTagLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 19: search the online templates by keyword (with history), preview and download a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchOnlineTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void searchPreviewDownloadHistoryAndNoMatch() {
        Intent search = new Intent(driver.app, SearchFromOnlineActivity.class);
        driver.start(search);
        // On a first visit there is no history, so its section is not there at all.
        assertFalse(driver.has("ll_search_history"));

        driver.type("et_search", "报销");
        driver.click("tv_search");
        RecyclerView list = driver.find("rlv_data");
        // Results arrive after the request, so the count is awaited rather than read at once.
        driver.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(driver.has("ll_no_data"));
        assertEquals("费用报销单", text(row(list, 0), "tv_title"));
        assertEquals("分类：财务报表", text(row(list, 0), "tv_category_name"));

        // a tap previews the result; "download" installs it and the result then shows as downloaded
        row(list, 0).performClick();
        driver.waitFor(() -> driver.top() instanceof HorzontialTemplatePreviewActivity);
        driver.click("btn_action");
        // The template is installed under template/<category>/13/<name>.
        assertTrue(new File(driver.app.getExternalFilesDir("template"), "财务报表/13/费用报销单/excel.xlsx").isFile());
        driver.click("iv_back");
        assertEquals(View.VISIBLE, row(list, 0).findViewById(id("tv_download_finish")).getVisibility());
        row(list, 0).performClick();
        driver.waitFor(() -> driver.top() instanceof HorzontialTemplatePreviewActivity);
        // The preview of a downloaded template disables the action button.
        assertFalse(driver.find("btn_action").isEnabled());
        driver.click("iv_back");

        // no match: the empty state
        driver.type("et_search", "不存在的模板");
        driver.click("tv_search");
        driver.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(driver.has("ll_no_data"));
        // back from another app, the download of the old results is not looked for in the new
        driver.leaveAndReturn();
        // Returning must not bring back the old results or their download state.
        assertTrue(driver.has("ll_no_data"));

        // the history is kept for the next visit, newest first; a tag fills the search box
        driver.click("iv_back");
        driver.start(search);
        FlowTagLayout tags = driver.find("ftl_list");
        // Two searches give two tags, newest first, so index 1 is the older "报销".
        assertEquals(2, tags.getChildCount());
        tags.getChildAt(1).performClick();
        assertEquals("报销", ((TextView) driver.find("et_search")).getText().toString());

        // clearing it (after confirming) hides it, also on the next visit
        driver.click("iv_delete_history");
        driver.click("btn_positive");
        assertFalse(driver.has("ll_search_history"));
        driver.click("iv_back");
        driver.start(search);
        assertFalse(driver.has("ll_search_history"));
    }

    private int id(String name) {
        // getIdentifier returns 0 for a name that is not among the app's resources.
        return driver.app.getResources().getIdentifier(name, "id", driver.app.getPackageName());
    }

    private String text(View row, String name) {
        return ((TextView) row.findViewById(id(name))).getText().toString();
    }

    private View row(RecyclerView list, int position) {
        // Layout runs first, since findViewHolderForAdapterPosition returns null for a position
        // with no bound view.
        driver.pump();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
