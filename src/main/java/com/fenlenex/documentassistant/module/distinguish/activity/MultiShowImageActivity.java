/*
 * Shows a single image for editing and returns the edited result to the screen that opened it. A
 * caller starts it through the static helper with a file path and a position. initData copies the
 * file into the external cache directory and decodes the copy into the bitmap field, which rotate,
 * crop and save all read and replace. Crop mode hides the main toolbar and shows CropImageView
 * together with the crop toolbar. Confirm and cancel both switch back. Save writes the bitmap as
 * JPEG over the copy and returns the position and the copy's path with RESULT_OK.
 */
package com.fenlenex.documentassistant.module.distinguish.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.utils.XToastUtils;

import java.io.File;

import me.pqpo.smartcropperlib.view.CropImageView;

public class MultiShowImageActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.iv_content)
    ImageView iv_content;

    @BindView(R.id.iv_crop)
    CropImageView iv_crop;

    @BindView(R.id.iv_split)
    ImageView iv_split;

    @BindView(R.id.iv_rotate)
    ImageView iv_rotate;

    @BindView(R.id.btn_save)
    Button btn_save;

    @BindView(R.id.ll_tool)
    LinearLayout ll_tool;

    @BindView(R.id.ll_crop_tool)
    LinearLayout ll_crop_tool;

    @BindView(R.id.btn_sure)
    Button btn_sure;

    @BindView(R.id.btn_cancel)
    Button btn_cancel;

    /**
     * Path of the source image, read from the intent extras.
     */
    private String imagePath;
    /**
     * Index the caller passed in; it is sent back unchanged so the caller can tell which of its
     * images was edited.
     */
    private int pos;
    /**
     * Cache-directory copy that is edited and overwritten by save.
     */
    private String copyPath;
    /**
     * Current state of the image; each rotate or crop replaces it, and crop mode reads it.
     */
    private Bitmap bitmap;

    /**
     * Opens this screen for a result; the extras "imagePath" and "pos" are the keys that initData
     * reads.
     */
    public static void startMultiShowImageActivityForResult(Activity activity, String imagePath, int pos, int requestCode) {
        Intent intent = new Intent(activity, MultiShowImageActivity.class);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("pos", pos);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_show_image;
    }

    @Override
    protected void setStatusBarTextColor() {
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        iv_rotate.setOnClickListener(this);
        iv_split.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // pos falls back to 0 when the extra is absent.
        pos = getIntent().getIntExtra("pos", 0);
        imagePath = getIntent().getStringExtra("imagePath");
        File imageFile = new File(imagePath);
        // The copy keeps the source file name, so /x/a.jpg becomes <external cache>/a.jpg; sources
        // with the same name share one copy.
        copyPath = getExternalCacheDir() + "/" + imageFile.getName();
        // When the copy fails there is no image to edit, so the screen closes after the toast.
        if(FileUtils.copy(imagePath, copyPath)) {
            bitmap = BitmapFactory.decodeFile(copyPath);
            iv_content.setImageBitmap(bitmap);
        } else {
            XToastUtils.toast(R.string.data_error);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_rotate:
                // Turns the image a quarter turn counterclockwise about its centre; an 800x600
                // bitmap becomes 600x800.
                bitmap = ImageUtils.rotate(bitmap, -90, bitmap.getWidth()/2f, bitmap.getHeight()/2f);
                iv_content.setImageBitmap(bitmap);
                break;
            case R.id.btn_cancel:
                cancelCrop();
                break;
            case R.id.btn_sure:
                // The cropped bitmap covers only the chosen region and replaces the working
                // bitmap, so later rotates and saves use the cropped image.
                bitmap = iv_crop.crop();
                iv_content.setImageBitmap(bitmap);
                cancelCrop();
                break;
            case R.id.iv_split:
                showCrop();
                break;
            // The JPEG is saved at quality 80, and false keeps the bitmap from being recycled, so
            // it is still valid if saving fails and the user stays on this screen.
            case R.id.btn_save:
                //将bitmap覆盖保存到copyPath，图片名称与imagePath的名称相同
                boolean saveSuccess = ImageUtils.save(bitmap, copyPath, Bitmap.CompressFormat.JPEG, 80, false);
                if(saveSuccess) {
                    Intent intent = new Intent();
                    // The caller receives the same pos it passed in, together with the path of the
                    // saved copy.
                    intent.putExtra("pos", pos);
                    intent.putExtra("path", copyPath);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    XToastUtils.toast(R.string.file_save_failed);
                }
                break;
        }

    }

    /**
     * Leaves crop mode without touching the bitmap, which is how cancel discards a crop.
     */
    private void cancelCrop() {
        iv_crop.setVisibility(View.GONE);
        ll_tool.setVisibility(View.VISIBLE);
        ll_crop_tool.setVisibility(View.GONE);
    }

    /**
     * Loads the current bitmap into the crop view each time, so a crop applies to the image as
     * already rotated or cropped.
     */
    private void showCrop() {
        iv_crop.setVisibility(View.VISIBLE);
        iv_crop.setImageToCrop(bitmap);
        ll_tool.setVisibility(View.GONE);
        ll_crop_tool.setVisibility(View.VISIBLE);
    }
}
