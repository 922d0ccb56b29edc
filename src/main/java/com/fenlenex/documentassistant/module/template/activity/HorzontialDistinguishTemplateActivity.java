/*
 * Shows a recognised document page as positioned text views laid over its source image. The user
 * can edit cell text, number cells in bulk, and attach recognition and calculation rules, and the
 * page data and rules are then written to a template folder. initData reads the intent extras from
 * the two start methods, parses them into distinguishData and rulesData, and keeps JSON snapshots
 * of both; loadIntoView then builds the views in rl_content through assembleTable and
 * assemblePlain. The int field action holds the current mode: onClick enters or finishes a mode,
 * the SelectView listener gathers tapped or box-selected cells into multiSelectCells, and
 * doCancelAction returns everything to mode 0. Each child view carries an AssembleTag that points
 * back to its table and cell index, which is how edits reach distinguishData.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.bean.AssembleTag;
import com.fenlenex.documentassistant.bean.DistinguishData;
import com.fenlenex.documentassistant.bean.RulesData;
import com.fenlenex.documentassistant.utils.Constant;
import com.fenlenex.documentassistant.utils.StringUtils;
import com.fenlenex.documentassistant.utils.XToastUtils;
import com.fenlenex.documentassistant.widget.SelectView;
import com.fenlenex.documentassistant.widget.ViewUtils;
import com.fenlenex.documentassistant.widget.dialog.AreaInputDialog;
import com.fenlenex.documentassistant.widget.dialog.CalRulesTypeDialog;
import com.fenlenex.documentassistant.widget.dialog.DisRulesTypeDialog;
import com.fenlenex.documentassistant.widget.dialog.FullScreenCustomCalRulesDialog;
import com.fenlenex.documentassistant.widget.dialog.InputDialog;
import com.fenlenex.documentassistant.widget.dialog.NormalAlertDialog;
import com.fenlenex.documentassistant.widget.dialog.NormalMessageDialog;
import com.fenlenex.documentassistant.widget.dialog.SaveDocDialog;
import com.fenlenex.documentassistant.widget.dialog.SaveRulesDialog;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen for checking and annotating one recognised page in a horizontal layout; it keeps the
 * parsed page, the rule set and the selection state in fields shared by all handlers below.
 */
