/*
 * Walks the personal-centre screens end to end against the server held by AppDriver. Each test
 * opens the centre from the launcher, usually logs in with PHONE, then clicks views by id name and
 * waits for the top activity or the list size to settle. The server helpers grant, useCount,
 * addActivity and orderNumbers set up or inspect data directly, so paging can be checked by row
 * counts. failedPull runs a pull with the connection lost, so a later pull can show that the list
 * recovers.
 */
package com.fenlenex.documentassistant.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlenex.documentassistant.AppDriver;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.activity.ContentShowActivity;
import com.fenlenex.documentassistant.activity.LoginActivity;
import com.fenlenex.documentassistant.activity.MainActivity;
import com.fenlenex.documentassistant.activity.PersonalActivity;
import com.fenlenex.documentassistant.base.BaseApplication;
import com.fenlenex.documentassistant.module.personal.activity.ActiveListActivity;
import com.fenlenex.documentassistant.module.personal.activity.BuyCountActivity;
import com.fenlenex.documentassistant.module.personal.activity.OrderListActivity;
import com.fenlenex.documentassistant.module.personal.activity.SettingActivity;
import com.fenlenex.documentassistant.module.personal.activity.UseLogListActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.ReplacementServer;

/** Jobs 4 to 9: personal centre, settings, orders, buying, use log, activities. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    /**
     * Used both to log in and to look up the same account on the server.
     */
    private static final String PHONE = "13800138000";
    @Rule
    public final AppDriver driver = new AppDriver();

    /** From the launcher (consent agreed) to the personal centre. */
    private void openPersonal() {
        driver.agreeToConsent();
        driver.click("iv_personal");
        driver.waitFor(() -> driver.top() instanceof PersonalActivity);
    }

    /** Logs in from the personal centre's login button and waits for the count. */
    private void logIn() {
        driver.click("btn_login");
        driver.waitFor(() -> driver.top() instanceof LoginActivity);
        driver.logIn(PHONE);
        // Waiting for the count to end in ：3 ensures the count request has answered, not just that
        // the screen has returned.
        driver.waitFor(() -> driver.top() instanceof PersonalActivity && text("tv_category").endsWith("：3"));
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    private int rows() {
        // Counts the adapter's items, not laid-out children, so rows scrolled off screen count
        // too.
        return ((RecyclerView) driver.find("rlv_data")).getAdapter().getItemCount();
    }

    private void loadMore() {
        ((SmartRefreshLayout) driver.find("srf_refresh")).autoLoadMore();
        driver.pump();
    }

    /** A pull that fails on a lost connection; the list's header or footer settles again. */
    private void failedPull(Runnable pull) {
        // The wait ends when the layout's state is back to None, that is, once the failed pull has
        // finished animating.
        driver.offline(pull, () -> ((SmartRefreshLayout) driver.find("srf_refresh")).getState() == RefreshState.None);
    }

    @Test
    public void personalCentreShowsAccountPagesAndSwitchesLanguage() {
        openPersonal();
        // Logged out, the name and count show placeholders and the settings icon is absent.
        assertEquals("--", text("tv_name"));
        assertEquals("剩余识别次数：--", text("tv_category"));
        assertFalse(driver.has("iv_setting"));
        // Both entries need a session: each leads to the login screen with the login toast, and
        // back returns to the centre.
        for (String entry : new String[]{"rl_order", "rl_use_detail"}) {
            driver.click(entry);
            driver.waitFor(() -> driver.top() instanceof LoginActivity);
            assertEquals("请先进行登录！", ShadowToast.getTextOfLatestToast());
            driver.click("iv_back");
            driver.waitFor(() -> driver.top() instanceof PersonalActivity);
        }
        String[][] pages = {{"rl_use_doc", "使用说明"}, {"rl_about_us", "关于我们"}, {"rl_policy", "隐私政策"}, {"rl_user_server", "用户服务协议"}};
        for (String[] page : pages) {
            driver.click(page[0]);
            // A non-empty content text means the page has loaded, not just opened.
            driver.waitFor(() -> driver.top() instanceof ContentShowActivity && !text("tv_content").isEmpty());
            assertEquals(page[1], text("tv_title"));
            driver.click("iv_back");
        }

        logIn();
        // The displayed name comes from the server's record for PHONE.
        assertEquals(driver.server.findUser(PHONE).nick_name, text("tv_name"));
        assertFalse(driver.has("btn_login"));
        String[][] languages = {{"tv_en", "Recognitions left: 3"}, {"tv_zh", "剩余识别次数：3"}, {"tv_jp", "残り認識回数：3"}};
        for (String[] language : languages) {
            // The current instance is kept so the wait can tell that the language choice recreated
            // the screen.
            PersonalActivity before = (PersonalActivity) driver.top();
            driver.click("rl_language_change");
            driver.click(language[0]);
            driver.waitFor(() -> driver.top() != before && text("tv_category").equals(language[1]));
        }
        // a configuration change puts the phone's language back into the app's resources: a screen
        // opened after it still shows the choice, which BaseActivity applies to its own context
        RuntimeEnvironment.setQualifiers("+zh-rCN");
        driver.click("iv_back");
        driver.click("iv_personal");
        // The last choice, Japanese, survives the qualifier change because it is applied again on
        // the new screen.
        driver.waitFor(() -> driver.top() instanceof PersonalActivity && text("tv_category").equals("残り認識回数：3"));
    }

    @Test
    public void settingsLogOutOnlyAfterConfirmingAndTheServerEndsTheSession() throws Exception {
        openPersonal();
        logIn();
        // The token is kept so the server can be asked about it directly after logging out.
        String token = BaseApplication.getInstance().getLoginData().getToken();
        driver.click("iv_setting");
        driver.waitFor(() -> driver.top() instanceof SettingActivity);
        driver.click("rl_delete_member");
        // Deleting the account only shows a message; its positive button just closes that dialog.
        assertTrue(text("tv_message").contains("请联系管理员"));
        driver.click("btn_positive");
        assertFalse(driver.has("tv_message"));

        driver.click("btn_logout");
        assertEquals("确定要退出登录吗？", text("tv_message"));
        driver.click("btn_negative");
        // After cancelling, the server still accepts the token with code 200.
        assertEquals(200, codeWithToken(token));
        driver.click("btn_logout");
        driver.click("btn_positive");
        driver.waitFor(() -> driver.top() instanceof PersonalActivity);
        assertEquals("--", text("tv_name"));
        // After confirming, the server rejects the same token, so the logout reached the server
        // and did not only clear local state.
        assertEquals(ReplacementServer.TOKEN_INVALID, codeWithToken(token));

        // Finishing the two top activities and launching again shows that the logged-out state
        // persists across a fresh start.
        driver.top().finish();
        driver.pump();
        driver.top().finish();
        driver.pump();
        driver.launch();
        driver.waitFor(() -> driver.top() instanceof MainActivity);
        driver.click("iv_personal");
        driver.waitFor(() -> driver.top() instanceof PersonalActivity);
        assertTrue(driver.has("btn_login"));
    }

    /** The envelope code the server answers for the remaining count with this token. */
    private int codeWithToken(String token) throws Exception {
        // Goes around the app's HTTP layer with a fresh OkHttpClient, posting an empty body with
        // only the token header, and reads the envelope's code rather than the HTTP status.
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + driver.server.getPort() + ReplacementServer.API + "/personal/getDistinguishCount")
                .header("token", token).post(RequestBody.create(new byte[0])).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return com.google.gson.JsonParser.parseString(response.body().string()).getAsJsonObject().get("code").getAsInt();
        }
    }

    @Test
    public void ordersShowTheCountAndPageByTen() {
        openPersonal();
        logIn();
        // Eleven single grants on top of the 3 seen at login give the count of 14 checked below.
        for (int i = 0; i < 11; i++) {
            driver.server.grant(PHONE, 1, "活动赠送");
        }
        driver.click("rl_order");
        // The first page holds ten rows.
        driver.waitFor(() -> driver.top() instanceof OrderListActivity && rows() == 10);
        assertEquals("14", text("tv_count"));
        // a load-more lost on the way is asked for again
        failedPull(this::loadMore);
        loadMore();
        // The retried load-more brings the list to twelve rows.
        driver.waitFor(() -> rows() == 12);
    }

    @Test
    public void buyingCreatesAnUnpaidOrderAndPaymentFails() {
        openPersonal();
        logIn();
        driver.click("rl_order");
        driver.waitFor(() -> driver.top() instanceof OrderListActivity);
        driver.click("btn_buy");
        // Three goods rows are offered.
        driver.waitFor(() -> driver.top() instanceof BuyCountActivity && rows() == 3);
        assertTrue(driver.has("rl_alipay") && driver.has("rl_wechatpay"));
        // Pay stays disabled until both a payment method and a goods row are chosen; the method
        // alone does not enable it.
        assertFalse(driver.find("btn_pay").isEnabled());
        driver.click("rl_alipay");
        assertFalse(driver.find("btn_pay").isEnabled());
        ((RecyclerView) driver.find("rlv_data")).getChildAt(1).performClick();
        driver.pump();
        // the goods rows have a tv_money too: the total is the one beside the pay button
        TextView total = ((View) driver.find("btn_pay").getParent()).findViewById(R.id.tv_money);
        assertEquals("￥20.00", total.getText().toString());
        assertTrue(driver.find("btn_pay").isEnabled());

        driver.click("btn_pay");
        driver.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused payment still leaves its order on the server, so each pay tap adds one order,
        // two here and three below.
        assertEquals(2, driver.server.orderNumbers(PHONE).size());

        driver.click("rl_wechatpay");
        driver.click("btn_pay");
        driver.waitFor(() -> driver.server.orderNumbers(PHONE).size() == 3);
        driver.waitFor(() -> WXAPIFactory.getLastRequestForTest() != null);
        // The WeChat request's prepayId is "prepay" followed by the first entry of orderNumbers.
        assertEquals("prepay" + driver.server.orderNumbers(PHONE).get(0), ((PayReq) WXAPIFactory.getLastRequestForTest()).prepayId);
        // Unpaid orders grant nothing; the count stays at 3.
        assertEquals(3, driver.server.findUser(PHONE).un_use_count);
        assertTrue(driver.top() instanceof BuyCountActivity);

        // only a test's own call makes the Alipay stand-in answer paid: the app says so and closes
        PayTask.answerPaidForTest(true);
        // The paid flag is static and shared, so finally resets it and later tests get the unpaid
        // answer again.
        try {
            driver.click("rl_alipay");
            driver.click("btn_pay");
            driver.waitFor(() -> driver.top() instanceof OrderListActivity);
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        } finally {
            PayTask.answerPaidForTest(false);
        }
    }

    @Test
    public void useLogPagesByThirty() {
        openPersonal();
        logIn();
        // Forty grants cover 31 uses; the first use costs 2, the others 1 each, giving 31 log
        // rows.
        driver.server.grant(PHONE, 40, "活动赠送");
        ReplacementServer.User user = driver.server.findUser(PHONE);
        for (int i = 0; i < 31; i++) {
            driver.server.useCount(user, i == 0 ? 2 : 1);
        }
        driver.click("rl_use_detail");
        // The first page holds thirty of the 31 rows.
        driver.waitFor(() -> driver.top() instanceof UseLogListActivity && rows() == 30);
        assertEquals("表格识别", text("tv_type"));
        // after a failed refresh, then a failed load-more, the pages come again from the first
        failedPull(() -> ((SmartRefreshLayout) driver.find("srf_refresh")).autoRefresh());
        // After the failed refresh, load-more starts again from the first page, so the list stays
        // at thirty.
        loadMore();
        driver.waitFor(() -> ((SmartRefreshLayout) driver.find("srf_refresh")).getState() == RefreshState.None);
        assertEquals(30, rows());
        failedPull(this::loadMore);
        loadMore();
        // The retried load-more adds the 31st row.
        driver.waitFor(() -> rows() == 31);
    }

    @Test
    public void activitiesPageAndShowTheInvitationCode() {
        for (int i = 0; i < 8; i++) {
            // Added before the app opens, so the first load already includes them.
            driver.server.addActivity("限时活动" + i, "活动内容", "2099-12-31", 1);
        }
        openPersonal();
        logIn();
        driver.click("rl_activity");
        // Ten rows make a full first page; a load-more brings the eleventh.
        driver.waitFor(() -> driver.top() instanceof ActiveListActivity && rows() == 10);
        // The title embeds the account's invitation code from the server.
        assertEquals("邀请赠送【" + driver.server.findUser(PHONE).invitation_code + "】", text("tv_title"));
        failedPull(this::loadMore);
        loadMore();
        driver.waitFor(() -> rows() == 11);
    }
}
