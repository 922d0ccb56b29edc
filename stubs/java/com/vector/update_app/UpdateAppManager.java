/* Stand-in for update-app (com.vector.update_app), not served by any registry (JCenter is gone, JitPack only): written from this project's callers. */
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.UriUtils;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the update url (through the app's HttpManager) whether there is a new version; if the
 * callback's bean says "Yes" it shows an update dialog on the activity. "升级" downloads the APK into
 * the external cache dir and starts the installer for a result (the activity's onActivityResult
 * follows when the user comes back); "取消" closes the dialog and tells the listener.
 */
public class UpdateAppManager {

    /** The request code the installer is started with. */
    private static final int INSTALL_REQUEST_CODE = 0x55AA;

    private final Activity mActivity;
    private final HttpManager mHttpManager;
    private final String mUpdateUrl;
    private final boolean mPost;
    private final Map<String, String> mParams;
    private final int mTopPic;
    private final int mThemeColor;
    private final IUpdateDialogFragmentListener mListener;

    private UpdateAppManager(Builder builder) {
        mActivity = builder.mActivity;
        mHttpManager = builder.mHttpManager;
        mUpdateUrl = builder.mUpdateUrl;
        mPost = builder.mPost;
        mParams = builder.mParams;
        mTopPic = builder.mTopPic;
        mThemeColor = builder.mThemeColor;
        mListener = builder.mListener;
    }

    /** May be called from any thread; the dialog is shown on the main thread. */
    public void checkNewApp(UpdateCallback callback) {
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                UpdateAppBean bean;
                try {
                    bean = callback.parseJson(result);
                } catch (Exception e) {
                    callback.noNewApp(e.getMessage());
                    return;
                }
                if ("Yes".equals(bean.getUpdate())) {
                    new Handler(Looper.getMainLooper()).post(() -> showDialog(bean));
                } else {
                    callback.noNewApp("没有新版本");
                }
            }

            @Override
            public void onError(String error) {
                callback.noNewApp(error);
            }
        };
        if (mPost) {
            mHttpManager.asyncPost(mUpdateUrl, mParams, answer);
        } else {
            mHttpManager.asyncGet(mUpdateUrl, mParams, answer);
        }
    }

    private void showDialog(UpdateAppBean bean) {
        int padding = dp(16);
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);

        ImageView top = new ImageView(mActivity);
        top.setImageResource(mTopPic);
        top.setAdjustViewBounds(true);
        top.setScaleType(ImageView.ScaleType.FIT_XY);
        root.addView(top, row(0));

        TextView title = new TextView(mActivity);
        title.setText("是否升级到" + bean.getNewVersion() + "版本？");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.BLACK);
        root.addView(title, row(padding));

        TextView log = new TextView(mActivity);
        log.setText(bean.getUpdateLog());
        root.addView(log, row(padding));

        ProgressBar progress = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        progress.setVisibility(View.GONE);
        root.addView(progress, row(padding));

        Button update = new Button(mActivity);
        update.setText("升级");
        update.setTextColor(Color.WHITE);
        update.setBackgroundColor(mThemeColor);
        root.addView(update, row(padding));

        Button cancel = new Button(mActivity);
        cancel.setText("取消");
        cancel.setTextColor(mThemeColor);
        cancel.setBackgroundColor(Color.TRANSPARENT);
        cancel.setVisibility(bean.isConstraint() ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams cancelParams = row(padding);
        cancelParams.bottomMargin = padding;
        root.addView(cancel, cancelParams);

        AlertDialog dialog = new AlertDialog.Builder(mActivity).setView(root).setCancelable(false).create();
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            mListener.onUpdateNotifyDialogCancel(bean);
        });
        update.setOnClickListener(v -> download(bean, dialog, update, cancel, progress));
        dialog.show();
    }

    private void download(UpdateAppBean bean, AlertDialog dialog, Button update, Button cancel, ProgressBar progress) {
        String url = bean.getApkFileUrl();
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        mHttpManager.download(url, mActivity.getExternalCacheDir().getAbsolutePath(), fileName, new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                update.setEnabled(false);
                cancel.setEnabled(false);
                update.setText("下载中");
                progress.setProgress(0);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(float fraction, long total) {
                int percent = Math.round(fraction * 100);
                progress.setProgress(percent);
                update.setText("下载中 " + percent + "%");
            }

            @Override
            public void onError(String error) {
                progress.setVisibility(View.GONE);
                update.setText("升级");
                update.setEnabled(true);
                cancel.setEnabled(true);
                Toast.makeText(mActivity, "下载失败：" + error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(File file) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(UriUtils.file2Uri(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mActivity.startActivityForResult(intent, INSTALL_REQUEST_CODE);
            }
        });
    }

    /** Full-width row with side margins and the given top margin. */
    private LinearLayout.LayoutParams row(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (topMargin > 0) {
            params.setMargins(topMargin, topMargin, topMargin, 0);
        }
        return params;
    }

    private int dp(int value) {
        return Math.round(value * mActivity.getResources().getDisplayMetrics().density);
    }

    public static class Builder {

        private Activity mActivity;
        private HttpManager mHttpManager;
        private String mUpdateUrl;
        private boolean mPost;
        private Map<String, String> mParams = new HashMap<>();
        private int mTopPic;
        private int mThemeColor;
        private IUpdateDialogFragmentListener mListener;

        public Builder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            mHttpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        public Builder setPost(boolean post) {
            mPost = post;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            mParams = params;
            return this;
        }

        public Builder setTopPic(int topPic) {
            mTopPic = topPic;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            mThemeColor = themeColor;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            mListener = listener;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
