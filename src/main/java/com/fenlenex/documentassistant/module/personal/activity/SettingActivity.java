/*
 * Settings screen with a back icon, an account-deletion entry that only shows a notice dialog, and
 * a logout button. Logout first asks for confirmation in a message dialog, and only its positive
 * button sends the logout request. Only a successful response clears the application's login data
 * and the cached token, and then the screen closes. A failed logout leaves both in place and shows
 * the error text.
 */
package com.fenlenex.documentassistant.module.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.base.BaseApplication;
import com.fenlenex.documentassistant.net.api.LogoutApi;
import com.fenlenex.documentassistant.net.bean.HttpData;
import com.fenlenex.documentassistant.utils.XToastUtils;
import com.fenlenex.documentassistant.widget.dialog.NormalAlertDialog;
import com.fenlenex.documentassistant.widget.dialog.NormalMessageDialog;

import okhttp3.Call;

public class SettingActivity extends BaseActivity {
    /**
     * Opens this screen from the given activity; the intent carries no extras.
     */
    public static void startSettingActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rl_delete_member)
    RelativeLayout rl_delete_member;
    @BindView(R.id.btn_logout)
    Button btn_logout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void setStatusBarTextColor() {
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        rl_delete_member.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
    }

    /**
     * Nothing to load; the screen stays static until one of the three views is tapped.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_delete_member:
                // Shows a fixed notice only; this branch makes no request and removes no data.
                NormalAlertDialog.init("注销账户会导致您的会员信息、充值次数、使用记录等数据被删除，且无法恢复。为防止误操作，请联系管理员为您操作，管理员邮箱：admin@company.example")
                        .show(getSupportFragmentManager(), "");
                break;
            case R.id.btn_logout:
                // The positive listener dismisses the confirmation first and then starts the
                // logout; dismissing the dialog any other way leaves the login untouched.
                NormalMessageDialog.init(getResources().getString(R.string.quit_alert))
                        .setOnPositiveClickListener(new NormalMessageDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick(DialogFragment dialog) {
                                dialog.dismiss();
                                doExit();
                            }
                        })
                        .show(getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * Sends the logout request, with the load dialog shown from onStart until onEnd.
     */
    private void doExit() {
        EasyHttp.post(this)
                .api(LogoutApi.class)
                .request(new OnHttpListener<HttpData<Object>>() {
                    @Override
                    public void onStart(Call call) {
                        getLoadDialog().show();
                    }

                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        // Local state is cleared only after the server accepts the logout. The
                        // application's login data is set to null and the token key is removed
                        // from mmkvGlobal, a field not declared in this class, before the screen
                        // finishes.
                        BaseApplication.getInstance().setLoginData(null);
                        mmkvGlobal.removeValueForKey("mmkv_cache_token_data");

                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the login data and token remain, and the screen stays open
                        // with the message toasted.
                        XToastUtils.toast(e.getMessage());
                    }

                    @Override
                    public void onEnd(Call call) {
                        getLoadDialog().dismiss();
                    }
                });
    }
}
