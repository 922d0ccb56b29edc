/*
 * Loads and shows one server-provided text page, picked by the title passed in the intent. The
 * title is shown as the heading and also chooses which request to send. The returned string goes
 * straight into the content view.
 */
package com.fenlenex.documentassistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.net.api.AboutUsApi;
import com.fenlenex.documentassistant.net.api.MemberServerApi;
import com.fenlenex.documentassistant.net.api.PolicyApi;
import com.fenlenex.documentassistant.net.api.UseDocApi;
import com.fenlenex.documentassistant.net.bean.HttpData;
import com.fenlenex.documentassistant.utils.XToastUtils;

/**
 * <pre>
 *     desc   : 关于我们、隐私政策、用户服务协议、使用说明
 * </pre>
 */
public class ContentShowActivity extends BaseActivity {
    /**
     * The title extra is both the displayed heading and the switch key in initData, so it must
     * match one of the case labels exactly to reach a specific page.
     */
    public static void startContentShowActivity(Activity activity, String title) {
        Intent intent = new Intent(activity, ContentShowActivity.class);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_content)
    TextView tv_content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_content_show;
    }

    @Override
    protected void initData() {
        // Switching on a null String throws NullPointerException, so callers must always supply
        // the "title" extra.
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        IRequestApi api;
        switch (title) {
            case "关于我们":
                api = new AboutUsApi();
                break;
            case "隐私政策":
                api = new PolicyApi();
                break;
            case "用户服务协议":
                api = new MemberServerApi();
                break;
            // Any title that matches no case label falls through to UseDocApi, including a
            // mistyped one.
            default:
                api = new UseDocApi();
                break;
        }
        // On success the response data is shown as plain text without parsing; on failure only the
        // exception message is toasted and the content view stays empty.
        EasyHttp.post(this)
                .api(api)
                .request(new OnHttpListener<HttpData<String>>() {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        tv_content.setText(result.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
