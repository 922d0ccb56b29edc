/*
 * Shows the personal page: whether a user is logged in, their nickname, a count fetched from the
 * server, and rows that open other screens. initListener points every click at this activity, and
 * onClick switches on the view id. Each onResume re-reads the login data held by BaseApplication
 * and re-requests the count, so coming back from the login or settings screen refreshes the
 * header. The order and usage-log rows require a login and otherwise send the user to the login
 * screen, and picking a language relaunches this activity so the new locale takes effect.
 */
package com.fenlenex.documentassistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.language.MultiLanguages;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.base.BaseApplication;
import com.fenlenex.documentassistant.bean.DistinguishCountData;
import com.fenlenex.documentassistant.module.personal.activity.ActiveListActivity;
import com.fenlenex.documentassistant.module.personal.activity.OrderListActivity;
import com.fenlenex.documentassistant.module.personal.activity.SettingActivity;
import com.fenlenex.documentassistant.module.personal.activity.UseLogListActivity;
import com.fenlenex.documentassistant.net.api.GetDistinguishCountApi;
import com.fenlenex.documentassistant.net.bean.HttpData;
import com.fenlenex.documentassistant.utils.XToastUtils;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;

import java.util.Locale;

/**
 * <pre>
 *     desc   : 个人信息页面
 * </pre>
 */