public class HorzontialDistinguishTemplateActivity extends BaseActivity {
    /**
     * Zoom limits are checked before each step is applied, so the scale can pass them by one step.
     * Starting from 1 and stepping ×1.2, the ninth step gives about 5.16, which is still allowed,
     * and the tenth gives about 6.19.
     */
    private static final float SCALE_MAX = 6.0f;
    private static final float SCALE_MIN = 0.5f;
    /**
     * Template folder used in edit mode. It is set in initData and passed to coreSave when the
     * user saves.
     */
    private static String editBasePath;
    /**
     * Request code for TemplateRulesListActivity. onActivityResult only takes the returned rules
     * when this code comes back.
     */
    private static final int RULES_LIST_REQUEST_CODE = 1;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.rl_base_content)
    RelativeLayout rl_base_content;
    @BindView(R.id.btn_save)
    Button btn_save;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_input)
    TextView tv_input;
    @BindView(R.id.tv_batch_input)
    TextView tv_batch_input;
    @BindView(R.id.tv_dis_rule)
    TextView tv_dis_rule;
    @BindView(R.id.tv_cal_rule)
    TextView tv_cal_rule;
    @BindView(R.id.iv_input)
    ImageView iv_input;
    @BindView(R.id.iv_batch_input)
    ImageView iv_batch_input;
    @BindView(R.id.iv_dis_rule)
    ImageView iv_dis_rule;
    @BindView(R.id.iv_cal_rule)
    ImageView iv_cal_rule;
    @BindView(R.id.ll_input)
    LinearLayout ll_input;
    @BindView(R.id.ll_batch_input)
    LinearLayout ll_batch_input;
    @BindView(R.id.ll_dis_rule)
    LinearLayout ll_dis_rule;
    @BindView(R.id.ll_cal_rule)
    LinearLayout ll_cal_rule;
    @BindView(R.id.iv_show)
    ImageView iv_show;
    @BindView(R.id.iv_big)
    ImageView iv_big;
    @BindView(R.id.iv_small)
    ImageView iv_small;
    @BindView(R.id.select_view)
    SelectView select_view;
    @BindView(R.id.hsv_scroller)
    HorizontalScrollView hsv_scroller;
    @BindView(R.id.sv_scroller)
    ScrollView sv_scroller;
    @BindView(R.id.ll_compare)
    LinearLayout ll_compare;
    @BindView(R.id.iv_compare)
    ImageView iv_compare;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * Page layout parsed from the "json" extra. Cell edits are written straight into its table
     * cells, so its JSON form is what gets saved and what doBackAction compares.
     */
    private DistinguishData distinguishData;
    /**
     * Running product of all zoom steps, starting at 1. It is used only to stop enlarge and narrow
     * at the limits.
     */
    private float scale = 1;
    /**
     * Unscaled page size in pixels, taken from distinguishData. It is also the smallest size that
     * rl_base_content is given.
     */
    private int baseWidth;
    private int baseHeight;
    //按比例缩放后的内容底板宽
    private int baseContentWidth;
    //按比例缩放后的内容底板高
    private int baseContentHeight;
    //编辑状态
    private boolean isEdit = false;
    /**
     * Set from the "isCustom" extra in edit mode only. When false, the rule buttons open the
     * read-only rule list and the editing and save buttons are disabled.
     */
    private boolean isCustom = true;
    //缓存图片路径
    private String cacheImagePath;
    //缓存数据
    private String baseDataJson;
    /**
     * JSON snapshot of rulesData taken in initData. It is paired with baseDataJson to detect
     * unsaved changes on exit.
     */
    private String baseRuleJson;
    //规则数据对象
    RulesData rulesData;
    //多选对象
    List<AssembleTag> multiSelectCells = new ArrayList<>();
    /**
     * Current mode. 0 means idle, 1 is single-cell input, 2 is batch numbering, 3 is picking cells
     * for a recognition rule and 4 is picking a target and operands for a calculation rule. The
     * listener and the finish paths also handle 5.
     */
    private int action = 0;
    //计算单元格
    View currentActionView;
    /**
     * Set once a new template has been named and saved, so that doBackAction in create mode exits
     * without asking.
     */
    private boolean isClickSave = false;

    /**
     * 开启横向框选模板界面
     *
     * @param activity      上下文
     * @param json          数据
     * @param cacheImagPath 图片路径
     */
    public static void startHorzontialDistinguishTemplateActivity(Activity activity, String cacheImagPath, String json) {
        // Create mode: passes the recognition JSON and a cached image path, and the screen saves
        // into a new folder.
        Intent intent = new Intent(activity, HorzontialDistinguishTemplateActivity.class);
        intent.putExtra("json", json);
        intent.putExtra("cacheImagePath", cacheImagPath);
        activity.startActivity(intent);
    }

    /**
     * 开启横向框选模板界面（编辑状态）
     *
     * @param activity     上下文
     * @param editBasePath 模板目录
     * @param json         数据
     * @param isCustom     是否自定义模板
     */
    public static void startHorzontialDistinguishTemplateActivity(Activity activity, String editBasePath, String json, boolean isCustom) {
        // Edit mode: passes an existing template folder, which must hold base_img.jpg and may hold
        // rules.dat. No cacheImagePath extra is sent.
        Intent intent = new Intent(activity, HorzontialDistinguishTemplateActivity.class);
        intent.putExtra("basePath", editBasePath);
        intent.putExtra("json", json);
        intent.putExtra("edit", true);
        intent.putExtra("isCustom", isCustom);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_horzontial_distinguish_template;
    }

    @Override
    protected void setStatusBarTextColor() {
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    protected void initListener() {
        btn_save.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_input.setOnClickListener(this);
        ll_batch_input.setOnClickListener(this);
        ll_dis_rule.setOnClickListener(this);
        ll_cal_rule.setOnClickListener(this);
        iv_big.setOnClickListener(this);
        iv_small.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // Holding the compare button shows the original image in iv_show, and releasing or
        // cancelling the touch hides it again. Returning true keeps the UP event coming to this
        // listener.
        ll_compare.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                iv_show.setVisibility(View.VISIBLE);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                iv_show.setVisibility(View.GONE);
            }
            return true;
        });
        // The selection overlay reports box drags, taps and drag ends. Each callback branches on
        // action, so the same gesture means different things in each mode.
        select_view.setOnSelectChangeListener(new SelectView.OnSelectChangeListener() {
            // Cells inside the box of the drag in progress. They are kept apart from
            // multiSelectCells until onSelectFinish merges them, so that shrinking the box can
            // un-highlight cells.
            private List<AssembleTag> circleSelectList = new ArrayList<>();

            @Override
            public void onSelectChange(Rect rect) {
                // Batch input, recognition-rule and calculation-rule modes only accept table
                // cells. Mode 5 below accepts plain text too. currentActionView, the calculation
                // target, is always skipped.
                if (action == 2 || action == 3 || action == 4) {
                    for (int i = 0; i < rl_content.getChildCount(); i++) {
                        TextView child = (TextView) rl_content.getChildAt(i);
                        if (child != currentActionView) {
                            AssembleTag tag = (AssembleTag) child.getTag();
                            if (tag.getType().equals("table")) {
                                // Cells already chosen by an earlier tap or drag are left alone,
                                // so a new drag cannot clear their red border.
                                if (!multiSelectCells.contains(tag)) {
                                    // A cell leaving the box goes back to the plain border and
                                    // drops out of the drag list. A cell entering it turns red and
                                    // is added only once.
                                    if (!ViewUtils.isInRect(child, rect)) {
                                        child.setBackgroundResource(R.drawable.linear_border);
                                        circleSelectList.remove(tag);
                                    } else if (!circleSelectList.contains(tag)) {
                                        child.setBackgroundResource(R.drawable.red_border);
                                        circleSelectList.add(tag);
                                    }
                                }
                            }
                        }
                    }
                } else if (action == 5) {
                    // Same box tracking as above, but without the table-type filter, so plain text
                    // lines can also be selected.
                    for (int i = 0; i < rl_content.getChildCount(); i++) {
                        TextView child = (TextView) rl_content.getChildAt(i);
                        if (child != currentActionView) {
                            AssembleTag tag = (AssembleTag) child.getTag();
                            if (!multiSelectCells.contains(tag)) {
                                if (!ViewUtils.isInRect(child, rect)) {
                                    child.setBackgroundResource(R.drawable.linear_border);
                                    circleSelectList.remove(tag);
                                } else if (!circleSelectList.contains(tag)) {
                                    child.setBackgroundResource(R.drawable.red_border);
                                    circleSelectList.add(tag);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onSinglePointClick(Point point) {
                // Single-input mode: tapping a table cell marks it green and opens an input dialog
                // prefilled with its trimmed text. Only the view text changes here. doInput copies
                // it into the data when the mode is finished.
                if (action == 1) {
                    TextView target = ViewUtils.getPointOnView(rl_content, point);
                    if (target != null) {
                        AssembleTag tag = (AssembleTag) target.getTag();
                        if (tag.getType().equals("table")) {
                            target.setBackgroundResource(R.drawable.green_border);
                            InputDialog.init(getResources().getString(R.string.input_title),
                                    target.getText().toString().trim(),
                                    getResources().getString(R.string.please_input_content))
                                    .setOnPositiveClickListener(new InputDialog.OnPositiveClickListener() {
                                        @Override
                                        public void onPositiveClick(DialogFragment fragment, String inputStr) {
                                            target.setText(inputStr);
                                            target.setBackgroundResource(R.drawable.linear_border);
                                            fragment.dismiss();
                                        }
                                    })
                                    .setOnNegativeClickListener(fragment -> {
                                        target.setBackgroundResource(R.drawable.linear_border);
                                        fragment.dismiss();
                                    })
                                    .show(getSupportFragmentManager(), "");
                        }
                    }
                } else if (action == 2 || action == 3) {
                    // Batch input and recognition-rule modes: a tap toggles a table cell in or out
                    // of multiSelectCells and switches its border between red and plain.
                    TextView targetTV = ViewUtils.getPointOnView(rl_content, point);
                    if (targetTV != null) {
                        AssembleTag tag = (AssembleTag) targetTV.getTag();
                        if (tag.getType().equals("table")) {
                            if (multiSelectCells.contains(tag)) {
                                multiSelectCells.remove(tag);
                                targetTV.setBackgroundResource(R.drawable.linear_border);
                            } else {
                                multiSelectCells.add(tag);
                                targetTV.setBackgroundResource(R.drawable.red_border);
                            }
                        }
                    }
                } else if (action == 5) {
                    // Mode 5 toggles selection the same way but accepts any cell type.
                    TextView targetTV = ViewUtils.getPointOnView(rl_content, point);
                    if (targetTV != null) {
                        AssembleTag tag = (AssembleTag) targetTV.getTag();
                        if (multiSelectCells.contains(tag)) {
                            multiSelectCells.remove(tag);
                            targetTV.setBackgroundResource(R.drawable.linear_border);
                        } else {
                            multiSelectCells.add(tag);
                            targetTV.setBackgroundResource(R.drawable.red_border);
                        }
                    }
                } else if (action == 4) {
                    // Calculation mode works in two phases. While currentActionView is null, a tap
                    // picks the target cell; after that, taps pick operand cells.
                    if (currentActionView != null) {
                        TextView target = ViewUtils.getPointOnView(rl_content, point);
                        if (target != null) {
                            // Tapping the target again does nothing, so it can never be its own
                            // operand.
                            if (target == currentActionView) {
                                return;
                            }
                            AssembleTag tag = (AssembleTag) target.getTag();
                            if (tag.getType().equals("table")) {
                                // Removing an operand restores its original text and renumbers the
                                // remaining operands by their new list positions. For example,
                                // with operands [0] [1] [2], removing [0] relabels the others [0]
                                // and [1].
                                if (multiSelectCells.contains(tag)) {
                                    multiSelectCells.remove(tag);
                                    target.setText(tag.getText());
                                    target.setBackgroundResource(R.drawable.linear_border);
                                    for (int i = 0; i < rl_content.getChildCount(); i++) {
                                        TextView child = (TextView) rl_content.getChildAt(i);
                                        if (multiSelectCells.contains(child.getTag())) {
                                            child.setText("[" + multiSelectCells.indexOf(child.getTag()) + "]");
                                        }
                                    }
                                } else {
                                    // A new operand is appended and labelled with its index in
                                    // brackets, which shows the order in which it enters the
                                    // formula.
                                    multiSelectCells.add(tag);
                                    target.setText("[" + multiSelectCells.indexOf(tag) + "]");
                                    target.setBackgroundResource(R.drawable.red_border);
                                }
                            }
                        }
                    } else {
                        TextView target = ViewUtils.getPointOnView(rl_content, point);
                        if (target != null) {
                            AssembleTag tag = (AssembleTag) target.getTag();
                            if (tag.getType().equals("table")) {
                                // The target is remembered here and drawn green. Box dragging is
                                // switched on only after the user confirms the alert, so operand
                                // selection cannot start before the target is fixed.
                                currentActionView = target;
                                target.setBackgroundResource(R.drawable.green_border);
                                NormalAlertDialog.init(getResources().getString(R.string.select_cal_cell_alert))
                                        .setOnPositiveClickListener(new NormalAlertDialog.OnPositiveClickListener() {
                                            @Override
                                            public void onPositiveClick(DialogFragment fragment) {
                                                fragment.dismiss();
                                                select_view.setCanDraging(true);
                                            }
                                        })
                                        .show(getSupportFragmentManager(), "");
                            }
                        }
                    }
                }
            }

            @Override
            public void onSelectFinish() {
                // At the end of a drag, the box contents are appended to the chosen cells and the
                // drag list is emptied for the next box.
                if (action == 2 || action == 3 || action == 5) {
                    multiSelectCells.addAll(circleSelectList);
                    circleSelectList.clear();
                } else if (action == 4) {
                    // In calculation mode, each selected cell is also relabelled with its
                    // bracketed position, so cells added by a box get numbers after those already
                    // tapped.
                    multiSelectCells.addAll(circleSelectList);
                    circleSelectList.clear();
                    for (int i = 0; i < rl_content.getChildCount(); i++) {
                        TextView child = (TextView) rl_content.getChildAt(i);
                        if (multiSelectCells.contains(child.getTag())) {
                            child.setText("[" + multiSelectCells.indexOf(child.getTag()) + "]");
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        //获取数据
        distinguishData = GsonUtils.fromJson(getIntent().getStringExtra("json"), DistinguishData.class);
        // The "edit" extra decides whether the image and rules come from a template folder or from
        // a fresh cache file.
        isEdit = getIntent().getBooleanExtra("edit", false);
        if (isEdit) {
            // This branch reads the image and rules from editBasePath.
            tv_title.setText("预览");//编辑状态
            editBasePath = getIntent().getStringExtra("basePath");
            isCustom = getIntent().getBooleanExtra("isCustom", false);
            // Disk caching is turned off so that a replaced base_img.jpg is not served from
            // Glide's cache.
            Glide.with(this)
                    .load(editBasePath + "/base_img.jpg")
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(iv_show);
            // A missing or empty rules.dat leads to an empty RulesData. Note that coreSave always
            // writes this file.
            String rules = FileIOUtils.readFile2String(new File(editBasePath + "/rules.dat"));
            if (rules != null && !rules.equals("")) {
                rulesData = GsonUtils.fromJson(rules, RulesData.class);
            } else {
                rulesData = new RulesData();
            }
            //非自定义不能更改
            if (!isCustom) {
                // Built-in templates keep the two rule buttons usable, since they lead to the
                // read-only list, but text input, batch input, cancel and save are all turned off.
                tv_cancel.setVisibility(View.GONE);
                iv_input.setImageResource(R.drawable.input_unable);
                ll_input.setClickable(false);
                ll_input.setEnabled(false);
                iv_batch_input.setImageResource(R.drawable.batch_input_unable);
                ll_batch_input.setClickable(false);
                ll_batch_input.setEnabled(false);
                iv_dis_rule.setImageResource(R.drawable.dis_rule_bg);
                ll_dis_rule.setClickable(true);
                ll_dis_rule.setEnabled(true);
                iv_cal_rule.setImageResource(R.drawable.cal_rule_bg);
                ll_cal_rule.setClickable(true);
                ll_cal_rule.setEnabled(true);
                btn_save.setClickable(false);
                btn_save.setEnabled(false);
                btn_save.setBackgroundResource(R.drawable.unclick_btn_bg);
            }
        } else {
            // In create mode the image comes from the cache path, and the rules always start
            // empty.
            cacheImagePath = getIntent().getStringExtra("cacheImagePath");
            Glide.with(this)
                    .load(cacheImagePath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(iv_show);//图片装载
            rulesData = new RulesData();
        }
        // The snapshots are taken after parsing and before any edit. doBackAction compares against
        // them, so an untouched page exits without a prompt.
        baseDataJson = GsonUtils.toJson(distinguishData);
        baseRuleJson = GsonUtils.toJson(rulesData);
        //同步到视图
        loadIntoView();
    }

    /**
     * 同步数据到视图
     */
    private void loadIntoView() {
        // The content views are sized to the page in raw pixels, and the tables are then built in
        // order. The tag of each view stores its index i in the tables list for later lookup.
        // Types other than "table_with_line" and "plain" produce no views.
        baseWidth = distinguishData.getWidth();
        baseHeight = distinguishData.getHeight();
        baseContentWidth = baseWidth;
        baseContentHeight = baseHeight;
        // select_view gets the same size as rl_content so that its touch points and rectangles
        // match the cell coordinates.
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
     * 组装纯文本视图
     *
     * @param tableIndex
     * @param table
     */
    private void assemblePlain(int tableIndex, DistinguishData.Table table) {
        // Each plain line becomes a wrap-content TextView placed at the top-left corner of its
        // position box. The position list holds at least left, top and right in that order.
        for (int i = 0; i < table.getLines().size(); i++) {
            DistinguishData.Line textBlock = table.getLines().get(i);
            float left = textBlock.getPosition().get(0);
            float top = textBlock.getPosition().get(1);
            // This is the box width in pixels, right minus left.
            int textBlockWidth = textBlock.getPosition().get(2) - textBlock.getPosition().get(0);
            int dashCount = StringUtils.countStr(textBlock.getText(), '-');
            int colonCount = StringUtils.countStr(textBlock.getText(), ':');
            int semicolonCount = StringUtils.countStr(textBlock.getText(), ';');
            int dotCount = StringUtils.countStr(textBlock.getText(), '.');
            int ideographicStopCount = StringUtils.countStr(textBlock.getText(), '。');
            // Punctuation counts as half a character. The sum is halved with integer division, so
            // one mark takes off nothing and three marks take off one. For example, "12:30-1" has
            // length 7 and two marks, giving a text width of 6.
            float textWidth = textBlock.getText().length() - (dashCount + colonCount + semicolonCount + dotCount + ideographicStopCount) / 2;
            // Pixels per character. For example, a box 180 px wide holding 6 effective characters
            // gives 30 px. This value is converted to dp and used as the text size, so the text
            // roughly fills the box.
            float charWidth = 1f * textBlockWidth / textWidth;
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            // The tag keeps the table index, the type "plain", the line index and the original
            // text. Later code restores or updates the view from this tag.
            textView.setTag(new AssembleTag(tableIndex, "plain", i, textBlock.getText()));
            textView.setText(textBlock.getText());
            textView.setTextSize(DensityUtils.px2dp(charWidth));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) left;
            params.topMargin = (int) top;
            rl_content.addView(textView, params);
        }
    }

    /**
     * 组装表格视图
     *
     * @param table
     */
    private void assembleTable(int tableIndex, DistinguishData.Table table) {
        // Cell boxes are built from the table origin and the per-row and per-column sizes, so
        // merged cells span several rows or columns. start and end indices are inclusive and must
        // lie within the size lists.
        int leftBasePosition = table.getPosition().get(0);
        int topBasePosition = table.getPosition().get(1);
        List<Integer> rowHeights = table.getHeight_of_rows();
        List<Integer> colWidths = table.getWidth_of_cols();
        for (int i = 0; i < table.getTable_cells().size(); i++) {
            DistinguishData.TableCell cell = table.getTable_cells().get(i);
            int position = 0;
            // Left offset is the sum of the widths of the columns before start_col. For example,
            // with widths [50, 80, 60], table left 10 and start_col 1, left is 10 + 50 = 60.
            for (int j = 0; j < cell.getStart_col(); j++) {
                position += colWidths.get(j);
            }
            int left = position + leftBasePosition;
            position = 0;
            for (int j = 0; j < cell.getStart_row(); j++) {
                position += rowHeights.get(j);
            }
            int top = position + topBasePosition;
            position = 0;
            // Width is the sum of the widths of columns start_col through end_col. With the widths
            // above, columns 1 to 2 give 80 + 60 = 140.
            for (int j = cell.getStart_col(); j < cell.getEnd_col() + 1; j++) {
                position += colWidths.get(j);
            }
            //width
            int width = position;
            position = 0;
            // Height is the sum of the heights of rows start_row through end_row, built the same
            // way as the width.
            for (int j = cell.getStart_row(); j < cell.getEnd_row() + 1; j++) {
                position += rowHeights.get(j);
            }
            //height
            int height = position;
            TextView cellView = new TextView(this);
            cellView.setGravity(Gravity.CENTER);
            cellView.setText(cell.getText());
            // The tag type is "table" for these cells. All the table-only checks in this file test
            // for that value, not for "table_with_line".
            cellView.setTag(new AssembleTag(tableIndex, "table", i, cell.getText()));
            // Cell text uses a fixed small size instead of one derived from the box, unlike plain
            // lines.
            cellView.setTextSize(4);
            cellView.setBackgroundResource(R.drawable.linear_border);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.leftMargin = left;
            params.topMargin = top;
            rl_content.addView(cellView, params);
        }
    }

    /**
     * 放大
     */
    private void enlarge() {
        // Each step multiplies both views' scale by 1.2 and grows the tracked content size.
        // rl_base_content is then resized so the scroll views can reach the enlarged area.
        if (scale > SCALE_MAX) {
            return;
        }
        scale *= 1.2f;
        rl_content.setScaleX(rl_content.getScaleX() * 1.2f);
        rl_content.setScaleY(rl_content.getScaleY() * 1.2f);
        select_view.setScaleX(select_view.getScaleX() * 1.2f);
        select_view.setScaleY(select_view.getScaleY() * 1.2f);
        // The compound assignment truncates to int. For example, 1000 becomes 1200, and 1201
        // becomes 1441.
        baseContentWidth *= 1.2f;
        baseContentHeight *= 1.2f;
        FrameLayout.LayoutParams params;
        // The container never shrinks below the unscaled page size, so a zoomed-out page still
        // occupies its full original area.
        if (baseContentWidth >= baseWidth && baseContentHeight >= baseHeight) {
            params = new FrameLayout.LayoutParams(baseContentWidth, baseContentHeight);
        } else {
            params = new FrameLayout.LayoutParams(baseWidth, baseHeight);
        }
        // Content that fits in both scroll viewports is centred. Otherwise the margins are zeroed
        // and the content is anchored at the top left for scrolling.
        if (baseContentWidth <= hsv_scroller.getWidth() && baseContentHeight <= sv_scroller.getHeight()) {
            params.gravity = Gravity.CENTER;
        } else {
            params.topMargin = 0;
            params.leftMargin = 0;
        }
        rl_base_content.setLayoutParams(params);
    }

    /**
     * 缩小
     */
    private void narrow() {
        // Mirrors enlarge with a factor of 0.8, flooring the tracked size. From a scale of 1, the
        // third step gives 0.512, which is still allowed, and the fourth gives about 0.41, after
        // which further steps are refused.
        if (scale < SCALE_MIN) {
            return;
        }
        scale *= 0.8f;
        rl_content.setScaleX(rl_content.getScaleX() * 0.8f);
        rl_content.setScaleY(rl_content.getScaleY() * 0.8f);
        select_view.setScaleX(select_view.getScaleX() * 0.8f);
        select_view.setScaleY(select_view.getScaleY() * 0.8f);
        // Flooring means that zooming in and then out does not return the exact size. For example,
        // 1000 goes to 800 and then to 960 rather than 1000.
        baseContentWidth = (int) Math.floor(baseContentWidth * 0.8f);
        baseContentHeight = (int) Math.floor(baseContentHeight * 0.8f);
        FrameLayout.LayoutParams params;
        if (baseContentWidth >= baseWidth && baseContentHeight >= baseHeight) {
            params = new FrameLayout.LayoutParams(baseContentWidth, baseContentHeight);
        } else {
            params = new FrameLayout.LayoutParams(baseWidth, baseHeight);
        }
        if (baseContentWidth <= hsv_scroller.getWidth() && baseContentHeight <= sv_scroller.getHeight()) {
            params.gravity = Gravity.CENTER;
        } else {
            params.topMargin = 0;
            params.leftMargin = 0;
        }
        rl_base_content.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Saving is refused while any mode is active, so half-finished selections or "[n]"
                // labels are never written.
                if (action == 0) {
                    // Edit mode overwrites the opened folder at once, while create mode first asks
                    // for a template name.
                    if (isEdit) {
                        coreSave(editBasePath);
                    } else {
                        SaveDocDialog.init(getResources().getString(R.string.save_template_title), getResources().getString(R.string.input_template_name))
                                .setOnPositiveClickListener((fragment, string) -> {
                                    // Set before saving, so that doBackAction knows a new template
                                    // was stored.
                                    isClickSave = true;
                                    doSaveTemplateAction(string);
                                    fragment.dismiss();
                                })
                                .show(getSupportFragmentManager(), "");
                    }
                } else {
                    XToastUtils.toast(R.string.please_exit_curr_action);
                }
                break;
            case R.id.iv_back:
                doBackAction();
                break;
            case R.id.tv_cancel:
                doCancelAction();
                break;
            case R.id.ll_input:
                doInput();
                break;
            case R.id.ll_batch_input:
                doBatchInput();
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
        }
    }

    /**
     * Updates the four tool buttons from action. All labels are reset first, and callers then
     * change the active button's label to "finish" after this call.
     */
    private void changeActionImg() {
        tv_input.setText(R.string.input_title);
        tv_batch_input.setText(R.string.bath_code);
        tv_dis_rule.setText(R.string.distinguish_rules);
        tv_cal_rule.setText(R.string.calculate_rules);
        // In idle mode every tool is enabled and cancel is hidden.
        if (action == 0) {
            tv_cancel.setVisibility(View.GONE);
            iv_input.setImageResource(R.drawable.input_bg);
            ll_input.setClickable(true);
            ll_input.setEnabled(true);
            iv_batch_input.setImageResource(R.drawable.batch_input_bg);
            ll_batch_input.setClickable(true);
            ll_batch_input.setEnabled(true);
            iv_dis_rule.setImageResource(R.drawable.dis_rule_bg);
            ll_dis_rule.setClickable(true);
            ll_dis_rule.setEnabled(true);
            iv_cal_rule.setImageResource(R.drawable.cal_rule_bg);
            ll_cal_rule.setClickable(true);
            ll_cal_rule.setEnabled(true);
        } else {
            // In any other mode all four tools are disabled and cancel is shown. The button of the
            // active mode is then re-enabled so that tapping it again can finish the mode. Mode 5
            // re-enables none of them.
            tv_cancel.setVisibility(View.VISIBLE);
            iv_input.setImageResource(R.drawable.input_unable);
            ll_input.setClickable(false);
            ll_input.setEnabled(false);
            iv_batch_input.setImageResource(R.drawable.batch_input_unable);
            ll_batch_input.setClickable(false);
            ll_batch_input.setEnabled(false);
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
                iv_batch_input.setImageResource(R.drawable.batch_input_bg);
                ll_batch_input.setClickable(true);
                ll_batch_input.setEnabled(true);
            } else if (action == 3) {
                iv_dis_rule.setImageResource(R.drawable.dis_rule_bg);
                ll_dis_rule.setClickable(true);
                ll_dis_rule.setEnabled(true);
            } else if (action == 4) {
                iv_cal_rule.setImageResource(R.drawable.cal_rule_bg);
                ll_cal_rule.setClickable(true);
                ll_cal_rule.setEnabled(true);
            }
        }
    }

    /**
     * Leaving edit mode prompts only when the page or rule JSON differs from the snapshots taken
     * at load. Create mode prompts unless a save has already happened.
     */
    private void doBackAction() {
        if (isEdit) {
            //判断是否更改
            if (baseDataJson.equals(GsonUtils.toJson(distinguishData))
                    && baseRuleJson.equals(GsonUtils.toJson(rulesData))) {
                finish();
            } else {
                NormalMessageDialog.init(getResources().getString(R.string.not_save_exit))
                        .setOnPositiveClickListener(new NormalMessageDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick(DialogFragment fragment) {
                                fragment.dismiss();
                                finish();
                            }
                        })
                        .setOnNegativeClickListener(new NormalMessageDialog.OnNegativeClickListener() {
                            @Override
                            public void onNegativeClick(DialogFragment fragment) {
                                fragment.dismiss();
                            }
                        })
                        .show(getSupportFragmentManager(), "");
            }
        } else if (isClickSave) {
            // Saving already called finish; this branch covers a back press arriving afterwards.
            finish();
        } else {
            NormalMessageDialog.init(getResources().getString(R.string.not_save_exit))
                    .setOnPositiveClickListener(new NormalMessageDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick(DialogFragment fragment) {
                            fragment.dismiss();
                            finish();
                        }
                    })
                    .setOnNegativeClickListener(new NormalMessageDialog.OnNegativeClickListener() {
                        @Override
                        public void onNegativeClick(DialogFragment fragment) {
                            fragment.dismiss();
                        }
                    })
                    .show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onBackPressed() {
        // The system back button takes the same unsaved-changes path as the back icon.
        doBackAction();
    }

    private void doInput() {
        // The first tap enters single-input mode, and tapping the same button again finishes it.
        if (action != 1) {
            action = 1;
            changeActionImg();
            tv_input.setText(R.string.finish);
            iv_input.setImageResource(R.drawable.action_finish);
        } else {
            // Finishing writes back every table cell whose shown text differs from its tag. Both
            // the tag and the matching cell in distinguishData are updated.
            for (int i = 0; i < rl_content.getChildCount(); i++) {
                TextView child = (TextView) rl_content.getChildAt(i);
                AssembleTag tag = (AssembleTag) child.getTag();
                if (tag.getType().equals("table")) {
                    if (!child.getText().equals(tag.getText())) {
                        tag.setText(child.getText().toString());
                        //更新原json
                        distinguishData.getTables().get(tag.getTablePos()).getTable_cells().get(tag.getIndex()).setText(child.getText().toString());
                    }
                }
            }
            // The write-back must run before this call, because doCancelAction resets each cell's
            // text from its tag and would otherwise undo the edits.
            doCancelAction();
        }
    }

    private void doBatchInput() {
        // The first tap enables box dragging for choosing cells. The second tap asks for a
        // starting value and numbers the chosen cells in sorted order.
        if (action != 2) {
            action = 2;
            changeActionImg();
            select_view.setCanDraging(true);
            tv_batch_input.setText(R.string.finish);
            iv_batch_input.setImageResource(R.drawable.action_finish);
        } else {
            if (multiSelectCells.size() > 0) {
                // Sorting puts the cells in AssembleTag's natural order before numbering, so the
                // sequence does not depend on the order in which they were tapped or boxed.
                Collections.sort(multiSelectCells);
                InputDialog.init(getResources().getString(R.string.bath_code), "", getResources().getString(R.string.please_input_number_abc))
                        .setOnPositiveClickListener(new InputDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick(DialogFragment fragment, String inputStr) {
                                // Empty input and input that is neither a number nor letters
                                // produce a toast, and the dialog stays open.
                                if (!inputStr.equals("")) {
                                    if (ViewUtils.isNumber(inputStr)) {
                                        // Numbers count up from the parsed value. For example, "7"
                                        // across three cells gives 7, 8 and 9.
                                        int base = Integer.parseInt(inputStr);
                                        for (int i = 0; i < multiSelectCells.size(); i++) {
                                            for (int j = 0; j < rl_content.getChildCount(); j++) {
                                                TextView child = (TextView) rl_content.getChildAt(j);
                                                AssembleTag tag = multiSelectCells.get(i);
                                                // Views are matched by tag identity, and each match
                                                // writes the view, the tag and distinguishData.
                                                // Writing the tag keeps the value when
                                                // doCancelAction resets text from tags.
                                                if (child.getTag() == tag) {
                                                    child.setText(base + "");
                                                    tag.setText(base + "");
                                                    distinguishData.getTables().get(tag.getTablePos()).getTable_cells().get(tag.getIndex()).setText(base + "");
                                                    base++;
                                                }
                                            }
                                        }
                                        doCancelAction();
                                        fragment.dismiss();
                                    } else if (ViewUtils.isLetter(inputStr)) {
                                        // Only the first character sets the start. Its code above
                                        // 90 (past 'Z') selects lowercase.
                                        int base = inputStr.charAt(0);
                                        String prefixStr = "";
                                        boolean isUpperCase = true;
                                        //小写
                                        if (base > 90) {
                                            isUpperCase = false;
                                        }
                                        for (int i = 0; i < multiSelectCells.size(); i++) {
                                            for (int j = 0; j < rl_content.getChildCount(); j++) {
                                                TextView child = (TextView) rl_content.getChildAt(j);
                                                AssembleTag tag = multiSelectCells.get(i);
                                                if (child.getTag() == tag) {
                                                    // The label is the prefix plus the current letter.
                                                    child.setText(prefixStr + (char) base);
                                                    tag.setText(prefixStr + (char) base);
                                                    distinguishData.getTables().get(tag.getTablePos()).getTable_cells().get(tag.getIndex()).setText(prefixStr + (char) base);
                                                    base++;
                                                    // After Z, the letter wraps to A and one "A" is
                                                    // added to the prefix. Starting at "Y" across four
                                                    // cells gives Y, Z, AA and AB, and after AZ comes
                                                    // AAA. Lowercase follows the same pattern.
                                                    if (isUpperCase) {
                                                        //超过Z，变为AA
                                                        if (base > 90) {
                                                            base = 65;
                                                            prefixStr += "A";
                                                        }
                                                    } else {
                                                        //超过z，变为aa
                                                        if (base > 122) {
                                                            base = 97;
                                                            prefixStr += "a";
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        doCancelAction();
                                        fragment.dismiss();
                                    } else {
                                        XToastUtils.toast(R.string.please_input_number_abc_alert);
                                    }
                                } else {
                                    XToastUtils.toast(R.string.please_input_content_alert);
                                }
                            }
                        })
                        .show(getSupportFragmentManager(), "");
            } else {
                XToastUtils.toast(R.string.select_input_cell_alert);
            }
        }
    }

    private void doDisRuleAction() {
        if (action != 3) {
            // Built-in templates go straight to the rule list, passing type 2 and the current page
            // and rules as JSON. Its result comes back in onActivityResult.
            if (!isCustom) {
                //调转到规则列表
                TemplateRulesListActivity.startTemplateRulesListActivity(this, isCustom, 2, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData), RULES_LIST_REQUEST_CODE);
            } else {
                // Custom templates get a sheet to either start selecting cells for a new rule or
                // open the rule list.
                BottomSheet bottomSheet = new BottomSheet(this);
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_or_show, null, false);
                bottomSheet.setContentView(view);
                view.findViewById(R.id.tv_add).setOnClickListener(v -> {
                    // "Add" enters recognition-rule mode with box dragging enabled.
                    action = 3;
                    changeActionImg();
                    select_view.setCanDraging(true);
                    tv_dis_rule.setText(R.string.finish);
                    iv_dis_rule.setImageResource(R.drawable.action_finish);
                    bottomSheet.dismiss();
                });
                view.findViewById(R.id.tv_show).setOnClickListener(v -> {
                    //调转到规则列表
                    TemplateRulesListActivity.startTemplateRulesListActivity(this, isCustom, 2, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData), RULES_LIST_REQUEST_CODE);
                    bottomSheet.dismiss();
                });
                view.findViewById(R.id.tv_cancel).setOnClickListener(v -> bottomSheet.dismiss());
                bottomSheet.show();
            }
        } else {
            // Finishing the mode asks for a rule type applied to the sorted selection.
            if (multiSelectCells.size() > 0) {
                Collections.sort(multiSelectCells);
                DisRulesTypeDialog.init()
                        .setOnDisRulesTypeSelectedListener((fragment, type) -> {
                            // The selection is copied because doCancelAction clears
                            // multiSelectCells after saving, which would otherwise empty the
                            // rule's cell list.
                            List<AssembleTag> indexList = new ArrayList<>(multiSelectCells);
                            switch (type) {
                                // Types 0 and 1 need no extra data.
                                case 0:
                                case 1:
                                    RulesData.DistinguishRule distinguishRule = new RulesData.DistinguishRule();
                                    distinguishRule.setType(type);
                                    distinguishRule.setIndexList(indexList);
                                    showRulesSaveDialog(distinguishRule, fragment);
                                    break;
                                // Type 2 needs a non-empty text limit. The type dialog passed on
                                // as fragment is closed only when the rule is finally saved.
                                case 2:
                                    InputDialog.init(getResources().getString(R.string.rules_title), "", getResources().getString(R.string.please_input_data_limit))
                                            .setOnPositiveClickListener((fragmentTemp, string) -> {
                                                if (!string.equals("")) {
                                                    RulesData.DistinguishRule limitRule = new RulesData.DistinguishRule();
                                                    limitRule.setType(2);
                                                    limitRule.setData(string);
                                                    limitRule.setIndexList(indexList);
                                                    showRulesSaveDialog(limitRule, fragment);
                                                    fragmentTemp.dismiss();
                                                } else {
                                                    XToastUtils.toast(R.string.please_input_data_limit_alert);
                                                }
                                            })
                                            .setOnNegativeClickListener(fragmentTemp -> fragmentTemp.dismiss())
                                            .show(getSupportFragmentManager(), "");
                                    break;
                                // Type 3 stores the min and max values returned by
                                // AreaInputDialog.
                                case 3:
                                    AreaInputDialog.init()
                                            .setOnPositiveClickListener((fragmentTemp, min, max) -> {
                                                RulesData.DistinguishRule rangeRule = new RulesData.DistinguishRule();
                                                rangeRule.setType(3);
                                                rangeRule.setMin(min);
                                                rangeRule.setMax(max);
                                                rangeRule.setIndexList(indexList);
                                                showRulesSaveDialog(rangeRule, fragment);
                                                fragmentTemp.dismiss();
                                            })
                                            .setOnNegativeClickListener(fragmentTemp -> fragmentTemp.dismiss())
                                            .show(getSupportFragmentManager(), "");
                                    break;
                            }
                        }).setOnCancelClickListener(fragment -> {
                    // Cancelling the type dialog leaves the mode and clears the selection.
                    doCancelAction();
                    fragment.dismiss();
                }).show(getSupportFragmentManager(), "");
            } else {
                XToastUtils.toast(R.string.please_select_add_rules_cell_alert);
            }
        }
    }

    private void doCalRuleAction() {
        // Same entry logic as doDisRuleAction, but with list type 1.
        if (action != 4) {
            if (!isCustom) {
                TemplateRulesListActivity.startTemplateRulesListActivity(this, isCustom, 1, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData), RULES_LIST_REQUEST_CODE);
            } else {
                BottomSheet bottomSheet = new BottomSheet(this);
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_or_show, null, false);
                bottomSheet.setContentView(view);
                if (!isCustom) {
                    view.findViewById(R.id.ll_only_custom).setVisibility(View.GONE);
                }
                // "Add" enters calculation mode. Box dragging stays off until a target cell has
                // been tapped and its alert confirmed.
                view.findViewById(R.id.tv_add).setOnClickListener(v -> {
                    action = 4;
                    changeActionImg();
                    tv_cal_rule.setText(R.string.finish);
                    iv_cal_rule.setImageResource(R.drawable.action_finish);
                    // If calculation rules already exist, the target of the last one is shaded
                    // light green and its operands light red as a visual reference. Cells are
                    // matched by table index and cell index, not by identity.
                    if (rulesData.getCalculateRules().size() > 0) {
                        RulesData.CalculateRule info = rulesData.getCalculateRules().get(rulesData.getCalculateRules().size() - 1);
                        for (int i = 0; i < rl_content.getChildCount(); i++) {
                            AssembleTag tag = (AssembleTag) rl_content.getChildAt(i).getTag();
                            if (tag.getTablePos() == info.getTargetIndex().getTablePos() &&
                                    tag.getIndex() == info.getTargetIndex().getIndex()) {
                                rl_content.getChildAt(i).setBackgroundResource(R.drawable.green_border_light);
                            }
                            for (int j = 0; j < info.getIndexList().size(); j++) {
                                if (info.getIndexList().get(j).getTablePos() == (tag.getTablePos()) &&
                                        info.getIndexList().get(j).getIndex() == (tag.getIndex())) {
                                    rl_content.getChildAt(i).setBackgroundResource(R.drawable.red_border_light);
                                }
                            }
                        }
                    }
                    // Clearing the target here puts the tap handler into its target-picking phase.
                    currentActionView = null;
                    NormalAlertDialog.init(getResources().getString(R.string.please_select_save_cell))
                            .setOnPositiveClickListener(new NormalAlertDialog.OnPositiveClickListener() {
                                @Override
                                public void onPositiveClick(DialogFragment fragment) {
                                    fragment.dismiss();
                                }
                            })
                            .show(getSupportFragmentManager(), "");
                    bottomSheet.dismiss();
                });
                view.findViewById(R.id.tv_show).setOnClickListener(v -> {
                    TemplateRulesListActivity.startTemplateRulesListActivity(this, isCustom, 1, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData), RULES_LIST_REQUEST_CODE);
                    bottomSheet.dismiss();
                });
                view.findViewById(R.id.tv_cancel).setOnClickListener(v -> bottomSheet.dismiss());
                bottomSheet.show();
            }
        } else {
            // Finishing needs both a target and at least one operand, and the same toast is shown
            // when either is missing.
            if (currentActionView != null) {
                if (multiSelectCells.size() > 0) {
                    CalRulesTypeDialog.init()
                            .setOnCalRulesTypeSelectedListener(new CalRulesTypeDialog.OnCalRulesTypeSelectedListener() {
                                @Override
                                public void onCalRulesTypeSelected(DialogFragment fragment, int type) {
                                    // Every type starts with the target tag and a copy of the
                                    // operand list. The copy is needed because doCancelAction
                                    // clears multiSelectCells.
                                    RulesData.CalculateRule calculateRule = new RulesData.CalculateRule();
                                    calculateRule.setType(type);
                                    calculateRule.setTargetIndex((AssembleTag) currentActionView.getTag());
                                    calculateRule.setIndexList(new ArrayList<>(multiSelectCells));
                                    switch (type) {
                                        // Type 4 is a custom formula. The user first picks a
                                        // number (data type 1) or string (data type 2) result, and
                                        // then writes a command in the full-screen editor.
                                        case 4:
                                            BottomSheet bottomSheet = new BottomSheet(HorzontialDistinguishTemplateActivity.this);
                                            View view = LayoutInflater.from(HorzontialDistinguishTemplateActivity.this).inflate(R.layout.dialog_number_of_str, null, false);
                                            bottomSheet.setContentView(view);
                                            view.findViewById(R.id.tv_number).setOnClickListener(v -> {
                                                calculateRule.setDataType(1);
                                                FullScreenCustomCalRulesDialog.init()
                                                        .setOnSaveClickListener(new FullScreenCustomCalRulesDialog.OnSaveClickListener() {
                                                            @Override
                                                            public void onSaveClick(DialogFragment fragmentTemp, String cmd) {
                                                                // The name and description are read from lines
                                                                // starting "##name " and "##desc " in the command.
                                                                // '.' stops at a line end, so for "##name
                                                                // Total\n..." the name is "Total". A command without
                                                                // these lines keeps the old values, which are null
                                                                // on a new rule.
                                                                Matcher m = Pattern.compile("##name (.*)").matcher(cmd);
                                                                if (m.find()) {
                                                                    calculateRule.setName(m.group(1));
                                                                }
                                                                Matcher m2 = Pattern.compile("##desc (.*)").matcher(cmd);
                                                                if (m2.find()) {
                                                                    calculateRule.setDesc(m2.group(1));
                                                                }
                                                                calculateRule.setCmd(cmd);
                                                                fragmentTemp.dismiss();
                                                                showRulesSaveDialog(calculateRule, fragment);
                                                            }
                                                        })
                                                        .show(getSupportFragmentManager(), "");
                                                bottomSheet.dismiss();
                                            });
                                            view.findViewById(R.id.tv_str).setOnClickListener(v -> {
                                                // This path does the same as the number path but
                                                // sets data type 2.
                                                calculateRule.setDataType(2);
                                                FullScreenCustomCalRulesDialog.init()
                                                        .setOnSaveClickListener(new FullScreenCustomCalRulesDialog.OnSaveClickListener() {
                                                            @Override
                                                            public void onSaveClick(DialogFragment fragmentTemp, String cmd) {
                                                                Matcher m = Pattern.compile("##name (.*)").matcher(cmd);
                                                                if (m.find()) {
                                                                    calculateRule.setName(m.group(1));
                                                                }
                                                                Matcher m2 = Pattern.compile("##desc (.*)").matcher(cmd);
                                                                if (m2.find()) {
                                                                    calculateRule.setDesc(m2.group(1));
                                                                }
                                                                calculateRule.setCmd(cmd);
                                                                fragmentTemp.dismiss();
                                                                showRulesSaveDialog(calculateRule, fragment);
                                                            }
                                                        })
                                                        .show(getSupportFragmentManager(), "");
                                                bottomSheet.dismiss();
                                            });
                                            view.findViewById(R.id.tv_cancel).setOnClickListener(v -> bottomSheet.dismiss());
                                            bottomSheet.show();
                                            break;
                                        // Type 5 copies the type, command, name, data type and
                                        // description of the last calculation rule. It keeps the
                                        // new target and operands, so the same formula can be
                                        // reused on other cells without a name dialog.
                                        case 5:
                                            // 沿用上一条计算规则
                                            if (rulesData.getCalculateRules() != null && rulesData.getCalculateRules().size() > 0) {
                                                RulesData.CalculateRule info = rulesData.getCalculateRules().get(rulesData.getCalculateRules().size() - 1);
                                                calculateRule.setType(info.getType());
                                                calculateRule.setCmd(info.getCmd());
                                                calculateRule.setName(info.getName());
                                                calculateRule.setDataType(info.getDataType());
                                                calculateRule.setDesc(info.getDesc());
                                                // Here the rule is added directly, without the name
                                                // and description dialog used by the other types.
                                                rulesData.getCalculateRules().add(calculateRule);
                                                XToastUtils.toast(R.string.cal_rules_add_finish);
                                                fragment.dismiss();
                                                doCancelAction();
                                            } else {
                                                XToastUtils.toast(R.string.no_cal_rules_alert);
                                            }
                                            break;
                                        default:
                                            // Other preset types need only a name and description.
                                            showRulesSaveDialog(calculateRule, fragment);
                                            break;
                                    }
                                }
                            })
                            .setOnCancelClickListener(new CalRulesTypeDialog.OnCancelClickListener() {
                                // Cancelling the type dialog ends calculation mode and clears the
                                // target and operands.
                                @Override
                                public void onCancelClick(DialogFragment fragment) {
                                    doCancelAction();
                                    fragment.dismiss();
                                }
                            })
                            .show(getSupportFragmentManager(), "");
                } else {
                    XToastUtils.toast(R.string.please_select_save_cell_cal_cell);
                }
            } else {
                XToastUtils.toast(R.string.please_select_save_cell_cal_cell);
            }
        }
    }

    /**
     * 显示规则数据输入弹窗
     *
     * @param distinguishRule
     * @param fragment
     */
    private void showRulesSaveDialog(RulesData.DistinguishRule distinguishRule, DialogFragment fragment) {
        // The name dialog is prefilled from the rule. On confirm, the rule is appended to
        // rulesData, both dialogs close and the mode resets. Cancel closes only this dialog, so
        // the user is back at the type choice.
        SaveRulesDialog.init(distinguishRule.getName(), distinguishRule.getDesc())
                .setOnPositiveClickListener((fragmentTemp, name, desc) -> {
                    distinguishRule.setName(name);
                    distinguishRule.setDesc(desc);
                    rulesData.getDistinguishRules().add(distinguishRule);
                    XToastUtils.toast(R.string.dis_rules_add_finish);
                    fragmentTemp.dismiss();
                    // fragment is the type dialog still open beneath this one. It is closed here
                    // so that saving ends the whole flow.
                    fragment.dismiss();
                    doCancelAction();
                })
                .setOnNegativeClickListener(fragmentTemp -> fragmentTemp.dismiss())
                .show(getSupportFragmentManager(), "");
    }

    /**
     * Same flow as above for calculation rules, adding to the calculation list instead.
     */
    private void showRulesSaveDialog(RulesData.CalculateRule calculateRule, DialogFragment fragment) {
        SaveRulesDialog.init(calculateRule.getName(), calculateRule.getDesc())
                .setOnPositiveClickListener((fragmentTemp, name, desc) -> {
                    calculateRule.setName(name);
                    calculateRule.setDesc(desc);
                    rulesData.getCalculateRules().add(calculateRule);
                    XToastUtils.toast(R.string.cal_rules_add_finish);
                    fragmentTemp.dismiss();
                    fragment.dismiss();
                    doCancelAction();
                })
                .setOnNegativeClickListener(fragmentTemp -> fragmentTemp.dismiss())
                .show(getSupportFragmentManager(), "");
    }

    /**
     * 操作取消
     */
    final void doCancelAction() {
        // Returns to idle. Tool buttons are restored, dragging is turned off, and the selection
        // and target are cleared.
        action = 0;
        changeActionImg();
        select_view.setCanDraging(false);
        multiSelectCells.clear();
        currentActionView = null;
        // Each view is redrawn from its tag. Table cells get their plain border and their saved
        // text back, which also removes "[n]" labels. Plain lines get no background.
        for (int i = 0; i < rl_content.getChildCount(); i++) {
            TextView child = (TextView) rl_content.getChildAt(i);

            AssembleTag tag = (AssembleTag) child.getTag();
            if (tag.getType().equals("table")) {
                child.setBackgroundResource(R.drawable.linear_border);
                child.setText(tag.getText());
            } else {
                child.setBackgroundResource(R.drawable.null_bg);
            }
        }
    }

    /**
     * 保存到自定义文档模板
     *
     * @param name 模板名称
     */
    private void doSaveTemplateAction(String name) {
        // New templates go in their own folder, named with the lowercase MD5 hex of the current
        // milliseconds, with the template name as a subfolder, so that templates with the same
        // name stay separate.
        String savePath = getExternalFilesDir(Constant.TEMPLATE_PATH)
                + "/自定义模板/"
                + EncryptUtils.encryptMD5ToString(System.currentTimeMillis() + "").toLowerCase()
                + "/" + name;
        coreSave(savePath);
    }

    /**
     * Writes the image as base_img.jpg, the page JSON as data.dat and the rules JSON as rules.dat
     * under savePath. initData reads the image and rules.dat back from these names in edit mode.
     */
    private void coreSave(String savePath) {
        //移动图片文件
        FileUtils.move(cacheImagePath, savePath + "/base_img.jpg");
        //存储数据文件
        FileIOUtils.writeFileFromString(new File(savePath + "/data.dat"), GsonUtils.toJson(distinguishData));
        //存入规则文件
        FileIOUtils.writeFileFromString(new File(savePath + "/rules.dat"), GsonUtils.toJson(rulesData));
        XToastUtils.toast(R.string.save_success);
        // The screen closes after saving, whatever the results of the move and the writes.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the rule list is handled. The returned "backData" JSON
        // replaces rulesData completely, so deletions made there take effect here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RULES_LIST_REQUEST_CODE) {
                rulesData = GsonUtils.fromJson(data.getStringExtra("backData"), RulesData.class);
            }
        }
    }
}
