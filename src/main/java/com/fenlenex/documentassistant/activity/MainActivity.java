/*
 * Home screen with four entry points: image recognition, template management, document history and
 * the personal page. The camera entry opens a bottom sheet to take a photo or pick one image from
 * the album. Each path first asks for its runtime permission, then starts the image selector. The
 * first selected path comes back through onActivityResult and is passed to the image preview page.
 */
package com.fenlenex.documentassistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.module.distinguish.activity.ShowImageActivity;
import com.fenlenex.documentassistant.module.doc_history.activity.DocHistoryListActivity;
import com.fenlenex.documentassistant.module.template.activity.LocalTemplateActivity;
import com.fenlenex.documentassistant.utils.XToastUtils;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 首页：拍照识别、模板管理、历史文档、个人中心
 * </pre>
 */
public class MainActivity extends BaseActivity {
    /**
     * Camera and album share this request code, so onActivityResult handles both the same way and
     * cannot tell which one produced the image.
     */
    private static final int SINGLE_PICTURE = 0x1;

    /**
     * 进入首页并关闭启动页
     */
    public static void startMainActivity(Activity activity) {
        // The calling activity is finished right after starting this one, so Back from the home
        // screen does not return to it.
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    @BindView(R.id.iv_camera)
    ImageView iv_camera;
    @BindView(R.id.iv_template)
    ImageView iv_template;
    @BindView(R.id.iv_doc_history)
    ImageView iv_doc_history;
    @BindView(R.id.iv_personal)
    ImageView iv_personal;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_template_manager)
    TextView tv_template_manager;
    @BindView(R.id.tv_history_doc)
    TextView tv_history_doc;
    @BindView(R.id.tv_personal)
    TextView tv_personal;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        tv_title.setText(R.string.app_name);
    }

    @Override
    protected void initListener() {
        iv_camera.setOnClickListener(this);
        iv_template.setOnClickListener(this);
        iv_doc_history.setOnClickListener(this);
        iv_personal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera:
                chooseImage();
                break;
            case R.id.iv_template:
                LocalTemplateActivity.startLocalTemplateActivity(this);
                break;
            case R.id.iv_doc_history:
                DocHistoryListActivity.startDocHistoryListActivity(this);
                break;
            case R.id.iv_personal:
                PersonalActivity.startPersonalActivity(this);
                break;
        }
    }

    //拍照或从相册选择要识别的图片
    private void chooseImage() {
        // Each option closes the sheet after starting its action; cancel only closes it.
        BottomSheet bottomSheet = new BottomSheet(this);
        View bottomSheetView = LayoutInflater.from(this).inflate(R.layout.dialog_select_camera_or_album, null, false);
        bottomSheet.setContentView(bottomSheetView);
        bottomSheetView.findViewById(R.id.tv_camera).setOnClickListener(v -> {
            takePhoto();
            bottomSheet.dismiss();
        });
        bottomSheetView.findViewById(R.id.tv_album).setOnClickListener(v -> {
            openAlbum();
            bottomSheet.dismiss();
        });
        bottomSheetView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            bottomSheet.dismiss();
        });
        bottomSheet.show();
    }

    private void takePhoto() {
        // The selector starts only after CAMERA is granted.
        XXPermissions.with(this)
                .permission(Permission.CAMERA)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Camera-only mode, so the result holds at most the one photo just taken.
                        ImageSelector.builder()
                                .onlyTakePhoto(true)
                                .start(MainActivity.this, SINGLE_PICTURE);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never is true when the user has denied for good; a different message is
                        // shown than for a plain denial.
                        if (never) {
                            XToastUtils.toast(R.string.main_permission_camera_alert);
                        } else {
                            XToastUtils.toast(R.string.main_permission_camera_desc);
                        }
                    }
                });
    }

    private void openAlbum() {
        // The album needs READ_EXTERNAL_STORAGE before the selector starts.
        XXPermissions.with(this)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Album only, single choice, so only the first entry of the result is ever
                        // used.
                        ImageSelector.builder()
                                .useCamera(false)
                                .setSingle(true)
                                .start(MainActivity.this, SINGLE_PICTURE);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            XToastUtils.toast(R.string.main_permission_r_alert);
                        } else {
                            XToastUtils.toast(R.string.main_permission_r_desc);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the result is not OK, for example the user cancelled, nothing is shown, not even the
        // failure toast.
        if (resultCode == Activity.RESULT_OK && requestCode == SINGLE_PICTURE && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
            // A null list, an empty list and an empty first path all show the failure toast. For
            // example, a result of [""] is rejected.
            if (images != null && !images.isEmpty() && !images.get(0).equals("")) {
                ShowImageActivity.startShowImageActivity(this, images.get(0));
            } else {
                XToastUtils.toast(R.string.main_select_pic_failed);
            }
        }
    }
}
