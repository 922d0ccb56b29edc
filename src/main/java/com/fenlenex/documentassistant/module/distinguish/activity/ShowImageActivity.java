/*
 * Loads the picture whose path arrives in the launching intent, lets the user rotate it, crop it
 * and paint white rectangles over areas of it, then saves it as a JPEG in the external cache and
 * uploads it for table recognition. The confirmed picture lives in currentActionBitmap; the
 * covering editor draws on tempBitmap, a mutable copy, and keeps undo and redo stacks of
 * rectangles. A confirm commits that copy or the crop, while cancel keeps the last confirmed
 * picture. The server result opens a vertical or horizontal result screen, with a check against
 * the template whose name and folder path are read from mmkvGlobal, and this screen then closes.
 */
package com.fenlenex.documentassistant.module.distinguish.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.bean.DistinguishData;
import com.fenlenex.documentassistant.bean.DrawOperation;
import com.fenlenex.documentassistant.module.template.activity.LocalTemplateActivity;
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

/*
图片加工页面
 * 功能：
 * 1. 显示本地图片
 * 2. 裁剪图片
 * 3. 遮挡图片区域
 * 4. 旋转图片
 * */
public class ShowImageActivity extends BaseActivity {

    //选择普通图片
    public static final int SINGLE_PICTURE = 1;
    //选择模板
    public static final int SELECT_TEMPLATE_REQUEST_CODE = 2;
    //高度表扫描图片
    public static final int ALTIMETER_PICTURE = 3;

    @BindView(R.id.ll_crop_tool)
    LinearLayout ll_crop_tool;
    @BindView(R.id.btn_cancel)
    Button btn_cancel;
    @BindView(R.id.btn_sure)
    Button btn_sure;

    @BindView(R.id.ll_tool)
    LinearLayout ll_tool;
    @BindView(R.id.tv_current_template)
    TextView tv_current_template;//当前模板名称
    @BindView(R.id.iv_back)
    ImageView iv_back;//返回
    @BindView(R.id.iv_content)
    ImageView iv_content;
    @BindView(R.id.iv_rotate)
    ImageView iv_rotate;//旋转
    @BindView(R.id.iv_split)
    ImageView iv_split;//分割
    @BindView(R.id.iv_shelter)
    ImageView iv_shelter;//遮挡

    @BindView(R.id.iv_crop)
    CropImageView iv_crop;//裁剪视图


    @BindView(R.id.ll_step_list)
    LinearLayout ll_step_list;
    @BindView(R.id.iv_before)
    ImageView iv_before;//涂抹还原
    @BindView(R.id.iv_next)
    ImageView iv_next;//取消涂抹撤销
    @BindView(R.id.rl_shelter_content)
    RelativeLayout rl_shelter_content;
    @BindView(R.id.iv_shelter_content)
    PhotoEditView iv_shelter_content;//用户手指涂抹区域遮挡
    @BindView(R.id.sfv_view)
    SelectForgoundView sfv_view;

    @BindView(R.id.tv_template)
    TextView tv_template;

    @BindView(R.id.btn_retry)
    Button btn_retry;
    @BindView(R.id.btn_distinguish)
    Button btn_distinguish;

    /**
     * The picture every tool starts from and the one saved for recognition; rotate, crop confirm,
     * cover confirm and a newly picked picture each replace it.
     */
    private Bitmap currentActionBitmap;//当前操作的bitmap
    /**
     * Mutable working copy used only by the covering editor; rectangles are painted straight onto
     * it, and on confirm it becomes currentActionBitmap.
     */
    private Bitmap tempBitmap;
    private String imagePath;

    /**
     * Undo stack of confirmed rectangles in drawing order; drawWithList replays it from the top of
     * a fresh copy, so its order is the paint order.
     */
    private List<DrawOperation> savePath;//保存的动作
    /**
     * Redo stack filled by undo; any newly drawn rectangle empties it, so redo only reapplies
     * rectangles that were undone in a row.
     */
    private List<DrawOperation> removePath;//移除的动作

