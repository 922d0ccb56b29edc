/*
 * Shows one picture and lets the user rotate it, crop it, or cover parts of it with filled
 * rectangles, then uploads the result for document recognition. The committed working image lives
 * in currentActionBitmap. Crop mode and cover mode each build a candidate image; the confirm
 * button copies that candidate into the working image, and cancel discards it. In cover mode each
 * drag on the edit view draws a selection box. On release the box is mapped to bitmap pixels,
 * recorded as a DrawOperation and painted onto tempBitmap, while undo and redo move operations
 * between two lists and repaint. Recognition saves the working image as a JPEG in the external
 * cache, posts it, and opens a vertical or horizontal result screen depending on the reply.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.bean.DistinguishData;
import com.fenlenex.documentassistant.bean.DrawOperation;
import com.fenlenex.documentassistant.net.api.AnalysisApi;
import com.fenlenex.documentassistant.net.bean.HttpData;
import com.fenlenex.documentassistant.utils.Constant;
import com.fenlenex.documentassistant.utils.XToastUtils;
import com.fenlenex.documentassistant.widget.SelectForgoundView;
import com.fenlenex.documentassistant.widget.photoview.singlefinger.OnDrawListener;
import com.fenlenex.documentassistant.widget.photoview.singlefinger.PhotoEditView;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.pqpo.smartcropperlib.view.CropImageView;

import okhttp3.Call;

/**
 * A single screen with three modes, switched only by view visibility: the main toolbar, crop mode
 * and cover mode. cancelCrop, showCrop and showEdit each set the full visibility state for one
 * mode.
 */
