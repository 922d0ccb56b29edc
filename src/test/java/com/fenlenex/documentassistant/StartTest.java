/*
 * Runs the app from launch. On first start the splash shows the privacy consent, agreeing opens
 * home with its four entries, and a later launch skips the consent. The tests also check that a
 * rotation during the consent still leads home, and that exit leaves no activity.
 */
package com.fenlenex.documentassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenlenex.documentassistant.activity.MainActivity;
import com.fenlenex.documentassistant.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: splash, first-run privacy consent, home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void agreeingOpensHomeAndLaterStartsSkipTheConsent() {
        driver.launch();
        driver.waitFor(() -> driver.has("tv_agree"));
        assertTrue(driver.top() instanceof SplashActivity);

        driver.click("tv_agree");
        driver.waitFor(() -> driver.top() instanceof MainActivity);
        for (String entry : new String[]{"iv_camera", "iv_template", "iv_doc_history", "iv_personal"}) {
            assertTrue(entry, driver.has(entry));
        }

        // Finishing home and launching again shows whether the agreement was remembered.
        driver.top().finish();
        driver.pump();
        driver.launch();
        driver.waitFor(() -> driver.top() instanceof MainActivity);
        assertFalse(driver.has("tv_agree"));
    }

    @Test
    public void turningThePhoneDuringTheConsentKeepsTheStart() {
        driver.launch();
        driver.waitFor(() -> driver.has("tv_agree"));
        driver.rotate();
        // the restored dialog, then the one the new splash asks with
        driver.waitFor(() -> driver.windows().size() == 3);
        driver.click("tv_agree");
        driver.waitFor(() -> driver.top() instanceof MainActivity);
    }

    @Test
    public void exitClosesTheApp() {
        driver.launch();
        driver.waitFor(() -> driver.has("tv_agree"));
        driver.click("tv_exit");
        // top() being null means no activity is left.
        driver.waitFor(() -> driver.top() == null);
        assertEquals(null, driver.top());
    }
}
