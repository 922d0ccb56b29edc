/*
 * Checks the text of four content pages against the server's files through the AppDriver rule. It
 * launches the app and waits for the consent dialog. It taps the first and second link in the
 * dialog's tv_content, coming back to the splash screen in between. It then opens the other two
 * pages straight from whatever activity is on top. Every page goes through assertPage.
 */
package com.fenlenex.documentassistant;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fenlenex.documentassistant.activity.ContentShowActivity;
import com.fenlenex.documentassistant.activity.SplashActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The consent dialog's links open the policy and the agreement; the four content pages show the server's text. */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void consentLinksAndContentPagesShowTheServersText() throws Exception {
        driver.launch();
        driver.waitFor(() -> driver.has("tv_agree"));
        driver.clickLink("tv_content", 0);
        assertPage("隐私政策", "policy");
        driver.click("iv_back");
        // The second link is tapped in the dialog's tv_content, so back must first have returned
        // to SplashActivity.
        driver.waitFor(() -> driver.top() instanceof SplashActivity);
        driver.clickLink("tv_content", 1);
        assertPage("用户服务协议", "memberServer");

        // These two pages have no link in the dialog, so the test opens them by title from the
        // current top activity.
        ContentShowActivity.startContentShowActivity(driver.top(), "关于我们");
        assertPage("关于我们", "aboutUs");
        ContentShowActivity.startContentShowActivity(driver.top(), "使用说明");
        assertPage("使用说明", "useDoc");
    }

    /**
     * The expected text is the whole UTF-8 file dataDir/pages/<page>.txt. The wait also requires
     * tv_content to be non-empty, so the comparison never runs against a page whose text has not
     * been filled in yet.
     */
    private void assertPage(String title, String page) throws Exception {
        String text = new String(Files.readAllBytes(new File(driver.server.dataDir(), "pages/" + page + ".txt").toPath()),
                StandardCharsets.UTF_8);
        driver.waitFor(() -> driver.top() instanceof ContentShowActivity
                && title.equals(driver.<TextView>find("tv_title").getText().toString())
                && driver.<TextView>find("tv_content").getText().length() > 0);
        assertEquals(text, driver.<TextView>find("tv_content").getText().toString());
    }
}
