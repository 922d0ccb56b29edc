/*
 * Logs the user in with a phone number and an SMS code, plus an optional invitation code. Sending
 * a code starts a 60-second resend lockout, but only after the server accepts the request. A
 * successful login stores the user data in the application and saves the phone number. The next
 * visit prefills the field from that saved number.
 */
package com.fenlenex.documentassistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.base.BaseApplication;
import com.fenlenex.documentassistant.net.api.LoginDataApi;
import com.fenlenex.documentassistant.net.api.SendVerifyDataApi;
import com.fenlenex.documentassistant.net.bean.HttpData;
import com.fenlenex.documentassistant.net.bean.UserData;
import com.fenlenex.documentassistant.utils.XToastUtils;

import okhttp3.Call;

/**
 * <pre>
 *     desc   : 手机号 + 短信验证码登录
 * </pre>
 */
public class LoginActivity extends BaseActivity {
    public static void startLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.tv_send_code)
    TextView tv_send_code;
    @BindView(R.id.et_invitation_code)
    EditText et_invitation_code;
    @BindView(R.id.btn_login)
    Button btn_login;

    /**
     * Set only once a code has been sent successfully, so it stays null if no code was ever
     * requested.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        // Reads the number written after the last successful login, or an empty string on first
        // use.
        et_phone.setText(mmkvGlobal.decodeString("mmkv_phone", ""));
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send_code:
                sendSmsCode();
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    /**
     * Blank or all-whitespace input fails the trim-and-empty check and sends nothing.
     */
    private void sendSmsCode() {
        String phone = et_phone.getText().toString().trim();
        if (phone.isEmpty()) {
            XToastUtils.toast(R.string.please_input_phone);
            return;
        }
        EasyHttp.post(this)
                .api(new SendVerifyDataApi().setPhone(phone))
                .request(new OnHttpListener<HttpData<Object>>() {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        XToastUtils.toast(R.string.sms_code_sent);
                        // The lockout starts only after the server confirms, so a failed send
                        // leaves the button usable.
                        startCountDown();
                    }

                    @Override
                    public void onFail(Exception e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //验证码重发倒计时
    private void startCountDown() {
        // Disabling the view blocks taps during the countdown, so no second code can be sent.
        tv_send_code.setEnabled(false);
        // Counts 60 seconds with one tick per second.
        countDownTimer = new CountDownTimer(60_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms left shows as 59.
                tv_send_code.setText(String.format(getString(R.string.resend_after), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tv_send_code.setEnabled(true);
                tv_send_code.setText(R.string.get_sms_code);
            }
        }.start();
    }

    /**
     * Only the phone number and SMS code are required; the invitation code is optional.
     */
    private void login() {
        String phone = et_phone.getText().toString().trim();
        String smsCode = et_code.getText().toString().trim();
        String invitationCode = et_invitation_code.getText().toString().trim();
        if (phone.isEmpty()) {
            XToastUtils.toast(R.string.please_input_phone);
            return;
        }
        if (smsCode.isEmpty()) {
            XToastUtils.toast(R.string.please_input_sms_code);
            return;
        }
        // An empty invitation code is sent as null rather than as an empty string.
        EasyHttp.post(this)
                .api(new LoginDataApi()
                        .setPhone(phone)
                        .setSmsCode(smsCode)
                        .setInvitation_code(invitationCode.isEmpty() ? null : invitationCode))
                .request(new OnHttpListener<HttpData<UserData>>() {
                    @Override
                    public void onStart(Call call) {
                        // The loading dialog is shown at start and closed in onEnd, which runs
                        // after either onSucceed or onFail.
                        getLoadDialog().show();
                    }

                    @Override
                    public void onSucceed(HttpData<UserData> result) {
                        // setLoginData also persists the user data, so the login survives a
                        // restart.
                        BaseApplication.getInstance().setLoginData(result.getData());
                        // The phone number is saved only on success, so a failed attempt keeps the
                        // earlier saved number.
                        mmkvGlobal.encode("mmkv_phone", phone);
                        XToastUtils.toast(R.string.login_success);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        XToastUtils.toast(e.getMessage());
                    }

                    @Override
                    public void onEnd(Call call) {
                        getLoadDialog().dismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would update views of an activity that has been destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
