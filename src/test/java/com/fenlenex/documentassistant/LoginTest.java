/*
 * Logs in on LoginActivity with a wrong SMS code and then the right one. Restarts to check that
 * the session is kept, then expires the token on the server and restarts again. The server's
 * lastSmsCode gives the code that was sent. restart drops the app's in-memory login data but keeps
 * its files, so what survives must have come from storage.
 */
package com.fenlenex.documentassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.fenlenex.documentassistant.activity.LoginActivity;
import com.fenlenex.documentassistant.activity.MainActivity;
import com.fenlenex.documentassistant.base.BaseApplication;
import com.fenlenex.documentassistant.net.bean.UserData;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: log in with phone + SMS code; the session survives a restart; an expired token asks to log in again. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The expected nickname 用户8000 ends with this number's last four digits.
     */
    private static final String PHONE = "13800138000";
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void loginSurvivesARestartUntilTheTokenExpires() throws Exception {
        driver.agreeToConsent();
        driver.start(new Intent(driver.app, LoginActivity.class));

        // With the phone field empty, the send tap only brings up a toast.
        driver.click("tv_send_code");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        driver.type("et_phone", PHONE);
        driver.click("tv_send_code");
        driver.waitFor(() -> driver.server.lastSmsCode(PHONE) != null);
        // Picks a code sure to differ from the real one: 111111 if the server sent 000000,
        // otherwise 000000.
        driver.type("et_code", "000000".equals(driver.server.lastSmsCode(PHONE)) ? "111111" : "000000");
        driver.click("btn_login");
        driver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        driver.type("et_code", driver.server.lastSmsCode(PHONE));
        driver.click("btn_login");
        driver.waitFor(() -> driver.top() instanceof MainActivity);
        UserData login = BaseApplication.getInstance().getLoginData();
        assertEquals("用户8000", login.getNick_name());

        restart();
        driver.waitFor(() -> driver.top() instanceof MainActivity);
        // Same token after the restart, so the session was read back from storage and not kept in
        // memory.
        assertEquals(login.getToken(), BaseApplication.getInstance().getLoginData().getToken());
        assertEquals("用户8000", BaseApplication.getInstance().getLoginData().getNick_name());

        // After the token expires and the app restarts, it must go back to login. The stored login
        // is cleared, the phone number is filled in, and back goes on to MainActivity.
        driver.server.expireToken(PHONE);
        restart();
        driver.waitFor(() -> driver.top() instanceof LoginActivity);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(BaseApplication.getInstance().getLoginData());
        assertEquals(PHONE, driver.<TextView>find("et_phone").getText().toString());
        driver.click("iv_back");
        driver.waitFor(() -> driver.top() instanceof MainActivity);
    }

    /** Finishes every screen and ends the process (its memory goes, its files stay), then launches again. */
    private void restart() throws Exception {
        // Finishes the top activity and pumps until no activity is left, so launch starts from
        // nothing.
        while (driver.top() != null) {
            driver.top().finish();
            driver.pump();
        }
        // The login held in memory lives in BaseApplication's private field loginData; setting it
        // to null through reflection stands for the lost memory of a new process.
        Field loginData = BaseApplication.class.getDeclaredField("loginData");
        loginData.setAccessible(true);
        loginData.set(BaseApplication.getInstance(), null);
        driver.launch();
    }
}
