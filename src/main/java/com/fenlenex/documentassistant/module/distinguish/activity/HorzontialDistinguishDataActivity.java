/*
 * Shows recognized table data as text views laid over a source image, and lets the user zoom, edit
 * cells, check them against template rules, export them to an .xlsx file and save them to a
 * folder. initData reads the intent and the template files, then loadIntoView builds one tagged
 * TextView per plain line and per table cell in rl_content, and loadTemplateData applies the rules
 * to those views. distinguishData is the shared model: cell edits, calculated results, the export
 * and the save all read or write it, while each view's AssembleTag maps the view back to a table
 * index and a cell index. The action field holds the current mode, and the tap handler, onClick
 * and changeActionImg all read it.
 */
package com.fenlenex.documentassistant.module.distinguish.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.googlecode.aviator.AviatorEvaluator;
import com.googlecode.aviator.Expression;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.bean.AssembleTag;
import com.fenlenex.documentassistant.bean.DistinguishData;
import com.fenlenex.documentassistant.bean.RulesData;
import com.fenlenex.documentassistant.module.template.activity.TemplateRulesListActivity;
import com.fenlenex.documentassistant.utils.Constant;
import com.fenlenex.documentassistant.utils.StringUtils;
import com.fenlenex.documentassistant.utils.XToastUtils;
import com.fenlenex.documentassistant.widget.SelectView;
import com.fenlenex.documentassistant.widget.ViewUtils;
import com.fenlenex.documentassistant.widget.dialog.InputDialog;
import com.fenlenex.documentassistant.widget.dialog.NormalAlertDialog;
import com.fenlenex.documentassistant.widget.dialog.NormalMessageDialog;
import com.fenlenex.documentassistant.widget.dialog.SaveDocDialog;
import com.xuexiang.xui.utils.DensityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * @description: 识别数据展示界面
 * 渲染出表格的具体数据，支持放大，缩小，录入，规则校验和导出表格等功能；
 */
public class HorzontialDistinguishDataActivity extends BaseActivity {

    /**
     * Save button. onClick refuses it while action is not 0, and otherwise either writes back to
     * dataPath or asks for a document name, depending on isCreate.
     */
    @BindView(R.id.btn_save)
    Button btn_save;

    /**
     * Back arrow. It goes through doBackAction, the same as the system back key.
     */
    @BindView(R.id.iv_back)
    ImageView iv_back;

    /**
     * Zoom-in button. Each tap multiplies the scale by 1.2 through enlarge.
     */
    @BindView(R.id.iv_big)
    ImageView iv_big;

    /**
     * Zoom-out button. Each tap multiplies the scale by 0.8 through narrow.
     */
    @BindView(R.id.iv_small)
    ImageView iv_small;

    /**
     * Touch layer sized the same as rl_content and scaled with it in every zoom step. In input
     * mode its single-point taps pick the cell to edit.
     */
    @BindView(R.id.select_view)
    SelectView select_view;

    /**
     * Horizontal scroller. Its width is compared with the zoomed content width to choose between
     * anchoring the content at the top-left and centering it.
     */
    @BindView(R.id.hsv_scroller)
    HorizontalScrollView hsv_scroller;

    /**
     * Vertical scroller. Its height takes part in the same anchoring choice as hsv_scroller's
     * width.
     */
    @BindView(R.id.sv_scroller)
    ScrollView sv_scroller;

    /**
     * Wrapper whose FrameLayout params are replaced on every zoom step, so the scrollers get an
     * area to scroll over that follows the scale.
     */
    @BindView(R.id.rl_base_content)
    RelativeLayout rl_base_content;

    /**
     * Holds every generated TextView. doInput, doCancelAction, the rule passes and the tap lookup
     * all walk its children by index and cast each one to TextView with an AssembleTag.
     */
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;

    /**
     * 底部操作按钮组
     */
    @BindView(R.id.iv_cal_rule)
    ImageView iv_cal_rule;

    /**
     * Distinguish-rule icon. changeActionImg switches it between its normal and disabled images.
     */
    @BindView(R.id.iv_dis_rule)
    ImageView iv_dis_rule;

    /**
     * Input icon. doInput sets it to the finish image while input mode is active, and
     * changeActionImg resets it.
     */
    @BindView(R.id.iv_input)
    ImageView iv_input;

    /**
     * Label that changeActionImg resets to the calculate-rules text on every call.
     */
    @BindView(R.id.tv_cal_rule)
    TextView tv_cal_rule;

    /**
     * Label that changeActionImg resets to the distinguish-rules text on every call.
     */
    @BindView(R.id.tv_dis_rule)
    TextView tv_dis_rule;

    /**
     * Label that doInput changes to "finish" in input mode and changeActionImg resets.
     */
    @BindView(R.id.tv_input)
    TextView tv_input;

    /**
     * Tappable area for calculate rules. changeActionImg disables it in any mode other than 0 or
     * 3.
     */
    @BindView(R.id.ll_cal_rule)
    LinearLayout ll_cal_rule;

    /**
     * Tappable area for distinguish rules. changeActionImg disables it in any mode other than 0 or
     * 2.
     */
    @BindView(R.id.ll_dis_rule)
    LinearLayout ll_dis_rule;

    /**
     * Tappable area that toggles input mode. It stays enabled in modes 0 and 1.
     */
    @BindView(R.id.ll_input)
    LinearLayout ll_input;

    /**
     * Visible only while action is not 0. Tapping it runs doCancelAction, which drops cell edits
     * not yet stored by doInput.
     */
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    /**
     * 导出
     */
    @BindView(R.id.iv_export_excel)
    ImageView iv_export_excel;

    /**
     * Label of the export entry. No code in this class changes it.
     */
    @BindView(R.id.tv_export_excel)
    TextView tv_export_excel;

    /**
     * Export entry. changeActionImg does not gate it, so it can be tapped in any mode.
     */
    @BindView(R.id.ll_export_excel)
    LinearLayout ll_export_excel;

    /**
     * 展示原始图片，按住对比按钮时显示
     */
    @BindView(R.id.iv_show)
    ImageView iv_show;