    /**
     * White fill set up in initData; each recorded operation gets its own Paint holding this
     * color, so replays do not depend on this object.
     */
    private Paint drawPaint;

    private String templateName;//当前选中的模板信息
    /**
     * The path goes under the key "imagePath", the same key initData reads back.
     */
    public static void startShowImageActivity(Activity context,String path){
        Intent m_Intent = new Intent(context, ShowImageActivity.class);
        m_Intent.putExtra("imagePath",path);
        context.startActivity(m_Intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_image;
    }

    @Override
    protected void setStatusBarTextColor() {
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    protected void initListener() {
        // Every click is routed to onClick, which switches on the view id.
        iv_back.setOnClickListener(this);
        tv_template.setOnClickListener(this);
        iv_rotate.setOnClickListener(this);
        iv_split.setOnClickListener(this);
        iv_shelter.setOnClickListener(this);
        btn_retry.setOnClickListener(this);
        btn_distinguish.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        iv_before.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        tv_current_template.setOnClickListener(this);

        // Drag events (type 2) stretch a selection box; the release event (type 1) turns the box
        // into a covering rectangle. Other types are ignored.
        iv_shelter_content.setOnDrawListener(new OnDrawListener() {
            // Non-null only while a drag is in progress, so it also marks that the next type 2
            // event continues the current box and not a new one.
            Canvas canvas;
            @Override
            public void action(int type, float x, float y) {
                switch (type) {
                    case 1:{
                        if(canvas != null) {
                            // The box comes back in view coordinates and must be mapped into
                            // bitmap pixels before it can be drawn on tempBitmap.
                            RectF result = sfv_view.getResult();
                            RectF trueResult = translateLocation(result);
                            float width = Math.abs(trueResult.right - trueResult.left);
                            float height = Math.abs(trueResult.bottom - trueResult.top);
                            // Tiny boxes, such as those from a tap, are dropped: the area is
                            // measured in bitmap pixels, so 20 by 6 (120) is kept while 9 by 9
                            // (81) is discarded.
                            if(width * height > 100) {
                                DrawOperation operation = new DrawOperation();
                                operation.setPath(trueResult);
                                //获取当前画笔的拷贝
                                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                // Only the color is copied from drawPaint, and the fill style is
                                // set on the copy as well.
                                paint.setColor(drawPaint.getColor());
                                paint.setStyle(Paint.Style.FILL);
                                operation.setPaint(paint);
                                savePath.add(operation);
                                // A new action makes the redo list meaningless, so it is emptied
                                // before the buttons are refreshed.
                                removePath.clear();
                                refreshBeforeOrNext();
                                // Drawing on tempBitmap right away avoids replaying the whole
                                // list; setImageBitmap then shows the changed pixels.
                                canvas.drawRect(trueResult, drawPaint);
                                iv_shelter_content.setImageBitmap(tempBitmap);
                             }
                            // Hidden and reset whether or not the box was kept, so the next drag
                            // starts a new box.
                            sfv_view.setVisibility(View.GONE);
                            canvas = null;
                        }

                        break;}
                    case 2:{
                        //绘制时机
                        if(canvas == null) {
                            // The first drag event opens a canvas on the current working copy and
                            // anchors the box start at the touch point.
                            canvas = new Canvas(tempBitmap);
                            sfv_view.setVisibility(View.VISIBLE);
                            sfv_view.init();
                            sfv_view.updateStart(x,y);
                        }
                        // Every drag event, including the first, moves the box's opposite corner.
                        sfv_view.updateEnd(x, y);
                        break;}
                    default:
                        break;
                }
            }
        });
    }
    //将遮盖的rectf转换到图片中
    private RectF translateLocation(RectF rectFWithOutScale){
        // The displayed image's rectangle on screen, which holds its offset and its zoomed size.
        RectF displayRect = iv_shelter_content.getDisplayRect();
        // Bitmap pixels per screen pixel: bitmap width over the displayed image's width, which
        // includes the zoom and holds for an image fitted by width or by height. Example: a
        // 2000 px wide bitmap shown 2000 px wide (a 1000 px fit at zoom 2) gives 1.0.
        float scaleTrue = tempBitmap.getWidth()*1.0f / displayRect.width();
        // Shifts each edge to the image's own origin and then scales it, using one factor for both
        // axes. Example: image shown at left 100, top 200 with factor 2, a box edge at x 150 maps
        // to (150 - 100) * 2 = 100 bitmap pixels.
        return new RectF((rectFWithOutScale.left - displayRect.left)*scaleTrue,
                (rectFWithOutScale.top - displayRect.top)*scaleTrue,
                (rectFWithOutScale.right - displayRect.left)*scaleTrue,
                (rectFWithOutScale.bottom - displayRect.top)*scaleTrue);
    }
    //绘制保存过的所有动作
    private void drawWithList(){
        // Undo cannot erase pixels, so the working copy is rebuilt from the confirmed picture and
        // every remaining rectangle is painted again in list order.
        tempBitmap = currentActionBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(tempBitmap);
        for(int index = 0 ; index < savePath.size() ; index ++){
            DrawOperation operation = savePath.get(index);
            canvas.drawRect(operation.getPath(), operation.getPaint());
        }
        iv_shelter_content.setImageBitmap(tempBitmap);

    }
    //根据保存和移除的数量确定前进和后退按钮状态
    private void refreshBeforeOrNext(){
        // Each button is greyed out and disabled when its list is empty, and enabled with its
        // normal image otherwise.
        if(savePath.size() <= 0){
            iv_before.setImageResource(R.drawable.before_unable);
            iv_before.setClickable(false);
            iv_before.setEnabled(false);
        }else {
            iv_before.setImageResource(R.drawable.before_bg);
            iv_before.setClickable(true);
            iv_before.setEnabled(true);
        }
        if(removePath.size() <= 0){
            iv_next.setImageResource(R.drawable.next_unable);
            iv_next.setClickable(false);
            iv_next.setEnabled(false);
        }else {
            iv_next.setImageResource(R.drawable.next_bg);
            iv_next.setClickable(true);
            iv_next.setEnabled(true);
        }
    }
    @Override
    protected void initData() {

        // An empty saved name means no template, shown with the no_template_selected text; the
        // recognise button later checks for exactly that text to choose its path.
        templateName = mmkvGlobal.decodeString("mmkv_current_template_name","");
        if(templateName.equals("")){
            tv_current_template.setText(R.string.no_template_selected);
        }else {
            tv_current_template.setText(templateName);
        }

        imagePath = getIntent().getStringExtra("imagePath");

        // The loading dialog stays up until the compression callback below dismisses it.
        getLoadDialog().show();
        // The lists and the paint are created here; the draw listener and the undo and redo
        // buttons use them.
        savePath = new ArrayList<>();
        removePath = new ArrayList<>();
        drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setColor(Color.WHITE);

        // Default options; compression runs asynchronously and hands back a bitmap through the
        // callback.
        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
        Tiny.getInstance().source(imagePath).asBitmap().withOptions(options)
                .compress(new BitmapCallback() {

                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap, Throwable t) {
                        //return the bitmap
                        currentActionBitmap = bitmap;
                        // The bitmap is stored and shown before the success check, so the dialog
                        // is dismissed on both outcomes.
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
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;

            // Both template views open the template list for a result; the chosen name is read
            // back from mmkvGlobal in onActivityResult.
            case R.id.tv_current_template:
            case R.id.tv_template:
                LocalTemplateActivity.startLocalTemplateActivityForResult(ShowImageActivity.this,SELECT_TEMPLATE_REQUEST_CODE);

                break;
            case R.id.btn_retry:
                //选择相机和相册
                chooseImage();
                break;
            case R.id.btn_distinguish:
                //智能识别,图片预处理，存储
                //如果没有选择模板，直接保存识别
                if (tv_current_template.getText().toString().equals(getResources().getString(R.string.no_template_selected))) {
                    //生成文件
                    String cacheImagePath = getExternalCacheDir().getAbsolutePath() + "/cache_img.jpg";
                    // Any earlier cache file is removed first so the upload always carries the
                    // current picture.
                    File cacheImage = new File(cacheImagePath);
                    if (FileUtils.isFileExists(cacheImage)) {
                        FileUtils.delete(cacheImage);
                    }

                    // JPEG at quality 80; the false argument asks ImageUtils not to recycle the
                    // bitmap, so currentActionBitmap stays usable after saving.
                    if (ImageUtils.save(currentActionBitmap, cacheImagePath, Bitmap.CompressFormat.JPEG, 80, false)) {
                        analysisImage(cacheImagePath);
                    } else {
                        XToastUtils.toast(R.string.img_pre_save_faield);//图片预处理失败
                    }
                } else {
                    // With a template chosen, recognition runs only if the saved template path
                    // exists and FileUtils reports a length above zero.
                    if (templateIsExist()) {
                        String cacheImagePath = getExternalCacheDir().getAbsolutePath() + "/cache_img.jpg";
                        File cacheImage = new File(cacheImagePath);
                        if (FileUtils.isFileExists(cacheImage)) {
                            FileUtils.delete(cacheImage);
                        }

                        if (ImageUtils.save(currentActionBitmap, cacheImagePath, Bitmap.CompressFormat.JPEG, 80, false)) {
                            analysisImage(cacheImagePath);
                        } else {
                            XToastUtils.toast(R.string.img_pre_save_faield);//图片预处理失败
                        }
                    } else {
                        XToastUtils.toast(R.string.current_template_not_exit);
                    }

                }
                break;
            case R.id.btn_sure:
                //点击完成按钮,关闭裁剪工具栏，更新最新得到的bitmap
                if(iv_crop.getVisibility() == View.VISIBLE){
                    currentActionBitmap = iv_crop.crop();
                    iv_content.setImageBitmap(currentActionBitmap);
                }else if(iv_shelter_content.getVisibility() == View.VISIBLE){
                    currentActionBitmap = tempBitmap;
                    iv_content.setImageBitmap(currentActionBitmap);
                }
                // Runs in every case and restores the main toolbar.
                cancelCrop();
                break;
            case R.id.btn_cancel:
                //关闭裁剪工具栏,回到主页面
                cancelCrop();
                break;
            case R.id.iv_rotate:
                //旋转
                currentActionBitmap = ImageUtils.rotate(currentActionBitmap, -90, currentActionBitmap.getWidth()/2.0f, currentActionBitmap.getHeight()/2.0f);
                iv_content.setImageBitmap(currentActionBitmap);
                break;
            case R.id.iv_split:
                //裁剪
               showCrop();
                break;
            case R.id.iv_shelter:
                //遮挡
               showEdit();
                break;
            case R.id.iv_before:
                //在源数据入栈一个图片，在返回栈内部出栈的动作，则需要恢复当前
                if(savePath.size() > 0){
                    DrawOperation op = savePath.get(savePath.size() - 1);
                    removePath.add(op);
                    savePath.remove(op);
                    drawWithList();
                }
                refreshBeforeOrNext();
                break;
            case R.id.iv_next:
                //将当前恢复的动作入栈到源数据，即绘制的数据源列表，同时从另一个列表中移除
                if(removePath.size() > 0){
                    DrawOperation op = removePath.get(removePath.size() - 1);
                    savePath.add(op);
                    removePath.remove(op);
                    drawWithList();
                }
                refreshBeforeOrNext();
                break;
            default:
                break;

        }
    }
    //图片进行智能识别函数
    private void analysisImage(String cacheImagePath){
        // Posts the saved file together with the Constant.DATA_DIS type; onStart and onEnd show
        // and hide the loading dialog around the request.
        EasyHttp.post(this)
                .api(new AnalysisApi()
                        .setFile(new File(cacheImagePath))
                        .setType(Constant.DATA_DIS))
                .request(new OnHttpListener<HttpData<DistinguishData>>() {
                    @Override
                    public void onStart(Call call) {
                        getLoadDialog().show();
                    }

                    @Override
                    public void onSucceed(HttpData<DistinguishData> result) {
                        // Stays false when no template is chosen, so the result screen then gets
                        // false.
                        boolean templateIsMatch = false;//模板是否匹配
                        if(!tv_current_template.getText().toString().equals(getResources().getString(R.string.no_template_selected))){
                            templateIsMatch = checkTemplateIsmatching(result.getData());
                            if(!templateIsMatch){
                                XToastUtils.toast("模板不匹配");
                            }
                        }

                        // The isVertical flag of the server result picks the result screen; both
                        // get the result as JSON, the template path, the uploaded file path and
                        // the match flag.
                        if (result.getData().isVertical()) {
                            VerticalDistinguishDataActivity.startVerticalDistinguishDataActivity(
                                    ShowImageActivity.this,
                                    GsonUtils.toJson(result.getData()),
                                    mmkvGlobal.decodeString("mmkv_current_template_path"),
                                    cacheImagePath,
                                    templateIsMatch
                            );
                        } else {
                            //智能识别
                            HorzontialDistinguishDataActivity.startHorzontialDistinguishDataActivity(
                                    ShowImageActivity.this,
                                    GsonUtils.toJson(result.getData()),
                                    mmkvGlobal.decodeString("mmkv_current_template_path"),
                                    cacheImagePath,
                                    templateIsMatch
                            );

                        }
                        // This screen closes after opening the result screen, so going back does
                        // not return to it.
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the screen stays open with its current picture, so the user
                        // can try again.
                        XToastUtils.toast(e.getMessage());
                    }

                    @Override
                    public void onEnd(Call call) {
                        getLoadDialog().dismiss();
                    }
                });
    }
    //只比较表格数量和每个表格的单元格数量是否匹配
    private boolean checkTemplateIsmatching(DistinguishData distinguishToMatchData) {
        // Reads the template's saved result from data.dat inside the template folder and compares
        // it by position. Example: template tables with 4 and 6 cells against a result with 4 and
        // 5 cells returns false at the second table.
        boolean match = true;

        String templateDataPath = mmkvGlobal.decodeString("mmkv_current_template_path");
        DistinguishData templateData = GsonUtils.fromJson(
                FileIOUtils.readFile2String(templateDataPath +"/data.dat"),
                DistinguishData.class);

        List<DistinguishData.Table> templateOnlyTables =templateData.getOnlyTables();

        List<DistinguishData.Table> compareOnlyTables = distinguishToMatchData.getOnlyTables();

        // A different table count settles it without looking at any cells.
        if(templateOnlyTables.size() != compareOnlyTables.size()){
            match = false;
            return match;
        }else {
            //依次判断单元格数量是否相同
            for (int index = 0 ; index < templateOnlyTables.size() ; index++){
                DistinguishData.Table templateTable = templateOnlyTables.get(index);
                DistinguishData.Table compareTable = compareOnlyTables.get(index);
                if(templateTable.getTable_cells().size() != compareTable.getTable_cells().size()){
                    match = false;
                    break;
                }
            }

        }
        return match;
    }
    private boolean templateIsExist(){
        return (FileUtils.isFileExists(mmkvGlobal.decodeString("mmkv_current_template_path")) &&
                FileUtils.getLength(mmkvGlobal.decodeString("mmkv_current_template_path"))>0);
    }
    private void chooseImage() {
        // Bottom sheet offering camera, album or cancel; each choice dismisses the sheet.
        BottomSheet bottomSheet  = new BottomSheet(this);
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_select_camera_or_album, null, false);
        bottomSheet.setContentView(view);
        view.findViewById(R.id.tv_camera).setOnClickListener(v -> {
            takePhoto();
            bottomSheet.dismiss();
        });
        view.findViewById(R.id.tv_album).setOnClickListener(v -> {
            openAlbum();
            bottomSheet.dismiss();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> bottomSheet.dismiss());
        bottomSheet.show();
    }
    private void cancelCrop(){
        // Hides both editors and the undo bar, and swaps the confirm and cancel bar back for the
        // main toolbar.
        iv_crop.setVisibility(View.GONE);
        rl_shelter_content.setVisibility(View.GONE);
        ll_step_list.setVisibility(View.GONE);

        ll_tool.setVisibility(View.VISIBLE);
        ll_crop_tool.setVisibility(View.GONE);
    }
    private void showCrop(){
        // The crop view is given the current picture and shares the confirm and cancel bar with
        // the covering editor.
        iv_crop.setVisibility(View.VISIBLE);
        rl_shelter_content.setVisibility(View.GONE);
        ll_step_list.setVisibility(View.GONE);
        iv_crop.setImageToCrop(currentActionBitmap);

        ll_tool.setVisibility(View.GONE);
        ll_crop_tool.setVisibility(View.VISIBLE);
    }
    private void showEdit(){
        iv_crop.setVisibility(View.GONE);
        rl_shelter_content.setVisibility(View.VISIBLE);
        ll_step_list.setVisibility(View.VISIBLE);
        // Each editing session starts with empty stacks and a fresh mutable copy; Canvas needs a
        // mutable bitmap, so the copy is required before drawing.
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
     * 拍照图片
     */
    private void takePhoto() {
        // Asks for camera permission and then opens the selector in camera-only mode; the photo
        // comes back under SINGLE_PICTURE.
        XXPermissions.with(this)
                .permission(Permission.CAMERA)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        ImageSelector.builder()
                                .onlyTakePhoto(true)// 仅拍照，不打开相册
                                .start(ShowImageActivity.this, SINGLE_PICTURE);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never signals a lasting denial and gets the alert text; other denials
                        // get the description text.
                        if (never) {
                            XToastUtils.toast(R.string.main_permission_camera_alert);
                        } else {
                            XToastUtils.toast(R.string.main_permission_camera_desc);
                        }
                    }
                });
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // Asks for storage read permission, then opens a single-choice album without the camera;
        // the result also returns under SINGLE_PICTURE.
        XXPermissions.with(this)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        ImageSelector.builder()
                                .useCamera(false) // 设置是否使用拍照
                                .setSingle(true)  //设置是否单选
                                .start(ShowImageActivity.this, SINGLE_PICTURE); // 打开相册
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
        // Only successful results are handled; anything else leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SINGLE_PICTURE) {
                if (data != null) {
                    ArrayList<String> images = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    // Single selection is requested, so only the first path is used.
                    String filePath = images.get(0);
                    //本地文件路径
                    if (!filePath.equals("")) {
                        getLoadDialog().show();
                        imagePath = filePath;
                        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
                        // Loads the new picture the same way initData does, but a failure keeps
                        // the previous picture instead of closing the screen.
                        Tiny.getInstance().source(imagePath).asBitmap().withOptions(options)
                                .compress(new BitmapCallback() {

                                    @Override
                                    public void callback(boolean isSuccess, Bitmap bitmap, Throwable t) {
                                        //return the bitmap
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
                        XToastUtils.toast(R.string.main_select_pic_failed);//文件不存在
                    }


                }
            }
            else if (requestCode == SELECT_TEMPLATE_REQUEST_CODE) {
                // The template screen stores its choice in mmkvGlobal, so the name is read from
                // there and not from the intent.
                templateName = mmkvGlobal.decodeString("mmkv_current_template_name","");
                tv_current_template.setText(templateName);
            } else if (requestCode == ALTIMETER_PICTURE) {

                if (data != null) {
                    // This request code returns the picture path under the extra "path" and is
                    // loaded like a picked picture.
                    String filePath = data.getStringExtra("path");

                    //本地文件路径
                    if (!filePath.equals("")) {
                        getLoadDialog().show();
                        imagePath = filePath;
                        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
                        Tiny.getInstance().source(imagePath).asBitmap().withOptions(options)
                                .compress(new BitmapCallback() {

                                    @Override
                                    public void callback(boolean isSuccess, Bitmap bitmap, Throwable t) {
                                        //return the bitmap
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
                        XToastUtils.toast(R.string.main_select_pic_failed);//文件不存在
                    }
                }
            }
        }
    }

}
