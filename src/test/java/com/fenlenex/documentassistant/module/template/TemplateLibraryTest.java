/*
 * Walks through the online template library: waiting for the category tabs, loading the first page
 * of a list, paging further by pulling past its end, previewing and downloading templates, and
 * switching tabs. The helpers resolve view ids by name at runtime, reach the ViewPager2's current
 * page through its inner RecyclerView, scroll to an item so its holder is bound, and synthesise a
 * pull-up drag. The order matters: item 11 only exists once the second page has loaded, and the
 * checks that a template shows as downloaded depend on the earlier download.
 */
package com.fenlenex.documentassistant.module.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fenlenex.documentassistant.AppDriver;
import com.fenlenex.documentassistant.module.template.activity.HorzontialTemplatePreviewActivity;
import com.fenlenex.documentassistant.module.template.activity.TemplateLibraryActivity;
import com.fenlenex.documentassistant.module.template.activity.VerticalTemplatePreviewActivity;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 18: the online template library: category tabs, paged list, preview, download and install. */
@RunWith(RobolectricTestRunner.class)
public class TemplateLibraryTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void tabsPagePreviewDownloadAndInstall() {
        driver.start(new Intent(driver.app, TemplateLibraryActivity.class));
        TabLayout tabs = driver.find("tb_menu");
        driver.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("办公表单", title(tabs, 0));
        assertEquals("财务报表", title(tabs, 1));

        // the first page of 10, then the rest on pulling past the end
        RecyclerView list = page().findViewById(id("rlv_data"));
        // The first page holds 10 items, so the later count of 12 can only come from a second
        // page.
        driver.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // the preview image comes from the server through the app's client (900 x 560)
        driver.waitFor(() -> wide(((ImageView) item(list, 0).findViewById(id("iv_preview"))).getDrawable()));
        // Scrolling to the last loaded item puts the list at its end, where a pull can ask for
        // more.
        list.scrollToPosition(9);
        driver.pump();
        // a pull lost on the way is asked for again
        SmartRefreshLayout refresh = page().findViewById(id("srf_refresh"));
        // This first pull runs under driver.offline, which also takes the condition that the
        // refresh layout is back to RefreshState.None. The next pull has to load the second page
        // by itself.
        driver.offline(() -> pullUp(page()), () -> refresh.getState() == RefreshState.None);
        pullUp(page());
        driver.waitFor(() -> list.getAdapter().getItemCount() == 12);

        // tap a template of the second page: its preview opens; "download" installs it
        item(list, 11).performClick();
        driver.waitFor(() -> driver.top() instanceof VerticalTemplatePreviewActivity);
        Button action = driver.find("btn_action");
        assertEquals("下载", action.getText().toString());
        driver.click("btn_action");
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已下载", action.getText().toString());
        File templates = driver.app.getExternalFilesDir("template");
        // The download is installed under the template folder by category name, then a numbered
        // folder, then the template's name.
        assertTrue(new File(templates, "办公表单/12/图书借阅登记表/data.dat").isFile());
        driver.click("iv_back");

        // back in the list it shows as downloaded: a tap previews the installed copy
        item(list, 11).performClick();
        driver.waitFor(() -> driver.top() instanceof VerticalTemplatePreviewActivity);
        // On a second open the template is already installed, so the action button is disabled.
        assertFalse(driver.find("btn_action").isEnabled());
        driver.click("iv_back");

        // the download bar of a (horizontal) template installs it straight away
        item(list, 0).findViewById(id("ll_download")).performClick();
        driver.waitFor(() -> new File(templates, "办公表单/1/员工考勤表/rules.dat").isFile());
        item(list, 0).performClick();
        driver.waitFor(() -> driver.top() instanceof HorzontialTemplatePreviewActivity);
        assertEquals("已下载", ((Button) driver.find("btn_action")).getText().toString());
        driver.click("iv_back");

        tabs.getTabAt(1).select();
        // The pump lets the pager settle so that page() returns the second tab's page and not the
        // first.
        driver.pump();
        RecyclerView second = page().findViewById(id("rlv_data"));
        driver.waitFor(() -> second.getAdapter().getItemCount() == 2);
        assertEquals("费用报销单", ((TextView) item(second, 0).findViewById(id("tv_title"))).getText().toString());
    }

    private int id(String name) {
        return driver.app.getResources().getIdentifier(name, "id", driver.app.getPackageName());
    }

    private String title(TabLayout tabs, int i) {
        // The tabs use custom views, so the title is read from the custom view's tv_title.
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(id("tv_title"))).getText().toString();
    }

    /** The view of the pager's current page. */
    private View page() {
        ViewPager2 pager = driver.find("vp_data");
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // findViewHolderForAdapterPosition only finds pages that are laid out, so the current page
        // must be on screen.
        return pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
    }

    private View item(RecyclerView list, int position) {
        // The scroll and pump bind the holder for positions off screen; without them
        // findViewHolderForAdapterPosition can return null.
        list.scrollToPosition(position);
        driver.pump();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean wide(Drawable d) {
        // The drawable counts as wide when its width exceeds 1.5 times its height in integer
        // arithmetic. For the 900 x 560 preview, 560 * 3 / 2 = 840 and 900 > 840.
        return d instanceof BitmapDrawable && d.getIntrinsicWidth() > d.getIntrinsicHeight() * 3 / 2;
    }

    /** A finger dragging the list up past its end, then lifting. */
    private void pullUp(View v) {
        long t = SystemClock.uptimeMillis();
        // The drag starts 20 px above the bottom of the page, halfway across.
        float x = v.getWidth() / 2f, y = v.getHeight() - 20;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // There are 20 moves of 30 px, 16 ms apart, so the last move is 600 px above the
            // start.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        // The lift comes at 600 px up and 340 ms in, just after the last move at 320 ms.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 340, MotionEvent.ACTION_UP, x, y - 600, 0));
        driver.pump();
    }
}