    /**
     * 对比按钮，按住时切换到原始图片
     */
    @BindView(R.id.iv_compare)
    ImageView iv_compare;
    /**
     * Wrapper around the compare icon. The press-and-hold handling is attached to iv_compare
     * itself.
     */
    @BindView(R.id.ll_compare)
    LinearLayout ll_compare;

    /**
     * 缩放倍数上下限
     */
    private static final float SCALE_MAX = 6.0f;
    /**
     * Both limits are checked before the step is taken, so the scale can overshoot by one step.
     * From 1.0 with only zoom-in, it stops at 1.2^10 ≈ 6.19; with only zoom-out, it stops at 0.8^4
     * ≈ 0.41.
     */
    private static final float SCALE_MIN = 0.5f;

    /**
     * 识别数据，由识别界面传入
     */
    private DistinguishData distinguishData;

    /**
     * 图片数据的宽高值，由distinguishData里带过来
     */
    private int baseWidth, baseHeight;
    /**
     * Content size after zooming, starting at the image size. Each step multiplies it by 1.2 or
     * 0.8 and truncates it to int, and the result sizes rl_base_content whenever it is at least
     * the image size.
     */
    private int baseContentWidth, baseContentHeight;

    /**
     * 模板的识别数据和规则
     */
    private DistinguishData templateDistinguishData;
    /**
     * Distinguish rules color a referenced cell as valid or invalid, and calculate rules write a
     * value into a target cell. This class only reads these rules, and coreSave writes them out as
     * template_rules.dat.
     */
    private RulesData templateRulesData;

    /**
     * 底图片加载地址
     */
    private String cacheImagePath;

    /**
     * 从列表进入时的数据文件目录，保存时写回该目录
     */
    private String dataPath;

    /**
     * 当前缩放倍数
     */
    private float scale = 1.0f;

    /**
     * 是否从创建流程进入
     */
    private boolean isCreate = false;

    /**
     * JSON of distinguishData taken in initData and again in coreSave. doBackAction compares it
     * with the current JSON. It is taken before loadTemplateData runs, so values that calculate
     * rules write at load count as changes.
     */
    private String baseDataJson;

    /**
     * 是否用模板
     */
    private boolean isUseTemplate = true;

    /**
     * @param activity
     * @param disJson           识别数据
     * @param templatePath      模板地址
     * @param cacheImagePath    截图的地址
     * @param isUseRulesDisplay 带模板过来需要加载规则
     *                          从创建跳转过来，要回传数据到新文件夹
     */
    public static void startHorzontialDistinguishDataActivity(Activity activity, String disJson, String templatePath, String cacheImagePath, boolean isUseRulesDisplay) {
        // initData reads these extras back. "from" = "create" selects the capture path and its
        // template file names.
        Intent intent = new Intent(activity, HorzontialDistinguishDataActivity.class);
        intent.putExtra("templatePath", templatePath);
        intent.putExtra("cacheImagePath", cacheImagePath);
        intent.putExtra("disJson", disJson);
        intent.putExtra("from", "create");
        // Stored under the key isUseTemplate, which initData reads with a default of true.
        intent.putExtra("isUseTemplate", isUseRulesDisplay);
        ActivityUtils.startActivity(intent);
    }

