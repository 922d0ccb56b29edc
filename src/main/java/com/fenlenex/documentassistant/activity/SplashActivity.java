/*
 * Runs the app's start sequence: a fixed three-second wait, a one-time policy consent, an update
 * check, and then a restore of any cached login before MainActivity opens. Consent is remembered
 * in mmkvGlobal under a boolean key, and third-party SDKs are initialised here only when the user
 * agrees. goOtherPage is reached from three places: no new version found, the update dialog
 * listener, and onActivityResult. It checks a cached user by fetching fresh user info and starts
 * as a guest when nothing is cached or the fetch fails.
 */
package com.fenlenex.documentassistant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.base.BaseApplication;
import com.fenlenex.documentassistant.bean.CheckUpdateDataBean;
import com.fenlenex.documentassistant.net.api.UserInfoApi;
import com.fenlenex.documentassistant.net.bean.HttpData;
import com.fenlenex.documentassistant.net.bean.UserData;
import com.fenlenex.documentassistant.net.exception.TokenException;
import com.fenlenex.documentassistant.utils.OkGoUpdateHttpUtil;
import com.fenlenex.documentassistant.widget.dialog.PolicyDialog;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 启动页
 * </pre>
 */
public class SplashActivity extends BaseActivity {
    @BindView(R.id.tv_version_name)
    TextView tv_version_name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        tv_version_name.setText("v1.0.0");
        // The sleep runs on an IO pool thread so the UI thread stays free. The next step goes back
        // through runOnUiThread because showing a dialog needs the main thread.
        ThreadUtils.getIoPool().execute(() -> {
            //固定等待三秒展示页面
            SystemClock.sleep(3000);
            ThreadUtils.runOnUiThread(this::checkIsShowPolicy);
        });
    }

    private void checkIsShowPolicy(){
        if(mmkvGlobal.getBoolean("mmkv_is_showed_agree_policy",false)){
            checkVersion();
        }else{
            PolicyDialog policyDialog = new PolicyDialog(new PolicyDialog.OnPolicyDialogClickListener() {
                @Override
                public void onExitClick() {
                    // Declining closes every activity, which leaves the app.
                    ActivityUtils.finishAllActivities();
                }

                @Override
                public void onAgreeClick() {
                    // The flag is written before the SDKs start, so later launches skip both the
                    // dialog and this branch.
                    mmkvGlobal.putBoolean("mmkv_is_showed_agree_policy",true);
                    BaseApplication.getInstance().initThirdSDK();
                    checkVersion();
                }
            });
            // With cancel disabled, the dialog can be left only through one of its two buttons.
            policyDialog.setCancelable(false);
            policyDialog.show(getSupportFragmentManager(),"");
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request or result code, moves on to goOtherPage.
        goOtherPage();
    }

    /**
     * 跳转其他页面
     */
    private void goOtherPage(){
        // isNotEmpty is false for null, so with no cached user the app opens MainActivity as a
        // guest.
        UserData userData = mmkvGlobal.decodeParcelable("mmkv_cache_token_data", UserData.class);
        if (ObjectUtils.isNotEmpty(userData)){
            // The cached data is installed before the request so that onSucceed can copy its
            // token.
            BaseApplication.getInstance().setLoginData(userData);
            loadUserData();
        }else{
            MainActivity.startMainActivity(SplashActivity.this);
        }
    }

    /**
     * 重新更新用户数据
     */
    private void loadUserData(){
        EasyHttp.post(this)
                .api(UserInfoApi.class)
                .request(new OnHttpListener<HttpData<UserData>>() {
                    @Override
                    public void onSucceed(HttpData<UserData> data) {
                        UserData mUserData = data.getData();
                        // The fresh user data keeps the cached token, whatever the reply contains.
                        mUserData.setToken(BaseApplication.getInstance().getLoginData().getToken());
                        BaseApplication.getInstance().setLoginData(mUserData);
                        MainActivity.startMainActivity(SplashActivity.this);
                    }

                    @Override
                    public void onFail(Exception e) {
                        BaseApplication.getInstance().setLoginData(null);
                        MainActivity.startMainActivity(SplashActivity.this);
                        //令牌失效时 RequestHandler 已打开登录页：把它放回首页之上
                        if (e instanceof TokenException) {
                            // REORDER_TO_FRONT brings an existing LoginActivity back on top rather
                            // than stacking a second one.
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // 启动页禁止用户返回
    }

    /**
     * app更新
     */
    public void checkVersion(){
        Map<String, String> params = new HashMap<>();
        // 当前版本的版本号
        params.put("version_code", String.valueOf(AppUtils.getAppVersionCode()));
        // The check posts version_code to the update endpoint, and UpdateAppManager passes the raw
        // reply to parseJson.
        new UpdateAppManager.Builder()
                .setActivity(this) //activity 必须设置，如果是子线程，只能使用getApplication（）
                .setHttpManager(new OkGoUpdateHttpUtil())  //必须设置，实现httpManager接口的对象
                .setUpdateUrl("https://docp.example/api.php/index/publics/checkVersion")  //必须设置，更新地址
                .setPost(true)
                .setParams(params) //【参数可选】
                .setTopPic(R.mipmap.update_top_3) //【和主题色可选】顶部图片
                .setThemeColor(Color.parseColor("#39C1E9")) //【和图片可选】主题色
                .setUpdateDialogFragmentListener(bean -> {
                    goOtherPage();
                })
                .build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        CheckUpdateDataBean checkUpdateDataBean = GsonUtils.fromJson(json,CheckUpdateDataBean.class);
                        // An update is offered only when the reply parses, its code is 200 and its
                        // data is present. Any other reply is treated as no update.
                        // setConstraint(false) keeps the update optional.
                        if (checkUpdateDataBean!=null&&checkUpdateDataBean.getCode()==200&&checkUpdateDataBean.getData()!=null){
                            updateAppBean
                                    .setUpdate("Yes")
                                    .setNewVersion(checkUpdateDataBean.getData().getVersion_name())
                                    .setApkFileUrl("https://docp.example" + checkUpdateDataBean.getData().getPath())
                                    .setUpdateLog(checkUpdateDataBean.getData().getUpdate_log())
                                    .setConstraint(false);
                        }else{
                            updateAppBean
                                    .setUpdate("No");
                        }
                        return updateAppBean;
                    }

                    @Override
                    protected void noNewApp(String error) {
                        // When there is no new version, the app goes straight on to login restore
                        // and the main page.
                        goOtherPage();
                    }
                });
    }
}