public class PersonalActivity extends BaseActivity {
    /**
     * Any Activity can serve as the context for the launch intent.
     */
    public static void startPersonalActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PersonalActivity.class));
    }

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_setting)
    ImageView iv_setting;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_category)
    TextView tv_category;
    @BindView(R.id.rl_order)
    RelativeLayout rl_order;
    @BindView(R.id.rl_use_detail)
    RelativeLayout rl_use_detail;
    @BindView(R.id.rl_activity)
    RelativeLayout rl_activity;
    @BindView(R.id.rl_use_doc)
    RelativeLayout rl_use_doc;
    @BindView(R.id.rl_about_us)
    RelativeLayout rl_about_us;
    @BindView(R.id.rl_policy)
    RelativeLayout rl_policy;
    @BindView(R.id.rl_user_server)
    RelativeLayout rl_user_server;
    @BindView(R.id.rl_language_change)
    RelativeLayout rl_language_change;
    @BindView(R.id.rl_curr_version)
    RelativeLayout rl_curr_version;

    @BindView(R.id.tv_version_name)
    TextView tv_version_name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    protected void setStatusBarTextColor() {
        // Passing true selects light mode, which gives dark status-bar icons for a light page
        // background.
        BarUtils.setStatusBarLightMode(this,true);
    }

    @Override
    protected void initListener() {
        // Each id registered here needs a case in onClick; an id without one falls through to the
        // default branch and does nothing.
        iv_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        rl_order.setOnClickListener(this);
        rl_activity.setOnClickListener(this);
        rl_use_detail.setOnClickListener(this);
        rl_language_change.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        rl_policy.setOnClickListener(this);
        rl_user_server.setOnClickListener(this);
        rl_use_doc.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The version text is a fixed string; it is not read from the installed package.
        tv_version_name.setText("v1.0.0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These loads run in onResume rather than initData so that a login or logout made on
        // another screen shows up as soon as this page returns.
        loadUserInfo();
        loadUnUseCountOnLine();
    }

    /**
     * Fills tv_category from the unuse_count format string. A reply whose un_use_count is 5 shows
     * "5" in the slot. A guest, or a failed request, shows "--" in the same slot.
     */
    private void loadUnUseCountOnLine(){
        if (BaseApplication.getInstance().getLoginData()!=null){
            // The request is tied to this activity and is sent only when login data exists.
            EasyHttp.post(this)
                    .api(GetDistinguishCountApi.class)
                    .request(new OnHttpListener<HttpData<DistinguishCountData>>() {
                        @Override
                        public void onSucceed(HttpData<DistinguishCountData> result) {
                            tv_category.setText(String.format(getResources().getString(R.string.unuse_count),
                                    String.valueOf(result.getData().getUn_use_count())));
                        }

                        @Override
                        public void onFail(Exception e) {
                            tv_category.setText(String.format(getResources().getString(R.string.unuse_count),"--"));
                        }
                    });
        }else{
            tv_category.setText(String.format(getResources().getString(R.string.unuse_count),"--"));
        }
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo(){
        // Login state is only whether BaseApplication holds login data. A guest sees the login
        // button, no settings icon and "--". A logged-in user sees the reverse and their nickname.
        if(BaseApplication.getInstance().getLoginData()==null){
            btn_login.setVisibility(View.VISIBLE);
            iv_setting.setVisibility(View.GONE);
            tv_name.setText("--");
        }else{
            btn_login.setVisibility(View.GONE);
            iv_setting.setVisibility(View.VISIBLE);
            tv_name.setText(BaseApplication.getInstance().getLoginData().getNick_name());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_login:
                LoginActivity.startLoginActivity(this);
                break;
            case R.id.rl_order:
                // For orders, a guest gets the login screen and a "please log in first" toast
                // instead of the list.
                if (BaseApplication.getInstance().getLoginData()==null){
                    LoginActivity.startLoginActivity(this);
                    XToastUtils.toast("请先进行登录！");
                }else{
                    OrderListActivity.startOrderListActivity(this);
                }
                break;
            case R.id.rl_activity:
                ActiveListActivity.startActiveListActivity(this);
                break;
            case R.id.rl_use_detail:
                // The usage-log row applies the same login gate as the order row.
                if (BaseApplication.getInstance().getLoginData()==null){
                    LoginActivity.startLoginActivity(this);
                    XToastUtils.toast("请先进行登录！");
                }else{
                    UseLogListActivity.startUseLogListActivity(this);
                }
                break;
            case R.id.rl_language_change:
                // A new bottom sheet is built on each tap, offering Chinese, English and Japanese
                // plus a cancel option.
                BottomSheet bottomSheet = new BottomSheet(this);
                View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select_language,null,false);
                bottomSheet.setContentView(contentView);
                contentView.findViewById(R.id.tv_zh)
                        .setOnClickListener(v -> {
                            // The relaunch runs only when setAppLanguage returns true. This
                            // activity then restarts itself with a fade and finishes, so its
                            // resources reload in the chosen locale.
                            if (MultiLanguages.setAppLanguage(this, Locale.CHINA)) {
                                startActivity(new Intent(this,PersonalActivity.class));
                                overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                                finish();
                            }
                        });
                contentView.findViewById(R.id.tv_en)
                        .setOnClickListener(v -> {
                            if (MultiLanguages.setAppLanguage(this, Locale.ENGLISH)) {
                                startActivity(new Intent(this,PersonalActivity.class));
                                overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                                finish();
                            }
                        });
                contentView.findViewById(R.id.tv_jp)
                        .setOnClickListener(v -> {
                            if (MultiLanguages.setAppLanguage(this, Locale.JAPAN)) {
                                startActivity(new Intent(this,PersonalActivity.class));
                                overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                                finish();
                            }
                        });
                // Cancel only dismisses the sheet; the language stays as it was.
                contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> bottomSheet.dismiss());
                bottomSheet.show();
                break;
            case R.id.rl_about_us:
                // The four content rows share ContentShowActivity and differ only in the title
                // passed: about us, privacy policy, user service agreement and usage instructions.
                ContentShowActivity.startContentShowActivity(this,"关于我们");
                break;
            case R.id.rl_policy:
                ContentShowActivity.startContentShowActivity(this,"隐私政策");
                break;
            case R.id.rl_user_server:
                ContentShowActivity.startContentShowActivity(this,"用户服务协议");
                break;
            case R.id.rl_use_doc:
                ContentShowActivity.startContentShowActivity(this,"使用说明");
                break;
            case R.id.iv_setting:
                // loadUserInfo hides this icon for guests, so this case is reached only when
                // logged in.
                SettingActivity.startSettingActivity(this);
                break;
            default:break;
        }
    }
}