    /**
     * @param activity
     * @param disJson  识别数据
     * @param dataPath 文书数据存放路径，包含template_data.dat等文件
     */
    public static void startHorzontialDistinguishDataActivity(Activity activity, String disJson, String dataPath) {
        // This list path passes no template path or image path. initData derives both from
        // dataPath, and isUseTemplate keeps its field default of true.
        Intent intent = new Intent(activity, HorzontialDistinguishDataActivity.class);
        intent.putExtra("dataPath", dataPath);
        intent.putExtra("disJson", disJson);
        intent.putExtra("from", "list");
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void setStatusBarTextColor() {
        // Requests dark status bar icons to suit a light page.
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_horzontial_distinguish_data;
    }

    @Override
    protected void initListener() {
        // All of these clicks land in onClick, which switches on the view id.
        btn_save.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_big.setOnClickListener(this);
        iv_small.setOnClickListener(this);

        ll_input.setOnClickListener(this);
        ll_dis_rule.setOnClickListener(this);
        ll_cal_rule.setOnClickListener(this);
        ll_export_excel.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // While the finger is down the original image covers the table, and lifting or cancelling
        // hides it again. Returning true consumes every event, so no click fires; ACTION_MOVE
        // changes nothing.
        iv_compare.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv_show.setVisibility(View.VISIBLE);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        iv_show.setVisibility(View.GONE);
                    }
                    return true;
                }
        );

        // Only single-point taps do anything; selection changes and selection finishes are
        // ignored.
        select_view.setOnSelectChangeListener(new SelectView.OnSelectChangeListener() {
            @Override
            public void onSelectChange(Rect rect) {

            }

            @Override
            public void onSinglePointClick(Point point) {
                // Taps edit only in input mode (action 1) and are ignored in every other mode.
                if (action == 1) {
                    // The view found at the tap point is edited only if its tag has type "table",
                    // so plain text lines can't be edited. The tag cast assumes every child of
                    // rl_content carries an AssembleTag.
                    final TextView targetView = ViewUtils.getPointOnView(rl_content, point);
                    if (targetView != null && ((AssembleTag) targetView.getTag()).getType().equals("table")) {
                        // The green border marks the cell being edited. Both dialog buttons put
                        // the normal border back.
                        targetView.setBackgroundResource(R.drawable.green_border);

                        InputDialog.init(HorzontialDistinguishDataActivity.this.getResources().getString(R.string.input_title), targetView.getText().toString().trim(), HorzontialDistinguishDataActivity.this.getResources().getString(R.string.please_input_content))
                                .setOnPositiveClickListener(new InputDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(DialogFragment dialog, String text) {
                                        // Only the view text changes here. doInput copies it into
                                        // the model when input mode is finished, and
                                        // doCancelAction discards it by restoring the tag text.
                                        targetView.setText(text);
                                        targetView.setBackgroundResource(R.drawable.linear_border);
                                        dialog.dismiss();
                                    }
                                })
                                .setOnNegativeClickListener(new InputDialog.OnNegativeClickListener() {
                                    @Override
                                    public void onNegativeClick(DialogFragment dialog) {
                                        targetView.setBackgroundResource(R.drawable.linear_border);
                                        dialog.dismiss();
                                    }
                                })
                                .show(getSupportFragmentManager(), "");
                    }
                }


            }

            @Override
            public void onSelectFinish() {

            }
        });
    }

    /**
     * "from" must be present. It is "create" from the capture flow, where the template files are
     * data.dat and rules.dat, and "list" from saved documents, where they are template_data.dat
     * and template_rules.dat. When the rules or template data are missing or empty, empty objects
     * are used. isUseTemplate stays true on the list path, so saved documents are checked with
     * their template's rules again.
     */
    @Override
    protected void initData() {
        // This object is the working model. Every edit, rule result, export and save goes through
        // it.
        distinguishData = GsonUtils.fromJson(getIntent().getStringExtra("disJson"), DistinguishData.class);
        String tempDataJson;
        String tempRulesJson;
        if (getIntent().getStringExtra("from").equals("create")) {
            isCreate = true;
            isUseTemplate = getIntent().getBooleanExtra("isUseTemplate", true);
            cacheImagePath = getIntent().getStringExtra("cacheImagePath");
            String templatePath = getIntent().getStringExtra("templatePath");
            // The capture path reads data.dat and rules.dat from the template folder. The list
            // path reads the copies that coreSave stored beside the document.
            tempDataJson = FileIOUtils.readFile2String(templatePath + "/data.dat");
            tempRulesJson = FileIOUtils.readFile2String(templatePath + "/rules.dat");
        } else {
            isCreate = false;
            dataPath = getIntent().getStringExtra("dataPath");
            // Saved documents keep their image at this fixed name, the same name coreSave writes.
            cacheImagePath = dataPath + "/base_img.jpg";
            tempDataJson = FileIOUtils.readFile2String(dataPath + "/template_data.dat");
            tempRulesJson = FileIOUtils.readFile2String(dataPath + "/template_rules.dat");
        }
        if (tempRulesJson == null || tempRulesJson.equals("")) {
            templateRulesData = new RulesData();
        } else {
            templateRulesData = GsonUtils.fromJson(tempRulesJson, RulesData.class);
        }

        if (tempDataJson == null || tempDataJson.equals("")) {
            templateDistinguishData = new DistinguishData();
        } else {
            templateDistinguishData = GsonUtils.fromJson(tempDataJson, DistinguishData.class);
        }
        // Disk caching is turned off, so the file at cacheImagePath is loaded directly rather than
        // from a stored copy. iv_show is the overlay revealed while iv_compare is held.
        Glide.with(this)
                .load(cacheImagePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iv_show);
        // The snapshot is taken before loadTemplateData, which must run after loadIntoView because
        // the rule passes look up their cells among rl_content's children.
        baseDataJson = GsonUtils.toJson(distinguishData);
        loadIntoView();
        loadTemplateData();
    }

    private void loadIntoView() {
        //首先渲染外围数据
        baseWidth = distinguishData.getWidth();
        baseHeight = distinguishData.getHeight();
        baseContentWidth = baseWidth;
        baseContentHeight = baseHeight;
        rl_content.getLayoutParams().width = baseWidth;
        rl_content.getLayoutParams().height = baseHeight;
        select_view.getLayoutParams().width = baseWidth;
        select_view.getLayoutParams().height = baseHeight;
        //再循环渲染每一个表格
        for (int i = 0; i < distinguishData.getTables().size(); i++) {
            // Tables of type table_with_line become a grid of bordered cells, and tables of type
            // plain become free text lines. No view is created for any other type.
            if (distinguishData.getTables().get(i).getType().equals("table_with_line")) {
                assembleTable(i, distinguishData.getTables().get(i));
            } else if (distinguishData.getTables().get(i).getType().equals("plain")) {
                assemblePlain(i, distinguishData.getTables().get(i));
            }
        }
    }

    /**
     * Adds one wrapped TextView per recognized line at the line's left and top corner (position
     * indexes 0 and 1), and uses the width from index 0 to index 2 to size the text. The tag
     * records the table index j and the line index i.
     */
    private void assemblePlain(int j, DistinguishData.Table table) {

        for (int i = 0; i < table.getLines().size(); i++) {
            DistinguishData.Line line = table.getLines().get(i);
            int width = line.getPosition().get(2) - line.getPosition().get(0);
            // Counts the five punctuation marks -, :, ;, . and 。 in the line. Half of that count,
            // rounded down by integer division, is taken off the character count.
            int markCount = StringUtils.countStr(line.getText(), '-') + StringUtils.countStr(line.getText(), ':')
                    + StringUtils.countStr(line.getText(), ';') + StringUtils.countStr(line.getText(), '.') + StringUtils.countStr(line.getText(), '。');
            // Example: a 300 px wide line "12:30-14:00" has 11 characters and 3 marks; 3 / 2 = 1,
            // so 300 / 10 gives 30 px per character. An empty line gives a zero divisor, which for
            // float division yields Infinity rather than throwing.
            float contentWidth = width * 1.0f / (line.getText().length() - markCount / 2);
            float x = line.getPosition().get(0);
            float y = line.getPosition().get(1);
            //按行宽和字符数估算字号，标点按半个字符计
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setTag(new AssembleTag(j, "plain", i, line.getText()));
            tv.setText(line.getText());
            // The per-character pixel width is converted to dp and passed as the text size, so the
            // text roughly fills the recognized line width.
            tv.setTextSize(DensityUtils.px2dp(contentWidth));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) x;
            layoutParams.topMargin = (int) y;
            rl_content.addView(tv, layoutParams);
        }
    }

    /**
     * Places each cell as a fixed-size bordered TextView on the table's grid. Its offset is the
     * sum of the column widths and row heights before the cell, plus the table's own position. Its
     * size is the sum over the columns and rows it spans.
     */
    private void assembleTable(int j, DistinguishData.Table table) {
        int marginLeft = table.getPosition().get(0);
        int marginTop = table.getPosition().get(1);
        List<Integer> rowHeight = table.getHeight_of_rows();
        List<Integer> colWidth = table.getWidth_of_cols();
        for (int i = 0; i < table.getTable_cells().size(); i++) {
            //首先算好左边距和上边距
            DistinguishData.TableCell cell = table.getTable_cells().get(i);
            int marLeft = 0;
            // Example: with column widths [100, 80, 120], a table left of 50 and start_col 1,
            // marLeft = 100 + 50 = 150.
            for (int l = 0; l < cell.getStart_col(); l++) {
                marLeft += colWidth.get(l);
            }
            marLeft += marginLeft;
            int marTop = 0;
            for (int l = 0; l < cell.getStart_row(); l++) {
                marTop += rowHeight.get(l);
            }
            marTop += marginTop;
            //然后计算宽度和高度
            int width = 0;
            // end_col and end_row are inclusive, hence the + 1. With start_col 1 and end_col 2,
            // the width is 80 + 120 = 200.
            for (int l = cell.getStart_col(); l < cell.getEnd_col() + 1; l++) {
                width += colWidth.get(l);
            }
            int height = 0;
            for (int l = cell.getStart_row(); l < cell.getEnd_row() + 1; l++) {
                height += rowHeight.get(l);
            }
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setText(cell.getText());
            // The tag index is the cell's position in table_cells. doInput and both rule passes
            // use it together with the table index j to find the model cell.
            tv.setTag(new AssembleTag(j, "table", i, cell.getText()));
            // All table cells share a fixed small text size, while plain lines get an estimated
            // size.
            tv.setTextSize(4);
            tv.setBackgroundResource(R.drawable.linear_border);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.leftMargin = marLeft;
            layoutParams.topMargin = marTop;
            rl_content.addView(tv, layoutParams);
        }
    }

    /**
     * Scales both layers with setScaleX and setScaleY, which scale around the view center by
     * default. It then resizes rl_base_content so the scrollers cover the enlarged area, because
     * view scaling alone does not change the layout size.
     */
    private void enlarge() {
        if (scale > SCALE_MAX) {
            return;
        }
        scale = scale * 1.2f;

        rl_content.setScaleX(rl_content.getScaleX() * 1.2f);
        rl_content.setScaleY(rl_content.getScaleY() * 1.2f);

        select_view.setScaleX(select_view.getScaleX() * 1.2f);
        select_view.setScaleY(select_view.getScaleY() * 1.2f);

        FrameLayout.LayoutParams layoutParams;
        baseContentWidth = (int) (baseContentWidth * 1.2f);
        baseContentHeight = (int) (baseContentHeight * 1.2f);
        // The wrapper never gets smaller than the image size, even after zooming out below 1.0.
        if (baseContentWidth < baseWidth || baseContentHeight < baseHeight) {
            layoutParams = new FrameLayout.LayoutParams(baseWidth, baseHeight);
        } else {
            layoutParams = new FrameLayout.LayoutParams(baseContentWidth, baseContentHeight);
        }
        // If the content is wider or taller than the visible area, it is anchored at the top-left
        // with zero margins so scrolling starts at the corner. Otherwise it is centered. Example:
        // a 1000 px image grows to 1200 px in one step; on a 1080 px wide scroller it is then
        // anchored at the top-left.
        if (baseContentWidth > hsv_scroller.getWidth() || baseContentHeight > sv_scroller.getHeight()) {
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.gravity = Gravity.CENTER;
        }
        rl_base_content.setLayoutParams(layoutParams);
    }

    /**
     * Mirrors enlarge with a factor of 0.8, using the same wrapper sizing and anchoring rules.
     */
    private void narrow() {
        if (scale < SCALE_MIN) {
            return;
        }
        scale = scale * 0.8f;

        rl_content.setScaleX(rl_content.getScaleX() * 0.8f);
        rl_content.setScaleY(rl_content.getScaleY() * 0.8f);

        select_view.setScaleX(select_view.getScaleX() * 0.8f);
        select_view.setScaleY(select_view.getScaleY() * 0.8f);

        FrameLayout.LayoutParams layoutParams;
        // For these positive sizes, floor followed by the int cast gives the same result as
        // truncation. Example: 1000 becomes 800, which is below baseWidth, so the wrapper stays at
        // the image size.
        baseContentWidth = (int) Math.floor(baseContentWidth * 0.8f);
        baseContentHeight = (int) Math.floor(baseContentHeight * 0.8f);
        if (baseContentWidth < baseWidth || baseContentHeight < baseHeight) {
            layoutParams = new FrameLayout.LayoutParams(baseWidth, baseHeight);
        } else {
            layoutParams = new FrameLayout.LayoutParams(baseContentWidth, baseContentHeight);
        }
        if (baseContentWidth > hsv_scroller.getWidth() || baseContentHeight > sv_scroller.getHeight()) {
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.gravity = Gravity.CENTER;
        }
        rl_base_content.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Unfinished input edits live only in the views, so the save is refused until the
                // user finishes or cancels the current mode.
                if (action != 0) {
                    XToastUtils.toast(R.string.please_exit_curr_action);
                } else {
                    // A document opened from the list is written back to its own folder at once. A
                    // new capture first asks for a document name, and doSaveDataAction builds a
                    // new folder from it.
                    if (!isCreate) {
                        coreSave(dataPath);
                        XToastUtils.toast(R.string.save_success);
                        finish();
                    } else {
                        SaveDocDialog.init(this.getResources().getString(R.string.save_title), this.getResources().getString(R.string.input_doc_name))
                                .setOnPositiveClickListener(new SaveDocDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(DialogFragment dialog, String data) {
                                        dialog.dismiss();
                                        doSaveDataAction(data);
                                    }
                                })
                                .show(getSupportFragmentManager(), "");
                    }
                }
                break;
            case R.id.iv_back:
                doBackAction();
                break;
            case R.id.iv_big:
                enlarge();
                break;
            case R.id.iv_small:
                narrow();
                break;
            case R.id.ll_cal_rule:
                doCalRuleAction();
                break;
            case R.id.ll_dis_rule:
                doDisRuleAction();
                break;
            case R.id.tv_cancel:
                doCancelAction();
                break;
            case R.id.ll_input:
                doInput();
                break;
            case R.id.ll_export_excel:
                // The name typed here becomes the file name, and doExportExcel adds the .xlsx
                // extension.
                SaveDocDialog.init(this.getResources().getString(R.string.export_excel_title), this.getResources().getString(R.string.input_excel_name))
                        .setOnPositiveClickListener(new SaveDocDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick(DialogFragment dialog, String data) {
                                dialog.dismiss();
                                doExportExcel(data);
                            }
                        })
                        .show(getSupportFragmentManager(), "");
                break;
            default:
                break;
        }
    }


    /**
     * Builds one style that every exported cell shares: a thin black border on all four sides,
     * with text centered horizontally and vertically.
     */
    private XSSFCellStyle createCellStyle(XSSFWorkbook workbook) {
        // 创建一个单元格样式对象
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        // 设置单元格的细边框
        cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
        cellStyle.setBorderRight(CellStyle.BORDER_THIN);
        cellStyle.setBorderTop(CellStyle.BORDER_THIN);
        cellStyle.setBorderBottom(CellStyle.BORDER_THIN);
        cellStyle.setLeftBorderColor(IndexedColors.BLACK.getIndex());
        cellStyle.setRightBorderColor(IndexedColors.BLACK.getIndex());
        cellStyle.setTopBorderColor(IndexedColors.BLACK.getIndex());
        cellStyle.setBottomBorderColor(IndexedColors.BLACK.getIndex());
        // 设置单元格的文本对齐方式
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);

        return cellStyle;
    }

    /**
     * Shows the load dialog, then builds and writes the workbook on the IO pool. Toasts and the
     * dialog dismiss are posted back with runOnUiThread, and the finally block dismisses the
     * dialog on both success and failure.
     */
    private void doExportExcel(String fileName) {
        getLoadDialog().show();
        ThreadUtils.getIoPool().execute(() -> {
            try {
                // 创建一个工作簿对象
                XSSFWorkbook workbook = new XSSFWorkbook();
                XSSFCellStyle commonStyle = this.createCellStyle(workbook);
                // Each table_with_line table gets its own sheet, in table order, and plain tables
                // are left out. If there are no such tables, a workbook with no sheets is still
                // written.
                for (int i = 0; i < distinguishData.getTables().size(); i++) {
                    if (distinguishData.getTables().get(i).getType().equals("table_with_line")) {
                        DistinguishData.Table table = distinguishData.getTables().get(i);
                        // 创建一个工作表对象
                        Sheet sheet = workbook.createSheet();
                        // The whole table_rows by table_cols grid is created first with the shared
                        // style, so the getRow and getCell calls below find existing objects
                        // instead of null.
                        for (int j = 0; j < table.getTable_rows(); j++) {
                            Row row = sheet.createRow(j);
                            for (int k = 0; k < table.getTable_cols(); k++) {
                                Cell cell = row.createCell(k);
                                cell.setCellStyle(commonStyle);
                            }
                        }
                        for (int j = 0; j < table.getTable_cells().size(); j++) {
                            DistinguishData.TableCell cell = table.getTable_cells().get(j);
                            // The text goes into the top-left cell of a span, and a span over more
                            // than one cell becomes a merged region. Example: start_row 0, end_row
                            // 1, start_col 2, end_col 2 merges C1:C2.
                            sheet.getRow(cell.getStart_row()).getCell(cell.getStart_col()).setCellValue(cell.getText());
                            if (cell.getStart_row() != cell.getEnd_row() || cell.getStart_col() != cell.getEnd_col()) {
                                sheet.addMergedRegion(new CellRangeAddress(cell.getStart_row(), cell.getEnd_row(), cell.getStart_col(), cell.getEnd_col()));
                            }
                        }
                    }
                }
                // The file is written to the app's external cache directory first, then moved into
                // a subfolder of the public Downloads directory, which is created if it is
                // missing.
                File file = new File(this.getExternalCacheDir() + "/" + fileName + ".xlsx");
                try (OutputStream outputStream = new FileOutputStream(file)) {
                    workbook.write(outputStream);
                }
                File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File destDir = new File(downloadsDir, "星河表格");
                if (!destDir.exists()) {
                    FileUtils.createOrExistsDir(destDir);
                }

                File destFile = new File(destDir, file.getName());
                // A successful move shows the file's name in the toast; a failed move shows the
                // generic export failure message.
                if (FileUtils.move(file, destFile)) {
                    runOnUiThread(() ->
                            XToastUtils.toast("导出完成，表格存放在Download/星河表格/" + file.getName())
                    );
                } else {
                    runOnUiThread(() ->
                            XToastUtils.toast(R.string.export_excel_falid)
                    );
                }

            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() ->
                        XToastUtils.toast(R.string.export_excel_falid)
                );
            } finally {
                runOnUiThread(() ->
                        getLoadDialog().dismiss()
                );
            }
        });

    }

    /**
     * Opens the rules list with the current model and rules as JSON. It differs from
     * doCalRuleAction only in the third argument, 2 here and 1 there.
     */
    private void doDisRuleAction() {
        TemplateRulesListActivity.startTemplateRulesListActivity(this, false, 2, GsonUtils.toJson(distinguishData), GsonUtils.toJson(templateRulesData), 1);
    }

    private void doCalRuleAction() {
        TemplateRulesListActivity.startTemplateRulesListActivity(this, false, 1, GsonUtils.toJson(distinguishData), GsonUtils.toJson(templateRulesData), 1);
    }

    /**
     * In this class only doInput sets it to 1 and only doCancelAction resets it to 0.
     * changeActionImg and the tap handler both read it.
     */
    private int action = 0;//0为初始，1为input表格，2为dis rule点选，3为cal rule点选

    /**
     * Toggles input mode. The first tap enters it and swaps the input entry to a finish label and
     * icon. A second tap stores the edits and leaves through doCancelAction.
     */
    private void doInput() {
        if (action != 1) {
            action = 1;
            changeActionImg();
            tv_input.setText(R.string.finish);
            // These two lines must come after changeActionImg, which resets the label and the
            // icons.
            iv_input.setImageResource(R.drawable.action_finish);
        } else {
            //对数据进行保存
            for (int i = 0; i < rl_content.getChildCount(); i++) {
                TextView child = (TextView) rl_content.getChildAt(i);
                AssembleTag tag = (AssembleTag) child.getTag();
                if (tag.getType().equals("table")) {
                    if (!child.getText().equals(tag.getText())) {
                        tag.setText(child.getText().toString());
                        DistinguishData.Table table = distinguishData.getTables().get(tag.getTablePos());
                        DistinguishData.TableCell cell = table.getTable_cells().get(tag.getIndex());
                        cell.setText(child.getText().toString());
                    }
                }

            }
            // Leaving through doCancelAction resets the mode, icons, borders and colors, then
            // reruns the rules, so calculated cells reflect the new values.
            doCancelAction();
        }
    }

    /**
     * Returns to mode 0. Every table view gets its tag text back, which drops edits not yet stored
     * by doInput, along with the normal border and color; the rules are then applied again.
     */
    private void doCancelAction() {
        action = 0;
        changeActionImg();
        // Switches the touch layer's dragging off when leaving any mode.
        select_view.setCanDraging(false);
        //恢复表格样式，再按规则选择性的标红
        for (int i = 0; i < rl_content.getChildCount(); i++) {
            TextView child = (TextView) rl_content.getChildAt(i);
            AssembleTag tag = (AssembleTag) child.getTag();
            if (tag.getType().equals("table")) {
                child.setBackgroundResource(R.drawable.linear_border);
                child.setTextColor(getResources().getColor(R.color.normal_table_color));
                child.setText(tag.getText());
            }
        }
        loadTemplateData();

    }

    /**
     * Rules run only when isUseTemplate is true. Distinguish checks run before calculations, so a
     * cell that is both checked and a calculation target ends up with the calculated text and the
     * result color.
     */
    private void loadTemplateData() {
        try {
            if (isUseTemplate) {
                //加载识别规则
                loadDistinguishRules();

                loadCalculateRules();
            }
        } catch (Exception e) {
            XToastUtils.toast("模板规则加载出错，请检查模板是否正常！");
        }
    }

    /**
     * For each rule and each referenced position, finds the views whose tag matches both the table
     * index and the item index, and colors their text as normal or error. Blank cells keep their
     * current color, and rule types other than 0 to 3 change nothing.
     */
    private void loadDistinguishRules() {
        for (int i = 0; i < templateRulesData.getDistinguishRules().size(); i++) {
            List<AssembleTag> indexList = templateRulesData.getDistinguishRules().get(i).getIndexList();
            for (int j = 0; j < indexList.size(); j++) {
                for (int k = 0; k < rl_content.getChildCount(); k++) {
                    TextView child = (TextView) rl_content.getChildAt(k);
                    AssembleTag tag = (AssembleTag) child.getTag();
                    // The match compares only the two indices, not the tag type. Plain lines carry
                    // their own table index, so they cannot share a position with a
                    // table_with_line cell.
                    if (tag.getTablePos() == indexList.get(j).getTablePos() && tag.getIndex() == indexList.get(j).getIndex()) {
                        TextView targetTagView = (TextView) rl_content.getChildAt(k);
                        String targetStr = targetTagView.getText().toString().trim();
                        if (!targetStr.equals("")) {
                            if (templateRulesData.getDistinguishRules().get(i).getType() == 0) {
                                // String.matches must match the whole text. For type 0, "abc"
                                // passes, while "ab1" and "é" fail.
                                if (targetStr.matches("[a-zA-Z]+")) {
                                    targetTagView.setTextColor(getResources().getColor(R.color.normal_table_color));
                                } else {
                                    targetTagView.setTextColor(getResources().getColor(R.color.error_table_color));
                                }
                            } else if (templateRulesData.getDistinguishRules().get(i).getType() == 1) {
                                // Type 1 accepts only ASCII digits, so "12.5" or "-3" is marked as
                                // an error.
                                if (targetStr.matches("[0-9]+")) {
                                    targetTagView.setTextColor(getResources().getColor(R.color.normal_table_color));
                                } else {
                                    targetTagView.setTextColor(getResources().getColor(R.color.error_table_color));
                                }
                            } else if (templateRulesData.getDistinguishRules().get(i).getType() == 2) {
                                // Type 2 needs an exact, case-sensitive match with the rule's data
                                // after trimming the cell text.
                                if (targetStr.equals(templateRulesData.getDistinguishRules().get(i).getData())) {
                                    targetTagView.setTextColor(getResources().getColor(R.color.normal_table_color));
                                } else {
                                    targetTagView.setTextColor(getResources().getColor(R.color.error_table_color));
                                }
                            } else if (templateRulesData.getDistinguishRules().get(i).getType() == 3) {
                                float max = templateRulesData.getDistinguishRules().get(i).getMax();
                                float min = templateRulesData.getDistinguishRules().get(i).getMin();
                                try {
                                    float num = Float.parseFloat(targetStr);
                                    // Type 3 is an inclusive range check. With min 0 and max 100,
                                    // "100" is normal, "100.5" is an error, and text that won't
                                    // parse, such as "abc", is also an error.
                                    if (num > max || num < min) {
                                        targetTagView.setTextColor(getResources().getColor(R.color.error_table_color));
                                    } else {
                                        targetTagView.setTextColor(getResources().getColor(R.color.normal_table_color));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    targetTagView.setTextColor(getResources().getColor(R.color.error_table_color));
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Types 0 to 3 aggregate the referenced model cells as sum, average, max and min; any other
     * type runs the rule's cmd through Aviator. Values are read from distinguishData, not from the
     * views. Each result is written into the target model cell, its view and its tag, and rules
     * run in list order, so a later rule can read an earlier target. Aviator failures are gathered
     * and reported in one dialog at the end.
     */
    private void loadCalculateRules() {
        boolean isCalException = false;
        String errDetail = "";
        for (int i = 0; i < templateRulesData.getCalculateRules().size(); i++) {
            List<AssembleTag> indexList = templateRulesData.getCalculateRules().get(i).getIndexList();
            AssembleTag targetIndex = templateRulesData.getCalculateRules().get(i).getTargetIndex();
            if (templateRulesData.getCalculateRules().get(i).getType() == 0 || templateRulesData.getCalculateRules().get(i).getType() == 1 || templateRulesData.getCalculateRules().get(i).getType() == 2 || templateRulesData.getCalculateRules().get(i).getType() == 3) {
                float result = 0;
                if (templateRulesData.getCalculateRules().get(i).getType() == 0) {
                    result = 0f;
                    for (int j = 0; j < indexList.size(); j++) {
                        // For the sum, a blank cell or one that won't parse counts as 0. Example:
                        // "3", "", "x", "4.5" gives 7.5, stored as "7.50".
                        float cellValue = 0;
                        try {
                            cellValue = Float.parseFloat(distinguishData.getTables().get(indexList.get(j).getTablePos()).getTable_cells().get(indexList.get(j).getIndex()).getText());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        result += cellValue;
                    }
                } else if (templateRulesData.getCalculateRules().get(i).getType() == 1) {
                    float parseTotal = 0f;
                    int parseNum = 0;
                    for (int j = 0; j < indexList.size(); j++) {
                        if (!distinguishData.getTables().get(indexList.get(j).getTablePos()).getTable_cells().get(indexList.get(j).getIndex()).getText().equals("")) {
                            float cellValue = 0;
                            try {
                                cellValue = Float.parseFloat(distinguishData.getTables().get(indexList.get(j).getTablePos()).getTable_cells().get(indexList.get(j).getIndex()).getText());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            parseTotal += cellValue;
                            parseNum++;
                        }
                    }
                    // Blank cells are skipped for the average, while a non-blank cell that won't
                    // parse still counts as 0. If every referenced cell is blank, the result is 0.
                    result = parseNum > 0 ? parseTotal / parseNum : 0;
                } else if (templateRulesData.getCalculateRules().get(i).getType() == 2) {
                    // For the maximum, blank cells are skipped and a non-blank cell that won't
                    // parse counts as 0. Example: "2", "", "abc", "-1" gives 2. If every
                    // referenced cell is blank, the start value -Float.MAX_VALUE is what gets
                    // formatted.
                    result = -Float.MAX_VALUE;
                    for (int j = 0; j < indexList.size(); j++) {
                        if (!distinguishData.getTables().get(indexList.get(j).getTablePos()).getTable_cells().get(indexList.get(j).getIndex()).getText().equals("")) {
                            float cellValue = 0;
                            try {
                                cellValue = Float.parseFloat(distinguishData.getTables().get(indexList.get(j).getTablePos()).getTable_cells().get(indexList.get(j).getIndex()).getText());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            if (cellValue > result) {
                                result = cellValue;
                            }
                        }
                    }
                } else if (templateRulesData.getCalculateRules().get(i).getType() == 3) {
                    // For the minimum, the same skipping applies. With the same cells, "2", "",
                    // "abc", "-1", the result is -1. If every referenced cell is blank,
                    // Float.MAX_VALUE is formatted.
                    result = Float.MAX_VALUE;
                    for (int j = 0; j < indexList.size(); j++) {
                        if (!distinguishData.getTables().get(indexList.get(j).getTablePos()).getTable_cells().get(indexList.get(j).getIndex()).getText().equals("")) {
                            float cellValue = 0;
                            try {
                                cellValue = Float.parseFloat(distinguishData.getTables().get(indexList.get(j).getTablePos()).getTable_cells().get(indexList.get(j).getIndex()).getText());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            if (cellValue < result) {
                                result = cellValue;
                            }
                        }
                    }
                }
                // The model cell, the view and the tag all get two decimal places, with a point
                // whatever the phone's language, so a later rule can read the value back.
                distinguishData.getTables().get(targetIndex.getTablePos()).getTable_cells().get(targetIndex.getIndex()).setText(String.format(Locale.US, "%.2f", result));
                // The result color and the tag text are set along with the view text, so
                // doCancelAction's restore keeps the calculated value.
                for (int k = 0; k < rl_content.getChildCount(); k++) {
                    TextView child = (TextView) rl_content.getChildAt(k);
                    AssembleTag tag = (AssembleTag) child.getTag();
                    if (targetIndex.getTablePos() == tag.getTablePos() && targetIndex.getIndex() == tag.getIndex()) {
                        ((TextView) rl_content.getChildAt(k)).setText(String.format(Locale.US, "%.2f", result));
                        ((TextView) rl_content.getChildAt(k)).setTextColor(getResources().getColor(R.color.cal_result_color));
                        tag.setText(String.format(Locale.US, "%.2f", result));
                    }
                }
            } else {
                //其余类型交给aviator按表达式计算，参数列表以data传入
                String result;
                try {
                    // For dataType 1 the cells are passed as a list of floats, with 0 for any cell
                    // that won't parse; otherwise the raw strings are passed. Either list is bound
                    // to the variable data. Unlike types 0 to 3, the answer is not formatted to
                    // two decimals, and a null answer becomes the text "null".
                    if (templateRulesData.getCalculateRules().get(i).getDataType() == 1) {
                        List<Float> parmList = new ArrayList<>();
                        for (int j = 0; j < indexList.size(); j++) {
                            try {
                                parmList.add(Float.parseFloat(distinguishData.getTables().get(indexList.get(j).getTablePos()).getTable_cells().get(indexList.get(j).getIndex()).getText()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                parmList.add(0f);
                            }
                        }
                        Expression expression = AviatorEvaluator.getInstance().compile(templateRulesData.getCalculateRules().get(i).getCmd());
                        Object answer = expression.execute(expression.newEnv("data", parmList));
                        result = answer + "";
                    } else {
                        List<String> parmList = new ArrayList<>();
                        for (int j = 0; j < indexList.size(); j++) {
                            parmList.add(distinguishData.getTables().get(indexList.get(j).getTablePos()).getTable_cells().get(indexList.get(j).getIndex()).getText());
                        }
                        Expression expression = AviatorEvaluator.getInstance().compile(templateRulesData.getCalculateRules().get(i).getCmd());
                        Object answer = expression.execute(expression.newEnv("data", parmList));
                        result = answer + "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure, including a cmd that won't compile, the target gets "0" for
                    // numeric rules and an empty text otherwise. The error flag is set, and only
                    // the last error message is kept.
                    result = templateRulesData.getCalculateRules().get(i).getDataType() == 1 ? "0" : "";
                    isCalException = true;
                    errDetail = e.getMessage();
                }
                // A result whose text contains NaN or Infinity is replaced the same way, "0" for
                // numeric rules and empty text otherwise.
                if (result.contains("NaN") || result.contains("Infinity")) {
                    if (templateRulesData.getCalculateRules().get(i).getDataType() == 1) {
                        result = "0";
                    } else {
                        result = "";
                    }
                }
                distinguishData.getTables().get(targetIndex.getTablePos()).getTable_cells().get(targetIndex.getIndex()).setText("" + result);
                for (int k = 0; k < rl_content.getChildCount(); k++) {
                    TextView child = (TextView) rl_content.getChildAt(k);
                    AssembleTag tag = (AssembleTag) child.getTag();
                    if (targetIndex.getTablePos() == tag.getTablePos() && targetIndex.getIndex() == tag.getIndex()) {
                        ((TextView) rl_content.getChildAt(k)).setText(result);
                        ((TextView) rl_content.getChildAt(k)).setTextColor(getResources().getColor(R.color.cal_result_color));
                        tag.setText(result);
                    }
                }
            }
        }
        // One dialog after all rules have run reports the last error message.
        if (isCalException) {
            NormalAlertDialog.init(getResources().getString(R.string.rules_error_detail) + errDetail)
                    .show(getSupportFragmentManager(), "");
        }
    }


    @Override
    public void onBackPressed() {
        doBackAction();
    }

    /**
     * A document opened from the list closes at once when its JSON still matches baseDataJson and
     * asks first otherwise. A new capture always asks, whether or not anything changed. Choosing
     * the negative button only closes the dialog.
     */
    private void doBackAction() {
        if (!isCreate) {
            String nowData = GsonUtils.toJson(distinguishData);
            if (baseDataJson.equals(nowData)) {
                finish();
            } else {
                NormalMessageDialog.init(this.getResources().getString(R.string.not_save_exit))
                        .setOnPositiveClickListener(new NormalMessageDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick(DialogFragment dialog) {
                                dialog.dismiss();
                                HorzontialDistinguishDataActivity.this.finish();
                            }
                        })
                        .setOnNegativeClickListener(new NormalMessageDialog.OnNegativeClickListener() {
                            @Override
                            public void onNegativeClick(DialogFragment dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show(getSupportFragmentManager(), "");
            }
        } else {
            NormalMessageDialog.init(this.getResources().getString(R.string.not_save_exit))
                    .setOnPositiveClickListener(new NormalMessageDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick(DialogFragment dialog) {
                            dialog.dismiss();
                            HorzontialDistinguishDataActivity.this.finish();
                        }
                    })
                    .setOnNegativeClickListener(new NormalMessageDialog.OnNegativeClickListener() {
                        @Override
                        public void onNegativeClick(DialogFragment dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show(getSupportFragmentManager(), "");
        }

    }

    /**
     * Resets the three labels on every call. In mode 0 every entry is enabled and cancel is
     * hidden. In any other mode every entry is disabled and then only the active one is enabled
     * again.
     */
    private void changeActionImg() {
        tv_input.setText(R.string.input_title);
        tv_dis_rule.setText(R.string.distinguish_rules);
        tv_cal_rule.setText(R.string.calculate_rules);
        if (action == 0) {
            tv_cancel.setVisibility(View.GONE);

            iv_input.setImageResource(R.drawable.input_bg);
            ll_input.setClickable(true);
            ll_input.setEnabled(true);

            iv_dis_rule.setImageResource(R.drawable.dis_rule_bg);
            ll_dis_rule.setClickable(true);
            ll_dis_rule.setEnabled(true);

            iv_cal_rule.setImageResource(R.drawable.cal_rule_bg);
            ll_cal_rule.setClickable(true);
            ll_cal_rule.setEnabled(true);

        } else {
            tv_cancel.setVisibility(View.VISIBLE);

            iv_input.setImageResource(R.drawable.input_unable);
            ll_input.setClickable(false);
            ll_input.setEnabled(false);

            iv_dis_rule.setImageResource(R.drawable.dis_rule_unable);
            ll_dis_rule.setClickable(false);
            ll_dis_rule.setEnabled(false);

            iv_cal_rule.setImageResource(R.drawable.cal_rule_unable);
            ll_cal_rule.setClickable(false);
            ll_cal_rule.setEnabled(false);
            if (action == 1) {
                iv_input.setImageResource(R.drawable.input_bg);
                ll_input.setClickable(true);
                ll_input.setEnabled(true);
            } else if (action == 2) {
                iv_dis_rule.setImageResource(R.drawable.dis_rule_bg);
                ll_dis_rule.setClickable(true);
                ll_dis_rule.setEnabled(true);
            } else if (action == 3) {
                iv_cal_rule.setImageResource(R.drawable.cal_rule_bg);
                ll_cal_rule.setClickable(true);
                ll_cal_rule.setEnabled(true);
            }
        }

    }

    private void doSaveDataAction(String docName) {
        // The new folder sits under the app's external data directory: a lowercase MD5 hex of the
        // current time in milliseconds, then the typed document name as a subfolder. Example: a
        // name "Report" gives …/<md5 hex>/Report.
        String dataPath = this.getExternalFilesDir(Constant.DATA_PATH) + "/" + EncryptUtils.encryptMD5ToString("" + System.currentTimeMillis()).toLowerCase() + "/" + docName;
        coreSave(dataPath);
        XToastUtils.toast(R.string.save_success);
        finish();
    }

    /**
     * 底图片保存地址
     * 识别数据，模板的结果保存下来
     */
    private void coreSave(String dataPath) {
        // Moves the image in and writes three JSON files. data.dat holds the edited model;
        // template_rules.dat and template_data.dat hold the template copies under the names
        // initData reads on the list path. baseDataJson is refreshed, so a later back press finds
        // no change.
        FileUtils.move(cacheImagePath, dataPath + "/base_img.jpg");
        FileIOUtils.writeFileFromString(new File(dataPath + "/data.dat"), GsonUtils.toJson(distinguishData));
        FileIOUtils.writeFileFromString(new File(dataPath + "/template_rules.dat"), GsonUtils.toJson(templateRulesData));
        FileIOUtils.writeFileFromString(new File(dataPath + "/template_data.dat"), GsonUtils.toJson(templateDistinguishData));
        baseDataJson = GsonUtils.toJson(distinguishData);
    }


}