public class ShowImageActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.iv_content)
    ImageView iv_content;

    @BindView(R.id.iv_crop)
    CropImageView iv_crop;

    @BindView(R.id.rl_shelter_content)
    RelativeLayout rl_shelter_content;

    @BindView(R.id.iv_shelter_content)
    PhotoEditView iv_shelter_content;

    @BindView(R.id.sfv_view)
    SelectForgoundView sfv_view;

    @BindView(R.id.iv_split)
    ImageView iv_split;

    @BindView(R.id.iv_rotate)
    ImageView iv_rotate;

    @BindView(R.id.iv_shelter)
    ImageView iv_shelter;

    @BindView(R.id.ll_step_list)
    LinearLayout ll_step_list;

    @BindView(R.id.iv_next)
    ImageView iv_next;

    @BindView(R.id.iv_before)
    ImageView iv_before;

    @BindView(R.id.btn_retry)
    Button btn_retry;

    @BindView(R.id.btn_distinguish)
    Button btn_distinguish;

    @BindView(R.id.ll_tool)
    LinearLayout ll_tool;

    @BindView(R.id.ll_crop_tool)
    LinearLayout ll_crop_tool;

    @BindView(R.id.btn_sure)
    Button btn_sure;

    @BindView(R.id.btn_cancel)
    Button btn_cancel;


    /**
     * Path from the launching intent, replaced by the path of each newly picked picture.
     */
    private String imagePath;

    /**
     * Request code for camera and album picks, whose result is read as a string list.
     * onActivityResult also accepts ALTIMETER_PICTURE, whose result is read from a "path" extra
     * instead.
     */
    public static final int SINGLE_PICTURE = 1;
    public static final int ALTIMETER_PICTURE = 2;

    /**
     * Rectangles applied in cover mode, in drawing order; the last entry is the one undo takes
     * back.
     */
    private List<DrawOperation> savePath;
    /**
     * Undone rectangles; the last entry is the next one redo restores. A new rectangle clears this
     * list, so redo only works straight after undo.
     */
    private List<DrawOperation> removePath;
    /**
     * White fill used to paint each rectangle as it is drawn; each stored operation gets its own
     * paint with this color.
     */
    private Paint drawPaint;
    /**
     * Committed working image that rotate, crop, cover and recognition all start from; it stays
     * null until the first load finishes.
     */
    private Bitmap currentActionBitmap;
    /**
     * Mutable ARGB_8888 copy of the working image that cover mode paints on; it becomes the
     * working image only on confirm.
     */
    private Bitmap tempBitmap;

    /**
     * The path goes under the "imagePath" key that initData reads back.
     */
    public static void startShowImageActivity(Activity activity,String path){
        Intent intent = new Intent(activity, ShowImageActivity.class);
        intent.putExtra("imagePath",path);
        activity.startActivity(intent);
    }

    @Override
    protected void setStatusBarTextColor() {
        // Light status bar mode, so status bar icons and text are drawn dark.
        BarUtils.setStatusBarLightMode(this,true);
    }

    @Override
    protected void initListener() {
        // Every click goes to onClick, which chooses the action by view id.
        iv_back.setOnClickListener(this);
        iv_rotate.setOnClickListener(this);
        iv_split.setOnClickListener(this);
        iv_shelter.setOnClickListener(this);
        btn_retry.setOnClickListener(this);
        btn_distinguish.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        iv_before.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        // The edit view reports touches. Moves size the selection overlay, and lifting the finger
        // commits the box.
        iv_shelter_content.setOnDrawListener(new OnDrawListener() {
            // Non-null only while a drag is in progress, so it also marks that the drag has
            // started.
            Canvas canvas;
            @Override
            public void action(int type, float x, float y) {
                switch (type){
                    case MotionEvent.ACTION_UP:
                        // A tap with no move finds no canvas, so it draws nothing.
                        if (canvas != null){
                            RectF orginRectF = sfv_view.getResult();
                            RectF rectF = translateLocation(orginRectF);
                            // Area in bitmap pixels. Boxes of 100 square pixels or less are
                            // dropped, e.g. a 9 by 10 box of 90, while the overlay is still
                            // hidden.
                            float s = Math.abs((rectF.right-rectF.left)*(rectF.bottom-rectF.top));
                            if (s>100) {
                                DrawOperation operation = new DrawOperation();
                                operation.setPath(rectF);
                                // Each operation gets a fresh paint so it keeps the color it was
                                // drawn with when drawWithList replays it.
                                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                paint.setColor(drawPaint.getColor());
                                paint.setStyle(Paint.Style.FILL);
                                operation.setPaint(paint);
                                savePath.add(operation);
                                // Drawing a new rectangle ends any redo history.
                                removePath.clear();
                                refreshBeforeOrNext();
                                // Paints straight onto tempBitmap instead of replaying the list.
                                // The result is the same because tempBitmap already holds the
                                // earlier rectangles.
                                canvas.drawRect(rectF,drawPaint);
                                iv_shelter_content.setImageBitmap(tempBitmap);
                            }
                            sfv_view.setVisibility(View.GONE);
                            canvas = null;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // First move of a drag: the canvas is bound to the current tempBitmap, the
                        // overlay appears, and its start corner is anchored here. Later moves only
                        // shift the end corner.
                        if (canvas == null){
                            canvas = new Canvas(tempBitmap);
                            sfv_view.setVisibility(View.VISIBLE);
                            sfv_view.init();
                            sfv_view.updateStart(x,y);
                        }
                        sfv_view.updateEnd(x,y);
                        break;
                }
            }
        });
    }

    /**
     * Maps a box from view coordinates to bitmap pixels by subtracting the top-left of the
     * displayed image and scaling both axes by the same factor. E.g. with bounds starting at
     * (50,100) and 500 px wide over a 1000 px bitmap, the factor is 2, so a view box from
     * (150,200) to (250,300) becomes (200,200) to (400,400).
     */
    private RectF translateLocation(RectF rectF){
        RectF bounds = iv_shelter_content.getDisplayRect();
        // Factor from view pixels to bitmap pixels: bitmap width over the displayed image's width,
        // which includes the zoom and holds whether the image is fitted by width or by height.
        // E.g. a 2000 px bitmap shown 2000 px wide (a 1000 px fit at zoom 2) gives 1.0.
        float scadleSize = tempBitmap.getWidth()*1.0f/bounds.width();
        float left = (rectF.left-bounds.left)*scadleSize;
        float top = (rectF.top-bounds.top)*scadleSize;
        float right = (rectF.right-bounds.left)*scadleSize;
        float bottom = (rectF.bottom-bounds.top)*scadleSize;
        return new RectF(left,top,right,bottom);
    }

    /**
     * Rebuilds tempBitmap from the working image and replays every saved rectangle in order. Undo
     * and redo need this because paint already on a bitmap cannot be removed.
     */
    private void drawWithList(){
        // A mutable copy is needed for drawing, and the working image must stay as it is until
        // confirm.
        tempBitmap = currentActionBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(tempBitmap);
        for(int i=0;i<savePath.size();i++){
            canvas.drawRect(savePath.get(i).getPath(),savePath.get(i).getPaint());
        }
        iv_shelter_content.setImageBitmap(tempBitmap);
    }

    /**
     * Matches the undo and redo buttons' icon, clickable and enabled state to whether each list
     * has entries. It is called after every change to the lists.
     */
    private void refreshBeforeOrNext(){
        if (savePath.size()>0){
            iv_before.setImageResource(R.drawable.before_bg);
            iv_before.setClickable(true);
            iv_before.setEnabled(true);
        }else {
            iv_before.setImageResource(R.drawable.before_unable);
            iv_before.setClickable(false);
            iv_before.setEnabled(false);
        }
        if (removePath.size()>0){
            iv_next.setImageResource(R.drawable.next_bg);
            iv_next.setClickable(true);
            iv_next.setEnabled(true);
        }else {
            iv_next.setImageResource(R.drawable.next_unable);
            iv_next.setClickable(false);
            iv_next.setEnabled(false);
        }
    }

    /**
     * Loading is asynchronous. currentActionBitmap stays null until the Tiny callback fires, so
     * rotate, crop, edit and save will fail if used before then. A failed compress closes the
     * screen with a toast.
     */
    @Override
    protected void initData() {
        imagePath = getIntent().getStringExtra("imagePath");
        // The dialog is dismissed in the compress callback.
        getLoadDialog().show();
        // The lists and paint are created here because cover mode and undo/redo use them directly.
        savePath = new ArrayList<>();
        removePath = new ArrayList<>();
        drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setColor(Color.WHITE);
        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
        Tiny.getInstance().source(imagePath).asBitmap().withOptions(options)
                .compress(new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap, Throwable t) {
                        // The result is stored and shown before the success check; on failure the
                        // screen closes right after.
                        currentActionBitmap = bitmap;
                        iv_content.setImageBitmap(currentActionBitmap);
                        getLoadDialog().dismiss();
                        // without an image there is nothing to edit or recognise
                        if (!isSuccess) {
                            XToastUtils.toast(R.string.load_failed);
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_rotate:
                // Turns the working image a quarter turn about its centre, e.g. 1000x600 becomes
                // 600x1000. It applies at once, with no confirm step.
                currentActionBitmap = ImageUtils.rotate(currentActionBitmap,-90,currentActionBitmap.getWidth()/2f,currentActionBitmap.getHeight()/2f);
                iv_content.setImageBitmap(currentActionBitmap);
                break;
            case R.id.iv_split:
                showCrop();
                break;
            case R.id.iv_shelter:
                showEdit();
                break;
            case R.id.btn_retry:
                chooseImage();
                break;
            case R.id.btn_distinguish:
                //分析文档
                String cacheImagePath = getExternalCacheDir().getAbsolutePath()+"/cache_img.jpg";
                File cachePath = new File(cacheImagePath);
                if (FileUtils.isFileExists(cachePath)){
                    FileUtils.delete(cachePath);
                }
                // JPEG at quality 80. The final false leaves the working bitmap unrecycled so
                // editing can continue.
                boolean sucess = ImageUtils.save(currentActionBitmap,cacheImagePath,Bitmap.CompressFormat.JPEG,80,false);
                if (sucess){
                    analysisImage(cacheImagePath);
                }else {
                    XToastUtils.toast(R.string.img_pre_save_faield);
                }
                break;
            case R.id.btn_sure:
                // One confirm button serves both modes; the visible view tells which mode is
                // active.
                if (iv_crop.getVisibility()==View.VISIBLE){
                    currentActionBitmap = iv_crop.crop();
                    iv_content.setImageBitmap(currentActionBitmap);
                }else if (iv_shelter_content.getVisibility() == View.VISIBLE){
                    // The working image and tempBitmap are now the same object. showEdit copies it
                    // again before any further painting.
                    currentActionBitmap = tempBitmap;
                    iv_content.setImageBitmap(currentActionBitmap);
                }
                // Either way, the screen returns to the main toolbar.
                cancelCrop();
                break;
            case R.id.btn_cancel:
                cancelCrop();
                break;
            case R.id.iv_before:
                // Undo moves the last saved rectangle to the redo list and repaints from the
                // working image.
                if (savePath.size()>0){
                    DrawOperation operation = savePath.get(savePath.size()-1);
                    removePath.add(operation);
                    savePath.remove(operation);
                    drawWithList();
                }
                refreshBeforeOrNext();
                break;
            case R.id.iv_next:
                // Redo moves the last undone rectangle back to the saved list and repaints.
                if (removePath.size()>0){
                    DrawOperation operation = removePath.get(removePath.size()-1);
                    savePath.add(operation);
                    removePath.remove(operation);
                    drawWithList();
                }
                refreshBeforeOrNext();
                break;
        }
    }

    /**
     * Posts the saved file with the TEMPLATE_DIS type. The load dialog stays up from onStart to
     * onEnd.
     */
    private void analysisImage(String cacheImagePath){
        EasyHttp.post(this)
                .api(new AnalysisApi().setFile(new File(cacheImagePath)).setType(Constant.TEMPLATE_DIS))
                .request(new OnHttpListener<HttpData<DistinguishData>>() {
                    @Override
                    public void onStart(Call call) {
                        getLoadDialog().show();
                    }

                    @Override
                    public void onSucceed(HttpData<DistinguishData> result) {
                        // This screen closes, and the result screen gets the cache file path and
                        // the reply data as JSON.
                        finish();
                        // The reply's vertical flag picks which result screen opens.
                        if (result.getData().isVertical()){
                            VerticalDistinguishTemplateActivity.startVerticalDistinguishTemplateActivity(ShowImageActivity.this,cacheImagePath, GsonUtils.toJson(result.getData()));
                        }else {
                            HorzontialDistinguishTemplateActivity.startHorzontialDistinguishTemplateActivity(ShowImageActivity.this,cacheImagePath, GsonUtils.toJson(result.getData()));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the exception message is shown and the user stays here to try
                        // again.
                        XToastUtils.toast(e.getMessage());
                    }

                    @Override
                    public void onEnd(Call call) {
                        getLoadDialog().dismiss();
                    }
                });
    }

    /**
     * Bottom sheet offering camera, album and cancel; each choice dismisses the sheet.
     */
    private void chooseImage(){
        BottomSheet bottomSheet = new BottomSheet(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select_camera_or_album,null,false);
        bottomSheet.setContentView(contentView);
        contentView.findViewById(R.id.tv_camera).setOnClickListener(v -> {
            takePhoto();
            bottomSheet.dismiss();
        });

        contentView.findViewById(R.id.tv_album).setOnClickListener(v -> {
            openAlbum();
            bottomSheet.dismiss();
        });

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> bottomSheet.dismiss());
        bottomSheet.show();
    }

    /**
     * Returns to the main toolbar by hiding the crop view, cover area, undo/redo bar and confirm
     * bar. It does not touch the rectangle lists or tempBitmap.
     */
    private void cancelCrop(){
        iv_crop.setVisibility(View.GONE);
        rl_shelter_content.setVisibility(View.GONE);
        ll_step_list.setVisibility(View.GONE);
        ll_tool.setVisibility(View.VISIBLE);
        ll_crop_tool.setVisibility(View.GONE);
    }

    /**
     * Hands the working image to the crop view and swaps the main toolbar for the confirm bar.
     */
    private void showCrop(){
        iv_crop.setVisibility(View.VISIBLE);
        rl_shelter_content.setVisibility(View.GONE);
        ll_step_list.setVisibility(View.GONE);
        iv_crop.setImageToCrop(currentActionBitmap);
        ll_tool.setVisibility(View.GONE);
        ll_crop_tool.setVisibility(View.VISIBLE);
    }

    /**
     * Each entry into cover mode starts with empty undo and redo lists and a fresh copy of the
     * working image.
     */
    private void showEdit(){
        iv_crop.setVisibility(View.GONE);
        rl_shelter_content.setVisibility(View.VISIBLE);
        ll_step_list.setVisibility(View.VISIBLE);
        savePath.clear();
        removePath.clear();
        refreshBeforeOrNext();
        tempBitmap = currentActionBitmap.copy(Bitmap.Config.ARGB_8888, true);
        iv_shelter_content.setImageBitmap(tempBitmap);
        iv_shelter_content.getAttacher().callUpdate();
        ll_tool.setVisibility(View.GONE);
        ll_crop_tool.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for the camera permission, then opens ImageSelector in photo-only mode under
     * SINGLE_PICTURE. On denial, the toast depends on whether the user chose never to be asked
     * again.
     */
    private void takePhoto(){
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        ImageSelector.builder()
                                .onlyTakePhoto(true)  // 仅拍照，不打开相册
                                .start(ShowImageActivity.this, SINGLE_PICTURE);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            XToastUtils.toast(R.string.main_permission_camera_alert);
                        } else {
                            XToastUtils.toast(R.string.main_permission_camera_desc);
                        }
                    }
                });
    }

    /**
     * Asks for read storage permission, then opens ImageSelector for a single album pick with the
     * camera option off. On denial, the toast follows the same never-ask rule as takePhoto.
     */
    private void openAlbum(){
        XXPermissions.with(this)
                // 读取外部存储卡
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        ImageSelector.builder()
                                .useCamera(false) // 设置是否使用拍照
                                .setSingle(true)  //设置是否单选
                                .start(ShowImageActivity.this, SINGLE_PICTURE);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never){
                            XToastUtils.toast(R.string.main_permission_r_alert);
                        }else {
                            XToastUtils.toast(R.string.main_permission_r_desc);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results with no data change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == SINGLE_PICTURE){
                if (data != null) {
                    ArrayList<String> images = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    // Both branches load the new path through Tiny as initData does.
                    if (!images.get(0).equals("")){
                        getLoadDialog().show();
                        imagePath = images.get(0);
                        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
                        Tiny.getInstance().source(images.get(0))
                                .asBitmap()
                                .withOptions(options)
                                .compress(new BitmapCallback() {
                                    @Override
                                    public void callback(boolean isSuccess, Bitmap bitmap, Throwable t) {
                                        // a picture that fails to load leaves the previous one in place
                                        if (isSuccess) {
                                            currentActionBitmap = bitmap;
                                            iv_content.setImageBitmap(currentActionBitmap);
                                        } else {
                                            XToastUtils.toast(R.string.load_failed);
                                        }
                                        getLoadDialog().dismiss();
                                    }
                                });
                    }else {
                        XToastUtils.toast(R.string.main_select_pic_failed);
                    }
                }
            }else if (requestCode == ALTIMETER_PICTURE){
                if (data != null) {
                    String selectPath = data.getStringExtra("path");
                    if (!selectPath.equals("")) {
                        getLoadDialog().show();
                        imagePath = selectPath;
                        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
                        Tiny.getInstance().source(selectPath)
                                .asBitmap()
                                .withOptions(options)
                                .compress(new BitmapCallback() {
                                    @Override
                                    public void callback(boolean isSuccess, Bitmap bitmap, Throwable t) {
                                        // a picture that fails to load leaves the previous one in place
                                        if (isSuccess) {
                                            currentActionBitmap = bitmap;
                                            iv_content.setImageBitmap(currentActionBitmap);
                                        } else {
                                            XToastUtils.toast(R.string.load_failed);
                                        }
                                        getLoadDialog().dismiss();
                                    }
                                });
                    }else {
                        XToastUtils.toast(R.string.main_select_pic_failed);
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated for this screen.
        return R.layout.activity_template_show_image;
    }
}
