/*
 * Checks the update offer that the splash makes after consent. The test server reports version 2,
 * named 2.0, with a change log, and the offer dialog must show the log and a question naming 2.0.
 * Cancelling goes on to home. Updating downloads the package into the app's external cache and
 * hands it to the installer through an intent.
 */
package com.fenlenex.documentassistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenlenex.documentassistant.activity.MainActivity;
import com.fenlenex.documentassistant.activity.SplashActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the splash offers the server's newer version with its log; cancelling goes on to home, updating downloads it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void offeredUpdateShowsItsLogAndCancelGoesHome() {
        driver.server.setLatestVersion(2, "2.0", "1. 新增导出功能");
        driver.launch();
        driver.waitFor(() -> driver.has("tv_agree"));
        driver.click("tv_agree");
        // More than one window means the update dialog is up over the splash.
        driver.waitFor(() -> driver.windows().size() > 1);
        assertTrue(driver.top() instanceof SplashActivity);
        driver.findText("1. 新增导出功能");
        driver.findText("是否升级到2.0版本？");

        driver.findText("取消").performClick();
        driver.waitFor(() -> driver.top() instanceof MainActivity);
        assertTrue(driver.has("iv_camera"));
    }

    @Test
    public void updatingDownloadsThePackageAndOpensTheInstaller() throws Exception {
        driver.server.setLatestVersion(2, "2.0", "1. 新增导出功能");
        driver.launch();
        driver.waitFor(() -> driver.has("tv_agree"));
        driver.click("tv_agree");
        driver.waitFor(() -> driver.windows().size() > 1);
        driver.findText("升级").performClick();
        // externalIntents records intents leaving the app; the first one is the installer request.
        driver.waitFor(() -> !driver.externalIntents.isEmpty());

        Intent install = driver.externalIntents.get(0);
        // The APK MIME type marks the intent as a package install.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(driver.server.dataDir(), "download/update.apk");
        assertEquals("update.apk", install.getData().getLastPathSegment());
        // The downloaded file in the external cache must match the server's update.apk byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(apk.toPath()),
                Files.readAllBytes(new File(driver.app.getExternalCacheDir(), "update.apk").toPath()));
    }
}
