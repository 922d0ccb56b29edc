/*
 * Base class for every screen. onCreate sets the layout, binds views, opens the package-named MMKV
 * store, styles the status bar, then calls initData and initListener in that order. Subclasses
 * register themselves as the click listener. A shared loading dialog is created on first use and
 * dismissed on destroy.
 */
package com.fenlenex.documentassistant.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.hjq.language.MultiLanguages;
import com.tencent.mmkv.MMKV;

/**
 * 所有页面的基类：布局、绑定、全局存储和加载弹窗
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /** 全局存储，与 RequestHandler 使用同一个 MMKV（以包名为 id） */
    protected MMKV mmkvGlobal;

    /**
     * Created lazily by getLoadDialog and reused for the life of the activity.
     */
    private Dialog loadDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the language chosen through MultiLanguages applies to this
        // activity's resources.
        super.attachBaseContext(MultiLanguages.attach(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and mmkvGlobal must be ready before
        // initData, because subclasses read it there.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mmkvGlobal = MMKV.mmkvWithID(getPackageName());
        setStatusBarTextColor();
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * 状态栏文字颜色，子类按需覆盖
     */
    protected void setStatusBarTextColor() {
        // Light mode makes the status bar text dark.
        BarUtils.setStatusBarLightMode(this, true);
    }

    /**
     * 加载弹窗
     */
    public Dialog getLoadDialog() {
        // Built only on the first call, so repeated show and dismiss calls use the same dialog.
        if (loadDialog == null) {
            LinearLayout content = new LinearLayout(this);
            content.setGravity(Gravity.CENTER_VERTICAL);
            int padding = ConvertUtils.dp2px(16);
            content.setPadding(padding, padding, padding, padding);
            content.addView(new ProgressBar(this));
            TextView tvMessage = new TextView(this);
            tvMessage.setText("加载中...");
            tvMessage.setPadding(padding, 0, 0, 0);
            content.addView(tvMessage);
            loadDialog = new Dialog(this);
            loadDialog.setContentView(content);
            // The dialog cannot be cancelled, so Back does not close it; callers must dismiss it,
            // for example in onEnd.
            loadDialog.setCancelable(false);
        }
        return loadDialog;
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        super.onDestroy();
    }
}
