/*
 * Drives ChangePasswordDialog over a MainActivity host through AppDriver. Each press of the
 * positive button with a missing or mismatched field must raise the toast for the next problem in
 * order. The listener must receive the trimmed old and new passwords only once all three fields
 * agree.
 */
package com.fenlenex.documentassistant.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenlenex.documentassistant.AppDriver;
import com.fenlenex.documentassistant.activity.MainActivity;
import com.fenlenex.documentassistant.widget.dialog.ChangePasswordDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 21: the change-password dialog (nothing in the app opens it, so the test shows it). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordDialogTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void refusesEmptyAndMismatchedFieldsAndHandsOnThePasswords() {
        FragmentActivity host = (FragmentActivity) driver.start(new Intent(driver.app, MainActivity.class));
        // A one-slot array lets the lambda record the passwords, since it can capture only
        // effectively final locals; the slot stays null until the listener runs.
        String[][] given = new String[1][];
        ChangePasswordDialog dialog = ChangePasswordDialog.init();
        dialog.setOnPositiveClickListener((d, oldPassword, newPassword) -> given[0] = new String[]{oldPassword, newPassword});
        dialog.show(host.getSupportFragmentManager(), "");
        // The pump runs the fragment transaction so the dialog's views exist before they are
        // clicked.
        driver.pump();

        // Each step fills one more field and expects the toast for the next missing one; the
        // spaces around old1 are later shown to be trimmed.
        String[][] steps = {{"et_old_password", " old1 ", "请输入新密码"}, {"et_new_password", "new1", "请输入确认密码"},
                {"et_sure_password", "new2", "新密码与确认密码不一致"}};
        driver.click("btn_positive");
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        for (String[] step : steps) {
            driver.type(step[0], step[1]);
            driver.click("btn_positive");
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        assertNull(given[0]);

        // A trailing space still matches new1, so the comparison happens after trimming.
        driver.type("et_sure_password", "new1 ");
        driver.click("btn_positive");
        assertArrayEquals(new String[]{"old1", "new1"}, given[0]);
        driver.click("btn_negative");
        // The negative button dismisses the dialog, so its fields are no longer found.
        assertFalse(driver.has("et_old_password"));
    }
}
