/*
 * Shows the recognised content of a scanned page as positioned text views over a zoomable canvas.
 * It lets the user edit table cells, checks and computes cells from template rules, and saves the
 * result or exports its tables as an .xlsx file. initData parses the recognition JSON and the
 * template data and rules, taken from a template folder in create mode or a saved document folder
 * in list mode. loadIntoView then builds one TextView per plain line or table cell, each tagged
 * with an AssembleTag holding its table position, index and last synced text. distinguishData is
 * the model that saving, exporting and the calculate rules read and write, while edits reach it
 * from the views only when input mode is finished and loadTemplateData always runs distinguish
 * rules before calculate rules.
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
 * Activity for one recognised document; the two static starters choose its mode through the "from"
 * extra, and onClick dispatches the clicks registered in initListener.
 */
public class VerticalDistinguishDataActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.btn_save)
    Button btn_save;
    @BindView(R.id.iv_show)
    ImageView iv_show;

    @BindView(R.id.iv_small)
    ImageView iv_small;
    @BindView(R.id.iv_big)
    ImageView iv_big;

    @BindView(R.id.ll_compare)
    LinearLayout ll_compare;
    @BindView(R.id.iv_compare)
    ImageView iv_compare;

    @BindView(R.id.ll_input)
    LinearLayout ll_input;
    @BindView(R.id.ll_cal_rule)
    LinearLayout ll_cal_rule;
    @BindView(R.id.ll_dis_rule)
    LinearLayout ll_dis_rule;
    @BindView(R.id.ll_export_excel)
    LinearLayout ll_export_excel;
    @BindView(R.id.iv_export_excel)
    ImageView iv_export_excel;
    @BindView(R.id.iv_cal_rule)
    ImageView iv_cal_rule;
    @BindView(R.id.iv_dis_rule)
    ImageView iv_dis_rule;
    @BindView(R.id.iv_input)
    ImageView iv_input;

    @BindView(R.id.tv_cal_rule)
    TextView tv_cal_rule;
    @BindView(R.id.tv_dis_rule)
    TextView tv_dis_rule;
    @BindView(R.id.tv_input)
    TextView tv_input;
    @BindView(R.id.tv_export_excel)
    TextView tv_export_excel;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    @BindView(R.id.hsv_scroller)
    HorizontalScrollView hsv_scroller;
    @BindView(R.id.sv_scroller)
    ScrollView sv_scroller;
    @BindView(R.id.rl_base_content)
    RelativeLayout rl_base_content;

    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.select_view)
    SelectView select_view;

    /**
     * JSON of distinguishData taken after the initial rules ran and again after each save;
     * doBackAction compares against it to decide whether to warn about unsaved changes.
     */
    private String baseDataJson;
    /**
     * Cumulative zoom factor, multiplied by 1.2 or 0.8 per step; the bound is checked before
     * multiplying, so after ten enlarge steps scale is about 6.19 and only the next step is
     * refused.
     */
    private float scale = 1.0f;
    private static final float SCALE_MAX = 6.0f;
    private static final float SCALE_MIN = 0.5f;
    private DistinguishData distinguishData;
    private String cacheImagePath;
    /**
     * Page size in pixels from the recognition data; rl_content and select_view are laid out at
     * exactly this size, and the outer container is never made smaller than it.
     */
    private int baseWidth, baseHeight;
    private String dataPath;
    /**
     * Content size after zoom, tracked by hand because setScaleX/Y does not change a view's layout
     * size; it sizes rl_base_content so the scrollers can reach the whole scaled area.
     */
    private int baseContentWidth, baseContentHeight;
    /**
     * Distinguish and calculate rules; an empty RulesData when the rules file reads as null or
     * empty or the template is not used.
     */
    private RulesData templateRulesData;
    /**
     * True when started with a fresh recognition from a template; then saving asks for a name and
     * the back key always asks for confirmation.
     */
    private boolean isCreate = false;
    /**
     * Only the create starter can set this to false; in list mode it keeps its true default, so
     * saved rules are applied again on reopen.
     */
    private boolean isUseTemplate = true;
    /**
     * Template data read in initData and written back unchanged by coreSave to template_data.dat;
     * no other code in this activity reads it.
     */
    private DistinguishData templateDistinguishData;

    /**
     * Starts in create mode: templatePath is a template folder holding data.dat and rules.dat, and
     * cacheImagePath is the page image that coreSave later moves into the new document folder.
     */
    public static void startVerticalDistinguishDataActivity(Activity activity, String disJson, String templatePath, String cacheImagePath, boolean isUseTemplate) {
        Intent intent = new Intent(activity, VerticalDistinguishDataActivity.class);
        intent.putExtra("templatePath", templatePath);
        intent.putExtra("cacheImagePath", cacheImagePath);
        intent.putExtra("disJson", disJson);
        intent.putExtra("from", "create");
        intent.putExtra("isUseTemplate", isUseTemplate);
        ActivityUtils.startActivity(intent);
    }

    /**
     * Starts in list mode for a saved document folder at dataPath, which holds base_img.jpg and
     * the template_data.dat and template_rules.dat files written by coreSave.
     */
    public static void startVerticalDistinguishDataActivity(Activity activity, String disJson, String dataPath) {
        Intent intent = new Intent(activity, VerticalDistinguishDataActivity.class);
        intent.putExtra("dataPath", dataPath);
        intent.putExtra("disJson", disJson);
        intent.putExtra("from", "list");
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void setStatusBarTextColor() {
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vertical_distinguish_data;
    }

    @Override
    protected void initListener() {
        btn_save.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_big.setOnClickListener(this);
        iv_small.setOnClickListener(this);
        ll_input.setOnClickListener(this);
        ll_dis_rule.setOnClickListener(this);
        ll_cal_rule.setOnClickListener(this);
        ll_export_excel.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // Shows the original page image only while the compare control is held; returning true
        // consumes ACTION_DOWN so the matching UP or CANCEL also arrives here and hides it again.
        ll_compare.setOnTouchListener(((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                iv_show.setVisibility(View.VISIBLE);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                iv_show.setVisibility(View.GONE);
            }
            return true;
        }));

        // Only single taps are acted on; the selection callbacks are left empty.
        select_view.setOnSelectChangeListener(new SelectView.OnSelectChangeListener() {

            @Override
            public void onSelectFinish() {
            }

            @Override
            public void onSelectChange(Rect rect) {
            }

            @Override
            public void onSinglePointClick(Point point) {
                // Taps edit something only in input mode (action 1) and only for views tagged as
                // table cells, so plain lines cannot be edited this way.
                if (action == 1) {
                    TextView targetView = ViewUtils.getPointOnView(rl_content, point);
                    if (targetView == null) {
                        return;
                    }
                    AssembleTag assembleTag = (AssembleTag) targetView.getTag();
                    if (assembleTag.getType().equals("table")) {
                        // The green border marks the cell being edited and both dialog buttons
                        // restore the normal border. A confirmed value changes only the view text:
                        // doInput copies it into distinguishData when input mode is finished,
                        // while doCancelAction drops it by restoring the tag text.
                        targetView.setBackgroundResource(R.drawable.green_border);
                        InputDialog.init(getResources().getString(R.string.input_title), targetView.getText().toString().trim(), getResources().getString(R.string.please_input_content)).setOnPositiveClickListener(new InputDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick(DialogFragment fragment, String inputContent) {
                                targetView.setText(inputContent);
                                targetView.setBackgroundResource(R.drawable.linear_border);
                                fragment.dismiss();
                            }
                        }).setOnNegativeClickListener(fragment -> {
                            targetView.setBackgroundResource(R.drawable.linear_border);
                            fragment.dismiss();
                        }).show(getSupportFragmentManager(), "");
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Both starters put disJson and from, so these reads are valid for either entry path.
        distinguishData = GsonUtils.fromJson(getIntent().getStringExtra("disJson"), DistinguishData.class);
        // Create mode reads the template files; when isUseTemplate is false, empty rules and data
        // are stored and loadTemplateData also skips the rules.
        if (getIntent().getStringExtra("from").equals("create")) {
            isCreate = true;
            isUseTemplate = getIntent().getBooleanExtra("isUseTemplate", true);
            cacheImagePath = getIntent().getStringExtra("cacheImagePath");
            String dirPath = getIntent().getStringExtra("templatePath");
            String templateDataJson = FileIOUtils.readFile2String(dirPath + "/data.dat");
            String rulesData = FileIOUtils.readFile2String(dirPath + "/rules.dat");
            // Null and empty text both fall back to an empty RulesData, so the rule loops later
            // run over empty lists instead of failing.
            if (rulesData == null || rulesData.equals("")) {
                templateRulesData = new RulesData();
            } else {
                if (isUseTemplate) {
                    templateRulesData = GsonUtils.fromJson(rulesData, RulesData.class);
                } else {
                    templateRulesData = new RulesData();
                }
            }
            if (templateDataJson == null || templateDataJson.equals("")) {
                templateDistinguishData = new DistinguishData();
            } else {
                if (isUseTemplate) {
                    templateDistinguishData = GsonUtils.fromJson(templateDataJson, DistinguishData.class);
                } else {
                    templateDistinguishData = new DistinguishData();
                }
            }
        } else {
            // List mode reopens a saved document: the page image and the template copies come from
            // the folder that coreSave wrote.
            isCreate = false;
            dataPath = getIntent().getStringExtra("dataPath");
            cacheImagePath = dataPath + "/base_img.jpg";
            String templateDataJson = FileIOUtils.readFile2String(dataPath + "/template_data.dat");
            String rulesData = FileIOUtils.readFile2String(dataPath + "/template_rules.dat");
            if (rulesData == null || rulesData.equals("")) {
                templateRulesData = new RulesData();
            } else {
                templateRulesData = GsonUtils.fromJson(rulesData, RulesData.class);
            }
            if (templateDataJson == null || templateDataJson.equals("")) {
                templateDistinguishData = new DistinguishData();
            } else {
                templateDistinguishData = GsonUtils.fromJson(templateDataJson, DistinguishData.class);
            }
        }
        // DiskCacheStrategy.NONE keeps Glide from storing a disk copy of this image. The views are
        // built first, the rules run on them next, and only then is baseDataJson taken, so values
        // written by calculate rules on load do not count as unsaved changes.
        Glide.with(this).load(cacheImagePath).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_show);
        loadIntoView();
        loadTemplateData();
        baseDataJson = GsonUtils.toJson(distinguishData);
    }

    /**
     * Sizes the canvas and the overlay to the page so that margins taken from recognition
     * coordinates line up with the image, then builds views table by table. Tables whose type is
     * neither table_with_line nor plain get no views. The loop index becomes the tablePos in each
     * AssembleTag, which the rules and doInput use to find the model entry again.
     */
    private void loadIntoView() {
        baseWidth = distinguishData.getWidth();
        baseHeight = distinguishData.getHeight();
        baseContentWidth = baseWidth;
        baseContentHeight = baseHeight;
        rl_content.getLayoutParams().width = baseWidth;
        rl_content.getLayoutParams().height = baseHeight;

        select_view.getLayoutParams().width = baseWidth;
        select_view.getLayoutParams().height = baseHeight;

        for (int i = 0; i < distinguishData.getTables().size(); i++) {
            if (distinguishData.getTables().get(i).getType().equals("table_with_line")) {
                assembleTable(i, distinguishData.getTables().get(i));
            } else if (distinguishData.getTables().get(i).getType().equals("plain")) {
                assemblePlain(i, distinguishData.getTables().get(i));
            }
        }
    }

    /**
     * Adds one auto-sized TextView per recognised line at the line's top-left point, tagged as
     * plain with the line index.
     */
    private void assemblePlain(int pos, DistinguishData.Table table) {
        for (int i = 0; i < table.getLines().size(); i++) {
            DistinguishData.Line line = table.getLines().get(i);
            int lineWidth = line.getPosition().get(2) - line.getPosition().get(0);
            int hyphenCount = StringUtils.countStr(line.getText(), '-');
            int colonCount = StringUtils.countStr(line.getText(), ':');
            int semicolonCount = StringUtils.countStr(line.getText(), ';');
            int ponitCount = StringUtils.countStr(line.getText(), '.');
            int ideographicCount = StringUtils.countStr(line.getText(), '。');
            // Estimates one character's width, counting the listed punctuation as half a character
            // with integer halving of the combined count. For "12:30-45" (8 chars, one colon, one
            // hyphen) on a 140 px line: 140 / (8 - 2/2) = 20 px, converted to dp and used as the
            // sp text size.
            float charWidth = lineWidth * 1.0f / (line.getText().length() - (hyphenCount + colonCount + semicolonCount + ponitCount + ideographicCount) / 2);
            float x = line.getPosition().get(0);
            float y = line.getPosition().get(1);

            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setTag(new AssembleTag(pos, "plain", i, line.getText()));
            textView.setText(line.getText());
            textView.setTextSize(DensityUtils.px2dp(charWidth));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) x;
            layoutParams.topMargin = (int) y;
            rl_content.addView(textView, layoutParams);
        }
    }

    /**
     * Places one fixed-size TextView per table cell, tagged as table with the cell index; position
     * comes from cumulative column widths and row heights, and a spanning cell gets the summed
     * size of its rows and columns.
     */
    private void assembleTable(int pos, DistinguishData.Table table) {
        int tableX = table.getPosition().get(0);
        int tableY = table.getPosition().get(1);

        List<Integer> heightList = table.getHeight_of_rows();
        List<Integer> widthList = table.getWidth_of_cols();

        for (int i = 0; i < table.getTable_cells().size(); i++) {
            DistinguishData.TableCell cell = table.getTable_cells().get(i);
            // For widths [100, 80, 60], a table at x = 10 and a cell from column 1 to 2: left =
            // 100 + 10 = 110 and width = 80 + 60 = 140. The same sums over row heights give top
            // and height.
            int marginLeft = 0;
            for (int j = 0; j < cell.getStart_col(); j++) {
                marginLeft += widthList.get(j);
            }
            marginLeft += tableX;

            int marginTop = 0;
            for (int j = 0; j < cell.getStart_row(); j++) {
                marginTop += heightList.get(j);
            }
            marginTop += tableY;

            int width = 0;
            for (int j = cell.getStart_col(); j < cell.getEnd_col() + 1; j++) {
                width += widthList.get(j);
            }
            int height = 0;
            for (int j = cell.getStart_row(); j < cell.getEnd_row() + 1; j++) {
                height += heightList.get(j);
            }

            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setText(cell.getText());
            textView.setTag(new AssembleTag(pos, "table", i, cell.getText()));
            // Every table cell gets the fixed text size 4, unlike plain lines, whose size is
            // estimated from their width.
            textView.setTextSize(4);
            textView.setBackgroundResource(R.drawable.linear_border);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.leftMargin = marginLeft;
            layoutParams.topMargin = marginTop;
            rl_content.addView(textView, layoutParams);
        }
    }

    /**
     * Zooms in by 1.2. Content and overlay are scaled together so the overlay stays over the
     * content, and the tracked size grows by the same factor, truncated to int by the compound
     * assignment: 1000 becomes 1200, 999 becomes 1198.
     */
    private void enlarge() {
        if (scale > SCALE_MAX) {
            return;
        }
        scale *= 1.2f;
        rl_content.setScaleX(rl_content.getScaleX() * 1.2f);
        rl_content.setScaleY(rl_content.getScaleY() * 1.2f);
        select_view.setScaleX(select_view.getScaleX() * 1.2f);
        select_view.setScaleY(select_view.getScaleY() * 1.2f);
        baseContentWidth *= 1.2f;
        baseContentHeight *= 1.2f;
        FrameLayout.LayoutParams layoutParams = null;

        // The container is never laid out smaller than the page size. When the scaled content
        // exceeds the scroll viewport in either direction it is pinned to the top-left so the
        // scrollers can reach it; otherwise it is centred.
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

    /**
     * Zooms out by 0.8, mirroring enlarge; the floor truncates, so 1000 becomes 800 and 999
     * becomes 799.
     */
    private void narrow() {
        if (scale < SCALE_MIN) {
            return;
        }
        scale *= 0.8f;
        rl_content.setScaleX(rl_content.getScaleX() * 0.8f);
        rl_content.setScaleY(rl_content.getScaleY() * 0.8f);
        select_view.setScaleX(select_view.getScaleX() * 0.8f);
        select_view.setScaleY(select_view.getScaleY() * 0.8f);
        baseContentWidth = (int) Math.floor(baseContentWidth * 0.8f);
        baseContentHeight = (int) Math.floor(baseContentHeight * 0.8f);

        FrameLayout.LayoutParams layoutParams = null;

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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Saving is refused outside normal mode, since edits made in input mode live only
                // in the views until doInput syncs them.
                if (action != 0) {
                    XToastUtils.toast(R.string.please_exit_curr_action);
                    return;
                }
                // List mode overwrites the document folder in place; create mode first asks for a
                // name and builds a new folder from it in doSaveDataAction.
                if (!isCreate) {
                    coreSave(dataPath);
                    XToastUtils.toast(R.string.save_success);
                    finish();
                } else {
                    SaveDocDialog.init(getResources().getString(R.string.save_title), getResources().getString(R.string.input_doc_name)).setOnPositiveClickListener((fragment, text) -> {
                        fragment.dismiss();
                        doSaveDataAction(text);
                    }).show(getSupportFragmentManager(), "");
                }
                break;
            case R.id.ll_input:
                doInput();
                break;
            case R.id.ll_dis_rule:
                doDisRuleAction();
                break;
            case R.id.ll_cal_rule:
                doCalRuleAction();
                break;
            case R.id.iv_big:
                enlarge();
                break;
            case R.id.iv_small:
                narrow();
                break;
            case R.id.ll_export_excel:
                // The entered name becomes the .xlsx file name; the export itself runs off the UI
                // thread.
                SaveDocDialog.init(getResources().getString(R.string.export_excel_title), getResources().getString(R.string.input_excel_name)).setOnPositiveClickListener((fragment, text) -> {
                    fragment.dismiss();
                    doExportExcel(text);
                }).show(getSupportFragmentManager(), "");
                break;
            case R.id.iv_back:
                doBackAction();
                break;
            case R.id.tv_cancel:
                doCancelAction();
                break;
            default:
                break;
        }
    }

    /**
     * One bordered, centred style shared by all cells of a workbook, so the number of styles stays
     * constant however many cells are exported.
     */
    private XSSFCellStyle createCellStyle(XSSFWorkbook workbook) {
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setBorderLeft(CellStyle.BORDER_THIN);//左边框
        cellStyle.setBorderRight(CellStyle.BORDER_THIN);//右边框
        cellStyle.setBorderTop(CellStyle.BORDER_THIN);//上边框
        cellStyle.setBorderBottom(CellStyle.BORDER_THIN);//下边框
        cellStyle.setLeftBorderColor(IndexedColors.BLACK.getIndex());
        cellStyle.setRightBorderColor(IndexedColors.BLACK.getIndex());
        cellStyle.setTopBorderColor(IndexedColors.BLACK.getIndex());
        cellStyle.setBottomBorderColor(IndexedColors.BLACK.getIndex());
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        return cellStyle;
    }

    /**
     * Runs on the IO pool while the loading dialog shows. Each table_with_line table becomes its
     * own sheet, and plain lines are not exported. Toasts are posted back to the UI thread, and
     * the finally block dismisses the dialog on success and failure alike.
     */
    private void doExportExcel(String name) {
        getLoadDialog().show();
        ThreadUtils.getIoPool().execute(() -> {
            try {
                XSSFWorkbook workbook = new XSSFWorkbook();
                XSSFCellStyle cellStyle = createCellStyle(workbook);
                for (int i = 0; i < distinguishData.getTables().size(); i++) {
                    if (distinguishData.getTables().get(i).getType().equals("table_with_line")) {
                        DistinguishData.Table table = distinguishData.getTables().get(i);
                        Sheet sheet = workbook.createSheet();
                        // The full rows × cols grid is created and styled first, so cells covered
                        // by a merge still get borders and getRow/getCell below find a cell for
                        // any in-range start position.
                        for (int k = 0; k < table.getTable_rows(); k++) {
                            Row nowRow = sheet.createRow(k);
                            for (int l = 0; l < table.getTable_cols(); l++) {
                                Cell createCell = nowRow.createCell(l);
                                createCell.setCellStyle(cellStyle);
                            }
                        }
                        for (int k = 0; k < table.getTable_cells().size(); k++) {
                            DistinguishData.TableCell cell = table.getTable_cells().get(k);
                            // Text goes into the top-left cell of the span, and a region is merged
                            // only when the span covers more than one cell. For a cell over rows
                            // 0–1 in column 2, the text lands in row 0, column 2, and rows 0–1 of
                            // column 2 are merged.
                            sheet.getRow(cell.getStart_row()).getCell(cell.getStart_col()).setCellValue(cell.getText());
                            if (cell.getStart_row() != cell.getEnd_row() || cell.getStart_col() != cell.getEnd_col()) {
                                sheet.addMergedRegion(new CellRangeAddress(cell.getStart_row(), cell.getEnd_row(), cell.getStart_col(), cell.getEnd_col()));
                            }
                        }
                    }
                }
                // The file is written to the app's external cache first and then moved into a
                // folder under the public Downloads directory, which is created if absent; a
                // failed move is reported as a failed export.
                File excelFile = new File(getExternalCacheDir() + "/" + name + ".xlsx");
                try (OutputStream output = new FileOutputStream(excelFile)) {//先写到缓存目录，再移到下载目录
                    workbook.write(output);
                }

                File publicDownDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File dir = new File(publicDownDir, "蓝桥表单工具");
                if (!dir.exists()) {
                    FileUtils.createOrExistsDir(dir);
                }
                boolean suc = FileUtils.move(excelFile, new File(dir, excelFile.getName()));
                if (suc) {
                    runOnUiThread(() -> XToastUtils.toast("导出完成，表格存放在Download/蓝桥表单工具/" + excelFile.getName()));
                } else {
                    runOnUiThread(() -> XToastUtils.toast(R.string.export_excel_falid));
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> XToastUtils.toast(R.string.export_excel_falid));
            } finally {
                runOnUiThread(() -> getLoadDialog().dismiss());
            }
        });
    }

    private void doDisRuleAction() {
        // Opens the rules list with the current model and rules as JSON; doCalRuleAction differs
        // only in passing 1 instead of 2 as the third argument.
        TemplateRulesListActivity.startTemplateRulesListActivity(this, false, 2, GsonUtils.toJson(distinguishData), GsonUtils.toJson(templateRulesData), 1);
    }

    private void doCalRuleAction() {
        TemplateRulesListActivity.startTemplateRulesListActivity(this, false, 1, GsonUtils.toJson(distinguishData), GsonUtils.toJson(templateRulesData), 1);
    }

    /**
     * Taps edit cells only while this is 1, and save is refused unless it is 0; changeActionImg
     * also lays out states 2 and 3.
     */
    private int action = 0;//0:正常 1:输入

    /**
     * Toggles input mode. On entry changeActionImg disables the other entries and resets the
     * labels, so the finish label has to be set after it.
     */
    private void doInput() {
        if (action != 1) {
            action = 1;
            changeActionImg();
            tv_input.setText(R.string.finish);
            iv_input.setImageResource(R.drawable.action_finish);
        } else {
            // Finishing: each table view whose text differs from its tag text holds a confirmed
            // edit, which is copied into the tag and into the model cell addressed by tablePos and
            // index. The casts rely on every child being a TextView with an AssembleTag, as the
            // assemble methods add them. doCancelAction then restores styling and reruns the
            // rules, so computed cells follow the edits.
            for (int i = 0; i < rl_content.getChildCount(); i++) {
                TextView textView = (TextView) rl_content.getChildAt(i);
                AssembleTag assembleTag = (AssembleTag) textView.getTag();
                if ((assembleTag.getType().equals("table") && !textView.getText().equals(assembleTag.getText()))) {
                    assembleTag.setText(textView.getText().toString());
                    //同步到distinguishData
                    DistinguishData.Table table = distinguishData.getTables().get(assembleTag.getTablePos());
                    DistinguishData.TableCell cell = table.getTable_cells().get(assembleTag.getIndex());
                    cell.setText(textView.getText().toString());
                }
            }
            doCancelAction();
        }
    }

    /**
     * Leaves any mode: restores border, colour and text of every table cell from its tag text,
     * which discards edits not synced by doInput, then reapplies the template rules to recolour
     * and recompute.
     */
    private void doCancelAction() {
        action = 0;
        changeActionImg();
        select_view.setCanDraging(false);
        for (int i = 0; i < rl_content.getChildCount(); i++) {
            TextView textView = (TextView) rl_content.getChildAt(i);
            AssembleTag assembleTag = (AssembleTag) textView.getTag();
            if (assembleTag.getType().equals("table")) {
                textView.setBackgroundResource(R.drawable.linear_border);
                textView.setTextColor(getResources().getColor(R.color.normal_table_color));
                textView.setText(assembleTag.getText());
            }
        }
        loadTemplateData();
    }

    /**
     * Runs only with a template. Because distinguish rules run first, a computed target ends up in
     * the result colour. An exception in either loader stops the remaining rules and is reported
     * with one toast.
     */
    private void loadTemplateData() {
        try {
            if (isUseTemplate) {
                loadDistinguishRules();
                loadCalculateRules();
            }
        } catch (Exception e) {
            XToastUtils.toast("模板规则加载出错，请检查模板是否正常！");
        }
    }

    /**
     * For each rule, each referenced cell is found among the views by tablePos and index, and its
     * trimmed view text is checked: a pass sets the normal colour, a failure the error colour.
     * Empty text is left as it is, and an unknown rule type changes nothing.
     */
    private void loadDistinguishRules() {
        for (int i = 0; i < templateRulesData.getDistinguishRules().size(); i++) {
            List<AssembleTag> indexList = templateRulesData.getDistinguishRules().get(i).getIndexList();
            for (int j = 0; j < indexList.size(); j++) {
                for (int k = 0; k < rl_content.getChildCount(); k++) {
                    TextView textView = (TextView) rl_content.getChildAt(k);
                    AssembleTag assembleTag = (AssembleTag) textView.getTag();
                    if (assembleTag.getTablePos() == indexList.get(j).getTablePos() && assembleTag.getIndex() == indexList.get(j).getIndex()) {
                        TextView childTView = (TextView) rl_content.getChildAt(k);
                        String str = childTView.getText().toString().trim();
                        if (str.equals("")) continue;
                        if (templateRulesData.getDistinguishRules().get(i).getType() == 0) {//英文
                            // Only ASCII letters pass; any digit, space or accented letter marks
                            // the cell as an error.
                            if (str.matches("[a-zA-Z]+")) {
                                childTView.setTextColor(getResources().getColor(R.color.normal_table_color));
                            } else {
                                childTView.setTextColor(getResources().getColor(R.color.error_table_color));
                            }
                        } else if (templateRulesData.getDistinguishRules().get(i).getType() == 1) {//数字
                            // Only unsigned whole numbers pass: "42" is normal, while "3.5" and
                            // "-2" are errors.
                            if (str.matches("[0-9]+")) {
                                childTView.setTextColor(getResources().getColor(R.color.normal_table_color));
                            } else {
                                childTView.setTextColor(getResources().getColor(R.color.error_table_color));
                            }
                        } else if (templateRulesData.getDistinguishRules().get(i).getType() == 2) {//特定值
                            // Exact, case-sensitive comparison with the rule's data value.
                            if (str.equals(templateRulesData.getDistinguishRules().get(i).getData())) {
                                childTView.setTextColor(getResources().getColor(R.color.normal_table_color));
                            } else {
                                childTView.setTextColor(getResources().getColor(R.color.error_table_color));
                            }
                        } else if (templateRulesData.getDistinguishRules().get(i).getType() == 3) {//范围
                            // The range is inclusive: with min 10 and max 20, "10" and "20" pass,
                            // and "20.5" fails.
                            float max = templateRulesData.getDistinguishRules().get(i).getMax();
                            float min = templateRulesData.getDistinguishRules().get(i).getMin();
                            try {
                                // Text that cannot be parsed as a number is marked as an error.
                                float curr = Float.parseFloat(str);
                                if (curr > max || curr < min) {
                                    childTView.setTextColor(getResources().getColor(R.color.error_table_color));
                                } else {
                                    childTView.setTextColor(getResources().getColor(R.color.normal_table_color));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                childTView.setTextColor(getResources().getColor(R.color.error_table_color));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Evaluates calculate rules in list order, reading sources from distinguishData rather than
     * from the views, so a target written by one rule is already seen by later rules. Types 0 to 3
     * aggregate numbers; any other type runs the rule's command as an Aviator expression.
     * Expression errors are gathered and shown in one dialog at the end, carrying only the last
     * message.
     */
    private void loadCalculateRules() {
        boolean isError = false;
        String cause = "";
        for (int i = 0; i < templateRulesData.getCalculateRules().size(); i++) {
            List<AssembleTag> indexList = templateRulesData.getCalculateRules().get(i).getIndexList();
            AssembleTag targetTag = templateRulesData.getCalculateRules().get(i).getTargetIndex();
            if (templateRulesData.getCalculateRules().get(i).getType() == 0 || templateRulesData.getCalculateRules().get(i).getType() == 1 || templateRulesData.getCalculateRules().get(i).getType() == 2 || templateRulesData.getCalculateRules().get(i).getType() == 3) {
                float result = 0;
                if (templateRulesData.getCalculateRules().get(i).getType() == 0) {//相加
                    for (int j = 0; j < indexList.size(); j++) {
                        float f = 0;
                        // Sum: text that does not parse, empty text included, adds 0, so "3",
                        // "abc" and "4.5" give 7.5, written as "7.50".
                        try {
                            f = Float.parseFloat(distinguishData.getTables().get(indexList.get(j).getTablePos()).getTable_cells().get(indexList.get(j).getIndex()).getText());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        result += f;
                    }
                } else if (templateRulesData.getCalculateRules().get(i).getType() == 1) {//求平均
                    float sum = 0;
                    int count = 0;
                    for (int j = 0; j < indexList.size(); j++) {
                        // Average skips empty cells but counts unparseable ones as 0: "4", "x" and
                        // "" give 4 / 2 = 2.00, and with nothing counted the result is 0.
                        if (distinguishData.getTables().get(indexList.get(j).getTablePos()).getTable_cells().get(indexList.get(j).getIndex()).getText().equals("")) {
                            continue;
                        }
                        float f = 0;
                        try {
                            f = Float.parseFloat(distinguishData.getTables().get(indexList.get(j).getTablePos()).getTable_cells().get(indexList.get(j).getIndex()).getText());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        sum += f;
                        count += 1;
                    }
                    result = count > 0 ? sum / count : 0;
                } else if (templateRulesData.getCalculateRules().get(i).getType() == 2) {//最大值
                    // Max starts from the lowest float, skips empty cells and counts unparseable
                    // ones as 0; if every source is empty, this start value itself is written.
                    result = -Float.MAX_VALUE;
                    for (int j = 0; j < indexList.size(); j++) {
                        if (distinguishData.getTables().get(indexList.get(j).getTablePos()).getTable_cells().get(indexList.get(j).getIndex()).getText().equals("")) {
                            continue;
                        }
                        float f = 0;
                        try {
                            f = Float.parseFloat(distinguishData.getTables().get(indexList.get(j).getTablePos()).getTable_cells().get(indexList.get(j).getIndex()).getText());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (f > result) {
                            result = f;
                        }
                    }
                } else if (templateRulesData.getCalculateRules().get(i).getType() == 3) {//最小值
                    // Min mirrors max, starting from the largest float.
                    result = Float.MAX_VALUE;
                    for (int j = 0; j < indexList.size(); j++) {
                        if (distinguishData.getTables().get(indexList.get(j).getTablePos()).getTable_cells().get(indexList.get(j).getIndex()).getText().equals("")) {
                            continue;
                        }
                        float f = 0;
                        try {
                            f = Float.parseFloat(distinguishData.getTables().get(indexList.get(j).getTablePos()).getTable_cells().get(indexList.get(j).getIndex()).getText());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (f < result) {
                            result = f;
                        }
                    }
                }
                //将结果同步到distinguishData
                distinguishData.getTables().get(targetTag.getTablePos()).getTable_cells().get(targetTag.getIndex()).setText(String.format(Locale.US, "%.2f", result));
                //同步到视图上
                for (int j = 0; j < rl_content.getChildCount(); j++) {
                    AssembleTag tag = (AssembleTag) rl_content.getChildAt(j).getTag();
                    // Matching is by tablePos and index only, as in the distinguish rules.
                    if (targetTag.getTablePos() == tag.getTablePos() && targetTag.getIndex() == tag.getIndex()) {
                        ((TextView) rl_content.getChildAt(j)).setText(String.format(Locale.US, "%.2f", result));
                        ((TextView) rl_content.getChildAt(j)).setTextColor(getResources().getColor(R.color.cal_result_color));
                        // Updating the tag text lets doCancelAction restore the computed value and
                        // keeps doInput from treating it as an edit. Locale.US keeps '.' as the
                        // decimal point so Float.parseFloat can read the value back in later
                        // rules.
                        tag.setText(String.format(Locale.US, "%.2f", result));
                    }
                }
            } else {
                String result = "";
                try {
                    // With dataType 1 the sources go in as floats, with unparseable text as 0f;
                    // otherwise they go in as raw strings. The compiled command sees that list as
                    // the variable data, and its result becomes text through string concatenation.
                    if (templateRulesData.getCalculateRules().get(i).getDataType() == 1) {
                        List<Float> dataValue = new ArrayList<>();
                        for (int j = 0; j < indexList.size(); j++) {
                            try {
                                dataValue.add(Float.parseFloat(distinguishData.getTables().get(indexList.get(j).getTablePos()).getTable_cells().get(indexList.get(j).getIndex()).getText()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                dataValue.add(0f);
                            }
                        }
                        Expression compiledExp = AviatorEvaluator.getInstance().compile(templateRulesData.getCalculateRules().get(i).getCmd());
                        Object ret = compiledExp.execute(compiledExp.newEnv("data", dataValue));
                        result = ret + "";
                    } else {
                        List<String> dataValue = new ArrayList<>();
                        for (int j = 0; j < indexList.size(); j++) {
                            dataValue.add(distinguishData.getTables().get(indexList.get(j).getTablePos()).getTable_cells().get(indexList.get(j).getIndex()).getText());
                        }
                        Expression compiledExp = AviatorEvaluator.getInstance().compile(templateRulesData.getCalculateRules().get(i).getCmd());
                        Object ret = compiledExp.execute(compiledExp.newEnv("data", dataValue));
                        result = ret + "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the target gets "0" for numeric rules or empty text
                    // otherwise, and the error is remembered for the closing dialog.
                    result = templateRulesData.getCalculateRules().get(i).getDataType() == 1 ? "0" : "";
                    isError = true;
                    cause = e.getMessage();
                }
                // A result whose text holds NaN or Infinity is replaced the same way as a failure.
                if (result.contains("NaN") || result.contains("Infinity")) {
                    result = templateRulesData.getCalculateRules().get(i).getDataType() == 1 ? "0" : "";
                }
                //将结果同步到distinguishData中
                distinguishData.getTables().get(targetTag.getTablePos()).getTable_cells().get(targetTag.getIndex()).setText(result + "");
                //同步到视图上
                for (int j = 0; j < rl_content.getChildCount(); j++) {
                    TextView textView = (TextView) rl_content.getChildAt(j);
                    AssembleTag assembleTag = (AssembleTag) textView.getTag();
                    // Same sync as the aggregate branch: view text, result colour and tag text.
                    if (targetTag.getTablePos() == assembleTag.getTablePos() && targetTag.getIndex() == assembleTag.getIndex()) {
                        textView.setText(result + "");
                        textView.setTextColor(getResources().getColor(R.color.cal_result_color));
                        assembleTag.setText(result + "");
                    }
                }
            }
        }
        // One dialog after all rules, so several failing rules produce a single message.
        if (isError) {
            NormalAlertDialog.init(getResources().getString(R.string.rules_error_detail) + cause).show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onBackPressed() {
        doBackAction();
    }

    /**
     * List mode leaves at once when the model JSON still equals the last snapshot and asks
     * otherwise; create mode always asks, since nothing has been saved yet.
     */
    private void doBackAction() {
        if (!isCreate) {
            if (baseDataJson.equals(GsonUtils.toJson(distinguishData))) {
                finish();
            } else {
                NormalMessageDialog.init(getResources().getString(R.string.not_save_exit)).setOnPositiveClickListener(new NormalMessageDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick(DialogFragment fragment) {
                        fragment.dismiss();
                        VerticalDistinguishDataActivity.this.finish();
                    }
                }).setOnNegativeClickListener(new NormalMessageDialog.OnNegativeClickListener() {
                    @Override
                    public void onNegativeClick(DialogFragment fragment) {
                        fragment.dismiss();
                    }
                }).show(getSupportFragmentManager(), "");
            }
        } else {
            NormalMessageDialog.init(getResources().getString(R.string.not_save_exit)).setOnPositiveClickListener(new NormalMessageDialog.OnPositiveClickListener() {
                @Override
                public void onPositiveClick(DialogFragment fragment) {
                    fragment.dismiss();
                    VerticalDistinguishDataActivity.this.finish();
                }
            }).setOnNegativeClickListener(new NormalMessageDialog.OnNegativeClickListener() {
                @Override
                public void onNegativeClick(DialogFragment fragment) {
                    fragment.dismiss();
                }
            }).show(getSupportFragmentManager(), "");
        }
    }


    /**
     * Resets the three labels. In mode 0 it enables all three entries and hides cancel; in any
     * other mode it shows cancel, disables all three and re-enables only the entry for the current
     * mode (1 input, 2 distinguish rules, 3 calculate rules).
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

    private void doSaveDataAction(String title) {
        // New document folder: the app files dir under Constant.DATA_PATH, then a lowercase MD5
        // hex of the current time in milliseconds, then the entered title as the last segment, so
        // two saves with the same title land in separate folders unless they fall in the same
        // millisecond.
        String dirPath = getExternalFilesDir(Constant.DATA_PATH) + "/" + EncryptUtils.encryptMD5ToString(System.currentTimeMillis() + "").toLowerCase() + "/" + title;
        coreSave(dirPath);
        XToastUtils.toast(R.string.save_success);
        finish();
    }

    /**
     * Moves the page image into the folder and writes the model, the rules and the template data
     * as JSON; base_img.jpg, template_rules.dat and template_data.dat are the names initData reads
     * in list mode. baseDataJson is refreshed so the document counts as unchanged.
     */
    private void coreSave(String dirPath) {
        FileUtils.move(cacheImagePath, dirPath + "/base_img.jpg");
        FileIOUtils.writeFileFromString(new File(dirPath + "/data.dat"), GsonUtils.toJson(distinguishData));
        FileIOUtils.writeFileFromString(new File(dirPath + "/template_rules.dat"), GsonUtils.toJson(templateRulesData));
        FileIOUtils.writeFileFromString(new File(dirPath + "/template_data.dat"), GsonUtils.toJson(templateDistinguishData));
        baseDataJson = GsonUtils.toJson(distinguishData);
    }

}
