/*
 * Turns recognised document data into a reusable template: the tables and plain text lines in a
 * DistinguishData JSON are drawn as positioned TextViews over the page image, and the user can
 * edit cell text, number cells in bulk, and define distinguish and calculate rules over chosen
 * cells. The int field action holds the current mode. The SelectView listener sends taps and drag
 * rectangles, according to that mode, into the shared multiSelectCells list and currentActionView,
 * and the second tap on a toolbar button uses that selection. Every mode ends in doCancelAction,
 * which clears the selection and restores each cell's text from its AssembleTag. Rules collect in
 * rulesData, which the rules list screen can replace through onActivityResult, and coreSave writes
 * the image, the data and the rules into a template folder.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenlenex.documentassistant.bean.RulesData.CalculateRule;
import com.fenlenex.documentassistant.bean.RulesData.DistinguishRule;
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
 * 识别区规则制定（竖向）
 */
public class VerticalDistinguishTemplateActivity extends BaseActivity {
    /**
     * Container for every generated cell and line TextView; its size is set to the source image's
     * pixel size in loadIntoView, and each handler casts its children to TextView with an
     * AssembleTag.
     */
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.btn_save)
    Button btn_save;
    @BindView(R.id.hsv_scroller)
    HorizontalScrollView hsv_scroller;
    @BindView(R.id.sv_scroller)
    ScrollView sv_scroller;
    /**
     * Overlay the same size as rl_content; it reports taps and drag rectangles to the listener set
     * in initListener, and dragging is switched on only for the multi-select modes.
     */
    @BindView(R.id.select_view)
    SelectView select_view;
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
    @BindView(R.id.iv_big)
    ImageView iv_big;
    @BindView(R.id.iv_small)
    ImageView iv_small;
    @BindView(R.id.rl_base_content)
    RelativeLayout rl_base_content;
    @BindView(R.id.ll_compare)
    LinearLayout ll_compare;
    @BindView(R.id.iv_compare)
    ImageView iv_compare;
    /**
     * Original page image, shown only while ll_compare is held down.
     */
    @BindView(R.id.iv_show)
    ImageView iv_show;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Running zoom factor, multiplied by 1.2 per enlarge and 0.8 per narrow; it only decides
     * whether another zoom step is allowed, while the views keep their own scale values.
     */
    private float scale = 1;
    /**
     * Checked before multiplying, so zoom can go one step past it: starting from 1, nine enlarges
     * reach about 5.16, the tenth gives about 6.19, and the eleventh is refused.
     */
    private static final float SCALE_MAX = 6f;
    /**
     * Also checked before multiplying: three narrows give 0.512, which is not below 0.5, so a
     * fourth gives about 0.41 and a fifth is refused.
     */
    private static final float SCALE_MIN = 0.5f;
    private int baseWidth;//数据文件内图片原始大小:width
    private int baseHeight;//数据文件内图片原始大小:height
    /**
     * Tracked in whole pixels next to the view scale and rounded down on each step, e.g. a width
     * of 1001 becomes 1201 on enlarge.
     */
    private int baseContentWidth;//当前数据图片大小
    private int baseContentHeight;//当前数据图片大小
    /**
     * True only when the four-argument starter is used; it turns on the snapshot comparison in
     * doBackAction and makes saving write back into editBasePath.
     */
    private boolean isEdit = false;
    /**
     * Starts true for new templates; in edit mode it is read from the intent with a default of
     * false, and false disables text editing and saving and sends both rule buttons straight to
     * the rules list.
     */
    private boolean isCustom = true;
    private DistinguishData distinguishData;
    /**
     * Static, so the folder path belongs to the class rather than to one screen instance.
     */
    private static String editBasePath;
    /**
     * Set only for a new template; coreSave moves this image into the template folder as
     * base_img.jpg.
     */
    private String cacheImagePath;
    /**
     * Matched in onActivityResult to accept rules returned from the rules list screen.
     */
    private static final int RULES_LIST_REQUEST_CODE = 1;//规则列表跳转
    /**
     * Rules built on this screen; loaded from rules.dat in edit mode, replaced as a whole by
     * onActivityResult and written out by coreSave.
     */
    RulesData rulesData;
    /**
     * Target cell of a calculate rule in mode 4; it stays null until the first tap in that mode
     * and is skipped by both tap and drag selection.
     */
    View currentActionView;
    /**
     * Tags of committed selected cells. Order matters in mode 4, where each cell shows its list
     * index as "[n]" and the list is copied into the rule; modes 2 and 3 sort it before use.
     */
    List<AssembleTag> multiSelectCells = new ArrayList<>();
    private int action = 0;//0:未选择 1:编辑字符串 2:批量编辑 3:制定删选规则 4:制定计算规则
    /**
     * Set just before a new template is saved, so a later back press closes without asking.
     */
    private boolean isClickSave = false;
    /**
     * Gson snapshot taken once after loading; doBackAction compares the current JSON with it to
     * decide whether to ask before leaving.
     */
    private String baseDataJson;//对比用
    private String baseRuleJson;

    /**
     * Opens the editor for a new template: the image is at cacheImagePath, and with no edit flag
     * isEdit stays false and isCustom keeps its default of true.
     */
    public static void startVerticalDistinguishTemplateActivity(Activity activity, String cacheImagePath, String json){
        Intent intent = new Intent(activity, VerticalDistinguishTemplateActivity.class);
        intent.putExtra("json",json);
        intent.putExtra("cacheImagePath",cacheImagePath);
        activity.startActivity(intent);
    }

    /**
     * Opens an existing template folder in edit mode; basePath must contain base_img.jpg and may
     * contain rules.dat, both read in initData.
     */
    public static void startVerticalDistinguishTemplateActivity(Activity activity, String basePath, String json, boolean isCustom){
        Intent intent = new Intent(activity, VerticalDistinguishTemplateActivity.class);
        intent.putExtra("basePath",basePath);
        intent.putExtra("json",json);
        intent.putExtra("edit",true);
        intent.putExtra("isCustom",isCustom);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vertical_template_distinguish;
    }

    @Override
    protected void setStatusBarTextColor() {
        // Light status bar mode, so the bar draws dark icons on the light page background.
        BarUtils.setStatusBarLightMode(this,true);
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
        // Holding the button shows the original image and lifting or cancelling hides it;
        // returning true consumes ACTION_DOWN so that the matching ACTION_UP is still delivered
        // here.
        ll_compare.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                iv_show.setVisibility(View.VISIBLE);
            }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                iv_show.setVisibility(View.GONE);
            }
            return true;
        });
        select_view.setOnSelectChangeListener(new SelectView.OnSelectChangeListener() {
            // Cells inside the current drag rectangle that are not yet committed; it belongs to
            // this listener and is merged into multiSelectCells and emptied when a drag finishes.
            private List<AssembleTag> circleSelectList = new ArrayList<>();
            // Called as the drag rectangle changes. Each child except the calculate target and
            // cells already committed is tested: outside the rectangle it gets the plain border
            // and leaves circleSelectList, inside it turns red and is added once.
            @Override
            public void onSelectChange(Rect rect) {
                if (action == 2 || action == 3 || action == 4){
                    //批量编辑
                    for (int i = 0;i < rl_content.getChildCount();i++){
                        // The cast holds because loadIntoView adds only TextViews carrying an
                        // AssembleTag.
                        TextView textView = (TextView) rl_content.getChildAt(i);
                        if (textView == currentActionView){
                            continue;
                        }
                        AssembleTag assembleTag = (AssembleTag) textView.getTag();
                        // In modes 2 to 4 only table cells can be picked; plain text lines are
                        // passed over.
                        if (!assembleTag.getType().equals("table")){
                            continue;
                        }
                        if (multiSelectCells.contains(assembleTag)){
                            continue;
                        }
                        if (!ViewUtils.isInRect(textView,rect)){
                            textView.setBackgroundResource(R.drawable.linear_border);
                            circleSelectList.remove(assembleTag);
                            continue;
                        }
                        if (circleSelectList.contains(assembleTag)){
                            continue;
                        }
                        textView.setBackgroundResource(R.drawable.red_border);
                        circleSelectList.add(assembleTag);
                    }
                }else if(action == 5){
                    for (int i = 0;i < rl_content.getChildCount();i++){
                        TextView textView = (TextView) rl_content.getChildAt(i);
                        if (textView == currentActionView){
                            continue;
                        }
                        AssembleTag assembleTag = (AssembleTag) textView.getTag();
                        if (multiSelectCells.contains(assembleTag)){
                            continue;
                        }
                        if (!ViewUtils.isInRect(textView,rect)){
                            textView.setBackgroundResource(R.drawable.linear_border);
                            circleSelectList.remove(assembleTag);
                            continue;
                        }
                        if (circleSelectList.contains(assembleTag)){
                            continue;
                        }
                        textView.setBackgroundResource(R.drawable.red_border);
                        circleSelectList.add(assembleTag);
                    }
                }
            }

            // Single taps are handled by mode: mode 1 edits one cell, modes 2, 3 and 5 toggle
            // cells in the selection, and mode 4 first picks a target and then toggles source
            // cells.
            @Override
            public void onSinglePointClick(Point singlePoint) {
                // The tapped cell gets a green border while the dialog is open, prefilled with its
                // trimmed text. Confirming changes only the TextView; doInput's finish step copies
                // it into the data model, and cancelling the mode restores the old text from the
                // tag.
                if (action == 1){
                    //编辑字符串
                    TextView textView = ViewUtils.getPointOnView(rl_content, singlePoint);
                    if (textView == null){
                        return;
                    }
                    AssembleTag assembleTag = (AssembleTag) textView.getTag();
                    if (!assembleTag.getType().equals("table")){
                        return;
                    }
                    textView.setBackgroundResource(R.drawable.green_border);
                    InputDialog
                            .init(getResources().getString(R.string.input_title),textView.getText().toString().trim(), getResources().getString(R.string.please_input_content))
                            .setOnPositiveClickListener(new InputDialog.OnPositiveClickListener() {
                                @Override
                                public void onPositiveClick(DialogFragment fragment, String content) {
                                    textView.setText(content);
                                    textView.setBackgroundResource(R.drawable.linear_border);
                                    fragment.dismiss();
                                }
                            })
                            .setOnNegativeClickListener(fragment -> {
                                textView.setBackgroundResource(R.drawable.linear_border);
                                fragment.dismiss();
                            })
                            .show(getSupportFragmentManager(),"");
                }else if(action == 2 || action == 3){
                    //批量编辑
                    TextView textView = ViewUtils.getPointOnView(rl_content, singlePoint);
                    if (textView == null){
                        return;
                    }
                    AssembleTag assembleTag = (AssembleTag) textView.getTag();
                    if (!assembleTag.getType().equals("table")){
                        return;
                    }
                    if (multiSelectCells.contains(assembleTag)){
                        multiSelectCells.remove(assembleTag);
                        textView.setBackgroundResource(R.drawable.linear_border);
                    }else{
                        multiSelectCells.add(assembleTag);
                        textView.setBackgroundResource(R.drawable.red_border);
                    }
                }else if(action == 5){
                    // Same toggle as modes 2 and 3 but for any child, plain lines included.
                    TextView textView = ViewUtils.getPointOnView(rl_content, singlePoint);
                    if (textView == null){
                        return;
                    }
                    AssembleTag assembleTag = (AssembleTag) textView.getTag();
                    if (multiSelectCells.contains(assembleTag)){
                        multiSelectCells.remove(assembleTag);
                        textView.setBackgroundResource(R.drawable.linear_border);
                    }else{
                        multiSelectCells.add(assembleTag);
                        textView.setBackgroundResource(R.drawable.red_border);
                    }
                }else if(action == 4){
                    // With a target already chosen, taps toggle source cells; the target cell
                    // itself and non-table views are ignored.
                    if (currentActionView != null){
                        TextView textView = ViewUtils.getPointOnView(rl_content, singlePoint);
                        if (textView == null){
                            return;
                        }
                        if (textView == currentActionView){
                            return;
                        }
                        AssembleTag assembleTag = (AssembleTag) textView.getTag();
                        if (!assembleTag.getType().equals("table")){
                            return;
                        }
                        //计算规则（多选)
                        if (multiSelectCells.contains(assembleTag)){
                            // Removing a cell shifts the indices of the cells after it, so every
                            // remaining selected cell is relabelled with its new list index:
                            // removing [0] out of three turns [1] and [2] into [0] and [1].
                            multiSelectCells.remove(assembleTag);
                            // The deselected cell gets back the original text held in its tag.
                            textView.setText(assembleTag.getText());
                            textView.setBackgroundResource(R.drawable.linear_border);

                            //还原其他的文字
                            for (int i = 0;i < rl_content.getChildCount();i++){
                                TextView text = (TextView) rl_content.getChildAt(i);
                                if (multiSelectCells.contains(text.getTag())){
                                    text.setText("["+multiSelectCells.indexOf(text.getTag())+"]");
                                }
                            }
                        }else{
                            //选中需要计算的
                            multiSelectCells.add(assembleTag);
                            // The new cell is appended, so its label is the last index, e.g. "[2]"
                            // when two cells were already selected.
                            textView.setText("["+multiSelectCells.indexOf(assembleTag)+"]");
                            textView.setBackgroundResource(R.drawable.red_border);
                        }
                    }else{
                        //选择单元格
                        TextView textView = ViewUtils.getPointOnView(rl_content, singlePoint);
                        if (textView == null){
                            return;
                        }
                        AssembleTag assembleTag = (AssembleTag) textView.getTag();
                        if (!assembleTag.getType().equals("table")){
                            return;
                        }
                        //选择保存单元格
                        currentActionView = textView;
                        textView.setBackgroundResource(R.drawable.green_border);
                        NormalAlertDialog
                                .init(getResources().getString(R.string.select_cal_cell_alert))
                                .setOnPositiveClickListener(new NormalAlertDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(DialogFragment fragment) {
                                        fragment.dismiss();
                                        select_view.setCanDraging(true);
                                    }
                                })
                                .show(getSupportFragmentManager(),"");
                    }
                }
            }

            @Override
            public void onSelectFinish() {
                //拖拽完毕
                if (action == 2 || action == 3 || action == 5){
                    multiSelectCells.addAll(circleSelectList);
                    circleSelectList.clear();
                }else if(action == 4){
                    multiSelectCells.addAll(circleSelectList);
                    circleSelectList.clear();
                    for (int i = 0;i < rl_content.getChildCount();i++){
                        TextView text = (TextView) rl_content.getChildAt(i);
                        if (multiSelectCells.contains(text.getTag())){
                            text.setText("["+multiSelectCells.indexOf(text.getTag())+"]");
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        distinguishData = GsonUtils.fromJson(getIntent().getStringExtra("json"),DistinguishData.class);
        // The assignment inside the condition stores the edit flag and branches on it in one step.
        if (isEdit = getIntent().getBooleanExtra("edit",false)){
            tv_title.setText(R.string.preview_show);
            editBasePath = getIntent().getStringExtra("basePath");
            isCustom = getIntent().getBooleanExtra("isCustom",false);
            // Loads the folder's base_img.jpg into the compare overlay; Glide's disk cache is
            // skipped, so the file at that path is read each time.
            Glide.with(this).load(editBasePath+"/base_img.jpg").diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_show);
            String ruleJson = FileIOUtils.readFile2String(new File(editBasePath + "/rules.dat"));
            // A missing or empty rules file gives an empty RulesData, so later rule additions and
            // the back-press comparison always have an object to work on.
            if (ruleJson == null || ruleJson.equals("")){
                rulesData = new RulesData();
            }else{
                rulesData = GsonUtils.fromJson(ruleJson,RulesData.class);
            }

            // For a prebuilt template the text-editing tools and the save button are disabled; the
            // rule buttons stay active, but for this case their handlers open the rules list
            // directly.
            if (!isCustom){
                //如果不是自定义模板：隐藏不必要的View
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
        }else{
            cacheImagePath = getIntent().getStringExtra("cacheImagePath");
            // A new template shows the cached image, with Glide's disk cache skipped, and starts
            // with no rules.
            Glide.with(this).load(cacheImagePath).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_show);
            rulesData = new RulesData();
        }
        // Both snapshots use the same Gson serialisation as doBackAction, so comparing the strings
        // detects any change to cells or rules.
        baseDataJson = GsonUtils.toJson(distinguishData);
        baseRuleJson = GsonUtils.toJson(rulesData);
        loadIntoView();
    }

    //加载进布局
    private void loadIntoView(){
        baseWidth = distinguishData.getWidth();
        baseHeight = distinguishData.getHeight();
        baseContentWidth = baseWidth;
        baseContentHeight = baseHeight;

        rl_content.getLayoutParams().width = baseWidth;
        rl_content.getLayoutParams().height = baseHeight;
        select_view.getLayoutParams().width = baseWidth;
        select_view.getLayoutParams().height = baseHeight;

        //渲染布局
        for (int pos = 0;pos < distinguishData.getTables().size();pos++){
            if (distinguishData.getTables().get(pos).getType().equals("table_with_line")) {
                //有线的表格
                assembleTable(pos, distinguishData.getTables().get(pos));
            }else if (distinguishData.getTables().get(pos).getType().equals("plain")){
                //无线的表格
                assemblePlain(pos, distinguishData.getTables().get(pos));
            }
        }
    }

    /**
     * Each text line of an unruled table becomes a wrap-content TextView placed at the line's left
     * and top position, tagged with its table index, the type "plain" and its line index.
     */
    private void assemblePlain(int pos, DistinguishData.Table table){
        for (int pos2 = 0;pos2 < table.getLines().size();pos2++){
            DistinguishData.Line line = table.getLines().get(pos2);
            int lineWidth = line.getPosition().get(2)-line.getPosition().get(0);
            int hyphenCount = StringUtils.countStr(line.getText(),'-');
            int colonCount = StringUtils.countStr(line.getText(),':');
            int semicolonCount = StringUtils.countStr(line.getText(),';');
            int dotCount = StringUtils.countStr(line.getText(),'.');
            int ideographicCount = StringUtils.countStr(line.getText(),'。');
            // Estimates the pixel width of one character and uses it as the font size, counting
            // every two punctuation marks as one character: a 200px line "1.2.3" has 2 dots, so
            // 200 / (5 - 1) = 50; with one colon in "12:30" the integer half is 0, so 200 / 5 =
            // 40.
            float strWidth = lineWidth*1f/(line.getText().length()-((hyphenCount+colonCount+semicolonCount+dotCount+ideographicCount)/2));
            float left = line.getPosition().get(0);
            float top = line.getPosition().get(1);

            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            // The "plain" type keeps these views out of every table-only mode; doCancelAction
            // gives them the null_bg background instead of a border.
            textView.setTag(new AssembleTag(pos,"plain",pos2,line.getText()));
            textView.setText(line.getText());
            // The pixel width is converted to dp and passed to setTextSize(float), which reads the
            // value as sp.
            textView.setTextSize(DensityUtils.px2dp(strWidth));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) left;
            params.topMargin = (int) top;
            rl_content.addView(textView,params);
        }
    }

    /**
     * Each cell of a ruled table is placed by adding the widths of the columns and the heights of
     * the rows before it to the table's top-left corner, and sized by adding the columns and rows
     * it spans, both end indices included.
     */
    private void assembleTable(int pos, DistinguishData.Table table){
        int tableLeft = table.getPosition().get(0);
        int tableTop = table.getPosition().get(1);
        List<Integer> height_of_rows = table.getHeight_of_rows();
        List<Integer> width_of_cols = table.getWidth_of_cols();
        for (int pos2 = 0;pos2 < table.getTable_cells().size();pos2++){
            DistinguishData.TableCell tableCell = table.getTable_cells().get(pos2);
            int left = 0;
            // Example: with column widths [100, 80, 60] and a table left of 20, a cell with
            // start_col 1 and end_col 2 gets left = 20 + 100 = 120 and width = 80 + 60 = 140.
            for (int i = 0;i < tableCell.getStart_col();i++){
                left += width_of_cols.get(i);
            }
            left += tableLeft;
            int top = 0;
            for (int i = 0;i < tableCell.getStart_row();i++){
                top += height_of_rows.get(i);
            }
            top += tableTop;
            int cellWidth = 0;
            for (int i = tableCell.getStart_col();i < tableCell.getEnd_col()+1;i++){
                cellWidth += width_of_cols.get(i);
            }
            int cellHeight = 0;
            for (int i = tableCell.getStart_row();i < tableCell.getEnd_row()+1;i++){
                cellHeight += height_of_rows.get(i);
            }

            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setText(tableCell.getText());
            // The tag keeps the text as loaded; doCancelAction and the mode 4 deselect restore the
            // cell from it, and doInput and doBatchInput update it when changes are committed.
            textView.setTag(new AssembleTag(pos,"table",pos2,tableCell.getText()));
            // Cell text uses a fixed 4sp size, whatever the cell's dimensions.
            textView.setTextSize(4);
            textView.setBackgroundResource(R.drawable.linear_border);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
            params.leftMargin = left;
            params.topMargin = top;
            rl_content.addView(textView,params);
        }
    }

    /**
     * Zooms in by 1.2. View scaling does not change layout size, so the wrapping rl_base_content
     * is resized to the scaled content size to give the scroll views room to scroll.
     */
    private void enlarge(){
        if (scale > SCALE_MAX){
            return;
        }
        scale *= 1.2f;
        rl_content.setScaleX(rl_content.getScaleX()*1.2f);
        rl_content.setScaleY(rl_content.getScaleY()*1.2f);
        select_view.setScaleX(select_view.getScaleX()*1.2f);
        select_view.setScaleY(select_view.getScaleY()*1.2f);
        // The int compound assignment rounds down: 1000 becomes 1200, and 1001 becomes 1201.
        baseContentWidth*=1.2f;
        baseContentHeight*=1.2f;
        FrameLayout.LayoutParams params;
        // If either scaled side is below the original size, the container stays at the original
        // size, so it never shrinks below the unscaled content.
        if (baseContentWidth < baseWidth || baseContentHeight < baseHeight){
            params = new FrameLayout.LayoutParams(baseWidth, baseHeight);
        }else {
            params = new FrameLayout.LayoutParams(baseContentWidth, baseContentHeight);
        }
        // Content that fits in both scroll views is centred; otherwise it is pinned to the
        // top-left so scrolling starts at the content's edge.
        if (baseContentWidth <= hsv_scroller.getWidth() && baseContentHeight <= sv_scroller.getHeight()){
            params.gravity = Gravity.CENTER;
        }else{
            params.topMargin = 0;
            params.leftMargin = 0;
        }
        rl_base_content.setLayoutParams(params);
    }


    /**
     * Zooms out by 0.8, mirroring enlarge: both content layers are rescaled and the wrapping
     * container is resized and either centred or pinned to the top-left.
     */
    private void narrow(){
        if (scale < SCALE_MIN){
            return;
        }
        scale *= 0.8f;
        rl_content.setScaleX(rl_content.getScaleX()*0.8f);
        rl_content.setScaleY(rl_content.getScaleY()*0.8f);
        select_view.setScaleX(select_view.getScaleX()*0.8f);
        select_view.setScaleY(select_view.getScaleY()*0.8f);
        // Explicit floor to whole pixels: 1200 becomes 960, and 961 becomes 768 (768.8 rounded
        // down).
        baseContentWidth= (int) Math.floor(baseContentWidth*0.8f);
        baseContentHeight= (int) Math.floor(baseContentHeight*0.8f);
        FrameLayout.LayoutParams params;
        if (baseContentWidth < baseWidth || baseContentHeight < baseHeight){
            params = new FrameLayout.LayoutParams(baseWidth, baseHeight);
        }else {
            params = new FrameLayout.LayoutParams(baseContentWidth, baseContentHeight);
        }
        if (baseContentWidth <= hsv_scroller.getWidth() && baseContentHeight <= sv_scroller.getHeight()){
            params.gravity = Gravity.CENTER;
        }else{
            params.topMargin = 0;
            params.leftMargin = 0;
        }
        rl_base_content.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save:
                // Saving is allowed only with no mode active, so cell labels such as "[n]" or
                // uncommitted edits are not written out.
                if (action == 0){
                    if (isEdit){
                        coreSave(editBasePath);
                    }else{
                        SaveDocDialog
                                .init(getResources().getString(R.string.save_template_title),getResources().getString(R.string.input_template_name))
                                .setOnPositiveClickListener((fragment, inputStr) -> {
                                    // Set before saving because coreSave finishes the activity,
                                    // and the flag tells doBackAction that nothing is left
                                    // unsaved.
                                    isClickSave = true;
                                    doSaveTemplateAction(inputStr);
                                    fragment.dismiss();
                                })
                                .show(getSupportFragmentManager(),"");
                    }

                }else{
                    XToastUtils.toast(R.string.please_exit_curr_action);
                }
                break;
            case R.id.iv_back:
                doBackAction();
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
            case R.id.tv_cancel:
                doCancelAction();
                break;
        }
    }


    /**
     * Resets the four button labels. With no mode, all four buttons are enabled and the cancel
     * link is hidden; in a mode, every button is disabled except the active one, which stays
     * tappable so the user can finish the mode.
     */
    private void changeActionImg(){
        tv_input.setText(R.string.input_title);
        tv_batch_input.setText(R.string.bath_code);
        tv_dis_rule.setText(R.string.distinguish_rules);
        tv_cal_rule.setText(R.string.calculate_rules);
        if (action == 0){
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
        }else {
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

            if (action == 1){
                iv_input.setImageResource(R.drawable.input_bg);
                ll_input.setClickable(true);
                ll_input.setEnabled(true);
            }else if (action == 2){
                iv_batch_input.setImageResource(R.drawable.batch_input_bg);
                ll_batch_input.setClickable(true);
                ll_batch_input.setEnabled(true);
            }else if (action == 3){
                iv_dis_rule.setImageResource(R.drawable.dis_rule_bg);
                ll_dis_rule.setClickable(true);
                ll_dis_rule.setEnabled(true);
            }else if (action == 4){
                //计算规则
                iv_cal_rule.setImageResource(R.drawable.cal_rule_bg);
                ll_cal_rule.setClickable(true);
                ll_cal_rule.setEnabled(true);
            }
        }
    }

    /**
     * In edit mode the screen closes without asking only if the data and rules serialise exactly
     * as they did after loading; a new template closes without asking only after it has been
     * saved. Otherwise a dialog asks before discarding.
     */
    private void doBackAction(){
        if (isEdit){
            //当操作了表格，点击返回时提示是否保存到本地
            if (baseDataJson.equals(GsonUtils.toJson(distinguishData))
            && baseRuleJson.equals(GsonUtils.toJson(rulesData))){
                finish();
            }else{
                NormalMessageDialog
                        .init(getResources().getString(R.string.not_save_exit))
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
                        .show(getSupportFragmentManager(),"");
            }
        }else {
            if (isClickSave){
                //当点击保存完毕时
                finish();
            }else {
                //未保存时提示
                NormalMessageDialog
                        .init(getResources().getString(R.string.not_save_exit))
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
                        .show(getSupportFragmentManager(),"");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same unsaved-changes check as the back icon.
        doBackAction();
    }

    /**
     * The first tap enters mode 1. The second tap copies every changed table cell's text into its
     * tag and into the matching cell in distinguishData, then leaves the mode.
     */
    private void doInput(){
        if (action != 1){
            action = 1;
            changeActionImg();
            tv_input.setText(R.string.finish);
            iv_input.setImageResource(R.drawable.action_finish);
        }else{
            //编辑完毕 遍历更新值
            for (int i = 0;i < rl_content.getChildCount();i++){
                TextView textView = (TextView) rl_content.getChildAt(i);
                AssembleTag assembleTag = (AssembleTag) textView.getTag();
                if (assembleTag.getType().equals("table") && !textView.getText().equals(assembleTag.getText())){
                    assembleTag.setText(textView.getText().toString());
                    distinguishData.getTables().get(assembleTag.getTablePos()).getTable_cells().get(assembleTag.getIndex()).setText(textView.getText().toString());
                }
            }
            doCancelAction();
        }
    }

    /**
     * The first tap enters mode 2 with dragging on. The second tap needs at least one selected
     * cell, sorts the selection and asks for a start value, which numbers or letters the cells in
     * that order.
     */
    private void doBatchInput(){
        if (action != 2){
            action = 2;
            changeActionImg();
            select_view.setCanDraging(true);
            tv_batch_input.setText(R.string.finish);
            iv_batch_input.setImageResource(R.drawable.action_finish);
        }else{
            //编辑完毕
            //判断标记单元格为空
            if (multiSelectCells.size() <= 0){
                XToastUtils.toast(R.string.select_input_cell_alert);
                return;
            }
            // Sorting uses AssembleTag's own ordering, so the numbering does not depend on the
            // order in which cells were tapped or dragged.
            Collections.sort(multiSelectCells);
            InputDialog
                    .init(getResources().getString(R.string.bath_code),"",getResources().getString(R.string.please_input_number_abc))
                    .setOnPositiveClickListener(new InputDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick(DialogFragment fragment, String content) {
                            String strPre = "";
                            // An empty entry only shows a toast and keeps the dialog open.
                            if (content.equals("")){
                                XToastUtils.toast(R.string.please_input_content_alert);
                                return;
                            }
                            // A numeric entry labels the cells in sequence: entering "7" for three
                            // cells gives 7, 8 and 9, written to the view, the tag and the data
                            // cell alike.
                            if (ViewUtils.isNumber(content)){
                                int start = Integer.parseInt(content);
                                for (int i = 0;i < multiSelectCells.size();i++){
                                    // Each selected tag is matched to its view by identity; the
                                    // tags in multiSelectCells are the same objects that are set
                                    // on the views.
                                    for (int j = 0;j < rl_content.getChildCount();j++){
                                        TextView textView = (TextView) rl_content.getChildAt(j);
                                        AssembleTag assembleTag = multiSelectCells.get(i);
                                        if (textView.getTag() == assembleTag){
                                            textView.setText(""+start);
                                            assembleTag.setText(""+start);
                                            distinguishData.getTables().get(assembleTag.getTablePos()).getTable_cells().get(assembleTag.getIndex()).setText(""+start);
                                            start++;
                                        }
                                    }
                                }
                                doCancelAction();
                                fragment.dismiss();
                            }else if(ViewUtils.isLetter(content)){
                                // Only the first character of a letter entry is used, and later
                                // characters are ignored.
                                char start = content.charAt(0);
                                // 90 is 'Z', so isUpperCase is true for an uppercase start letter.
                                boolean isUpperCase = start <= 90;
                                for (int i = 0;i < multiSelectCells.size();i++){
                                    for (int j = 0;j < rl_content.getChildCount();j++){
                                        TextView textView = (TextView) rl_content.getChildAt(j);
                                        AssembleTag assembleTag = multiSelectCells.get(i);
                                        if (textView.getTag() == assembleTag){
                                            textView.setText(strPre+start);
                                            assembleTag.setText(strPre+start);
                                            distinguishData.getTables().get(assembleTag.getTablePos()).getTable_cells().get(assembleTag.getIndex()).setText(strPre+start);
                                            start++;
                                            // After 'Z' the letter goes back to 'A' and the prefix
                                            // gains an "A", so the labels run A to Z, then AA to
                                            // AZ, then AAA, and the same holds from 'a' with
                                            // lowercase.
                                            if (isUpperCase && start > 90){
                                                start = 'A';
                                                strPre += "A";
                                            }else if(!isUpperCase && start > 122){
                                                start = 'a';
                                                strPre += "a";
                                            }
                                        }
                                    }
                                }
                                doCancelAction();
                                fragment.dismiss();
                            }else{
                                XToastUtils.toast(R.string.please_input_number_abc_alert);
                            }
                        }
                    })
                    .show(getSupportFragmentManager(),"");
        }
    }

    /**
     * Outside mode 3, a custom template gets a sheet to either start selecting cells for a new
     * rule or open the rules list; a prebuilt template opens the list directly. Inside mode 3, the
     * selected cells are sorted and a rule type is chosen.
     */
    private void doDisRuleAction(){
        if (action != 3){
            if (isCustom){
                //自定义模板
                BottomSheet bottomSheetDialog = new BottomSheet(this);
                @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_or_show, null, false);
                bottomSheetDialog.setContentView(view);
                view.findViewById(R.id.tv_add).setOnClickListener(v -> {
                    action = 3;
                    changeActionImg();
                    select_view.setCanDraging(true);
                    tv_dis_rule.setText(R.string.finish);
                    iv_dis_rule.setImageResource(R.drawable.action_finish);
                    bottomSheetDialog.dismiss();
                });
                view.findViewById(R.id.tv_show).setOnClickListener(v -> {
                    // Passes list mode 2 along with both objects serialised to JSON;
                    // doCalRuleAction passes 1. An edited rule set comes back through
                    // onActivityResult.
                    TemplateRulesListActivity.startTemplateRulesListActivity(this, isCustom, 2, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData), RULES_LIST_REQUEST_CODE);
                    bottomSheetDialog.dismiss();
                });
                view.findViewById(R.id.tv_cancel).setOnClickListener(v -> bottomSheetDialog.dismiss());
                bottomSheetDialog.show();
            }else {
                TemplateRulesListActivity.startTemplateRulesListActivity(this, isCustom, 2, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData), RULES_LIST_REQUEST_CODE);
            }
        }else{
            if (multiSelectCells.size() <= 0){
                XToastUtils.toast(R.string.please_select_add_rules_cell_alert);
                return;
            }
            Collections.sort(multiSelectCells);
            //制定删选规则
            DisRulesTypeDialog
                    .init()
                    .setOnDisRulesTypeSelectedListener((fragment, type) -> {
                        // The rule gets its own copy because doCancelAction clears
                        // multiSelectCells after the rule is saved; if the list were shared, the
                        // saved rule's cells would be emptied with it.
                        ArrayList<AssembleTag> tagList = new ArrayList<>(multiSelectCells);
                        // Types 0 and 1 need only the cells; type 2 also stores a non-empty text
                        // value; type 3 stores a minimum and a maximum from the range dialog.
                        if (type == 0 || type == 1){
                            RulesData.DistinguishRule distinguishRule = new RulesData.DistinguishRule();
                            distinguishRule.setType(type);
                            distinguishRule.setIndexList(tagList);
                            showRulesSaveDialog(distinguishRule,fragment);
                        }else if(type == 2){
                            InputDialog
                                    .init(getResources().getString(R.string.rules_title),"",getResources().getString(R.string.please_input_data_limit))
                                    .setOnPositiveClickListener((customFragment, content) -> {
                                        if (content.equals("")){
                                            XToastUtils.toast(getResources().getString(R.string.please_input_data_limit_alert));
                                            return;
                                        }
                                        RulesData.DistinguishRule distinguishRule = new RulesData.DistinguishRule();
                                        distinguishRule.setType(2);
                                        distinguishRule.setData(content);
                                        distinguishRule.setIndexList(tagList);
                                        // The type dialog is passed on so it is dismissed only
                                        // once the rule has been named and saved.
                                        showRulesSaveDialog(distinguishRule,fragment);
                                        customFragment.dismiss();
                                    })
                                    .setOnNegativeClickListener(customFragment -> customFragment.dismiss())
                                    .show(getSupportFragmentManager(),"");
                        }else if(type == 3){
                            AreaInputDialog
                                    .init()
                                    .setOnPositiveClickListener((dialog, min, max) -> {
                                        RulesData.DistinguishRule distinguishRule = new RulesData.DistinguishRule();
                                        distinguishRule.setType(3);
                                        distinguishRule.setMin(min);
                                        distinguishRule.setMax(max);
                                        distinguishRule.setIndexList(tagList);
                                        showRulesSaveDialog(distinguishRule,fragment);
                                        dialog.dismiss();
                                    })
                                    .setOnNegativeClickListener(dialog -> dialog.dismiss())
                                    .show(getSupportFragmentManager(),"");
                        }
                    })
                    .setOnCancelClickListener(fragment -> {
                        // Cancelling the type choice also leaves the mode and clears the
                        // selection.
                        doCancelAction();
                        fragment.dismiss();
                    })
                    .show(getSupportFragmentManager(),"");
        }
    }

    /**
     * Outside mode 4, a custom template gets a sheet to start a new calculate rule or open the
     * rules list; a prebuilt template opens the list directly. Inside mode 4, a target and at
     * least one source cell are required before a rule type is chosen.
     */
    private void doCalRuleAction(){
        if (action != 4){
            if (isCustom){
                //自定义模板
                BottomSheet bottomSheetDialog = new BottomSheet(this);
                @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_or_show, null, false);
                bottomSheetDialog.setContentView(view);
                if (!isCustom){
                    view.findViewById(R.id.ll_only_custom).setVisibility(View.GONE);
                }
                view.findViewById(R.id.tv_add).setOnClickListener(v -> {
                    action = 4;
                    changeActionImg();
                    tv_cal_rule.setText("完成");
                    iv_cal_rule.setImageResource(R.drawable.action_finish);
                    //计算规则制定
                    if (rulesData.getCalculateRules().size() > 0){
                        CalculateRule calculateRule = rulesData.getCalculateRules().get(rulesData.getCalculateRules().size() - 1);
                        //循环找到该view 然后改变背景
                        for (int i = 0;i < rl_content.getChildCount();i++){
                            TextView textView = (TextView) rl_content.getChildAt(i);
                            AssembleTag assembleTag = (AssembleTag) textView.getTag();

                            //设置目标Tag
                            if (assembleTag.getTablePos() == calculateRule.getTargetIndex().getTablePos() && assembleTag.getIndex() == calculateRule.getTargetIndex().getIndex()){
                                rl_content.getChildAt(i).setBackgroundResource(R.drawable.green_border_light);
                            }

                            for (int j = 0;j < calculateRule.getIndexList().size();j++){
                                if (calculateRule.getIndexList().get(j).getTablePos() == assembleTag.getTablePos() && calculateRule.getIndexList().get(j).getIndex() == assembleTag.getIndex()){
                                    rl_content.getChildAt(i).setBackgroundResource(R.drawable.red_border_light);
                                }
                            }
                        }
                    }
                    // Clearing the target puts the next tap into the target-choosing phase of
                    // onSinglePointClick.
                    currentActionView = null;
                    NormalAlertDialog
                            .init(getResources().getString(R.string.please_select_save_cell))
                            .setOnPositiveClickListener(new NormalAlertDialog.OnPositiveClickListener() {
                                @Override
                                public void onPositiveClick(DialogFragment fragment) {
                                    fragment.dismiss();
                                }
                            })
                            .show(getSupportFragmentManager(),"");
                    bottomSheetDialog.dismiss();
                });
                view.findViewById(R.id.tv_show).setOnClickListener(v -> {
                    TemplateRulesListActivity.startTemplateRulesListActivity(this, isCustom, 1, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData), RULES_LIST_REQUEST_CODE);
                    bottomSheetDialog.dismiss();
                });
                view.findViewById(R.id.tv_cancel).setOnClickListener(v -> bottomSheetDialog.dismiss());
                bottomSheetDialog.show();
            }else {
                TemplateRulesListActivity.startTemplateRulesListActivity(this, isCustom, 1, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData), RULES_LIST_REQUEST_CODE);
            }

        }else {
            // Both phases must be complete: a result cell and at least one source cell.
            if (currentActionView == null || multiSelectCells.size() <= 0){
                XToastUtils.toast(R.string.please_select_save_cell_cal_cell);
                return;
            }
            CalRulesTypeDialog
                    .init()
                    .setOnCalRulesTypeSelectedListener(new CalRulesTypeDialog.OnCalRulesTypeSelectedListener() {
                        @Override
                        public void onCalRulesTypeSelected(DialogFragment fragment, int type) {
                            // The rule gets the chosen type, the target cell's tag and a copy of
                            // the source list before any type-specific input, so clearing the
                            // selection later does not change it.
                            CalculateRule calculateRule = new CalculateRule();
                            calculateRule.setType(type);
                            calculateRule.setTargetIndex((AssembleTag) currentActionView.getTag());
                            calculateRule.setIndexList(new ArrayList<>(multiSelectCells));
                            //根据不同类型设置不同的弹窗让其完成后续扩展输入
                            if (type == 4){
                                //弹窗要求选择数据类型
                                BottomSheet bottomSheetDialog = new BottomSheet(VerticalDistinguishTemplateActivity.this);
                                @SuppressLint("InflateParams") View view = LayoutInflater.from(VerticalDistinguishTemplateActivity.this).inflate(R.layout.dialog_number_of_str, null, false);
                                bottomSheetDialog.setContentView(view);
                                // Type 4 first asks for a data type, 1 for number or 2 for text,
                                // and then for a free-form command.
                                view.findViewById(R.id.tv_number).setOnClickListener(v -> {
                                    calculateRule.setDataType(1);
                                    FullScreenCustomCalRulesDialog
                                            .init()
                                            .setOnSaveClickListener(new FullScreenCustomCalRulesDialog.OnSaveClickListener() {
                                                @Override
                                                public void onSaveClick(DialogFragment secondFragment, String input) {
                                                    // Name and description are read from the first
                                                    // "##name " and "##desc " lines of the command text;
                                                    // the dot does not match line breaks, so each
                                                    // capture runs to the end of its line. "##name
                                                    // total" gives the name "total", and the whole input
                                                    // is still kept as the command.
                                                    Pattern pattern = Pattern.compile("##name (.*)");//查找的部分
                                                    Matcher matcher = pattern.matcher(input);
                                                    if (matcher.find()){
                                                        calculateRule.setName(matcher.group(1));
                                                    }
                                                    pattern = Pattern.compile("##desc (.*)");//查找的部分
                                                    matcher = pattern.matcher(input);
                                                    if (matcher.find()){
                                                        calculateRule.setDesc(matcher.group(1));
                                                    }
                                                    calculateRule.setCmd(input);
                                                    secondFragment.dismiss();
                                                    // The save dialog opens prefilled with any parsed
                                                    // name and description.
                                                    showRulesSaveDialog(calculateRule,fragment);
                                                }
                                            })
                                            .show(getSupportFragmentManager(),"");
                                    bottomSheetDialog.dismiss();
                                });
                                view.findViewById(R.id.tv_str).setOnClickListener(v -> {
                                    calculateRule.setDataType(2);
                                    FullScreenCustomCalRulesDialog
                                            .init()
                                            .setOnSaveClickListener(new FullScreenCustomCalRulesDialog.OnSaveClickListener() {
                                                @Override
                                                public void onSaveClick(DialogFragment secondFragment, String input) {
                                                    Pattern pattern = Pattern.compile("##name (.*)");//查找的部分
                                                    Matcher matcher = pattern.matcher(input);
                                                    if (matcher.find()){
                                                        calculateRule.setName(matcher.group(1));
                                                    }
                                                    pattern = Pattern.compile("##desc (.*)");//查找的部分
                                                    matcher = pattern.matcher(input);
                                                    if (matcher.find()){
                                                        calculateRule.setDesc(matcher.group(1));
                                                    }
                                                    calculateRule.setCmd(input);
                                                    secondFragment.dismiss();
                                                    showRulesSaveDialog(calculateRule,fragment);
                                                }
                                            })
                                            .show(getSupportFragmentManager(),"");
                                    bottomSheetDialog.dismiss();
                                });
                                view.findViewById(R.id.tv_cancel).setOnClickListener(v -> bottomSheetDialog.dismiss());
                                bottomSheetDialog.show();
                            }else if(type == 5){
                                //复制上一条计算规则
                                if (rulesData.getCalculateRules() != null && rulesData.getCalculateRules().size() > 0){
                                    CalculateRule copyCalRule = rulesData.getCalculateRules().get(rulesData.getCalculateRules().size() - 1);
                                    calculateRule.setType(copyCalRule.getType());
                                    calculateRule.setCmd(copyCalRule.getCmd());
                                    calculateRule.setName(copyCalRule.getName());
                                    calculateRule.setDataType(copyCalRule.getDataType());
                                    calculateRule.setDesc(copyCalRule.getDesc());
                                    rulesData.getCalculateRules().add(calculateRule);
                                    XToastUtils.toast(R.string.cal_rules_add_finish);
                                    fragment.dismiss();
                                    doCancelAction();
                                }else{
                                    XToastUtils.toast(R.string.no_cal_rules_alert);
                                }
                            }else {
                                // Every other type needs only a name and a description.
                                showRulesSaveDialog(calculateRule,fragment);
                            }
                        }
                    })
                    .setOnCancelClickListener(new CalRulesTypeDialog.OnCancelClickListener() {
                        @Override
                        public void onCancelClick(DialogFragment fragment) {
                            doCancelAction();
                            fragment.dismiss();
                        }
                    })
                    .show(getSupportFragmentManager(),"");
        }
    }

    /**
     * The rule is added only when the save dialog is confirmed, and then both dialogs close and
     * the mode ends; the negative button closes only the save dialog, leaving the type dialog open
     * and the selection unchanged.
     */
    private void showRulesSaveDialog(DistinguishRule distinguishRule,DialogFragment fragment){
        SaveRulesDialog
                .init(distinguishRule.getName(),distinguishRule.getDesc())
                .setOnPositiveClickListener((dialog, name, desc) -> {
                    distinguishRule.setName(name);
                    distinguishRule.setDesc(desc);
                    rulesData.getDistinguishRules().add(distinguishRule);
                    XToastUtils.toast(R.string.dis_rules_add_finish);
                    dialog.dismiss();
                    fragment.dismiss();
                    doCancelAction();
                })
                .setOnNegativeClickListener(dialog -> dialog.dismiss())
                .show(getSupportFragmentManager(),"");
    }

    /**
     * Same flow as the overload above, but the rule goes into the calculate rule list.
     */
    private void showRulesSaveDialog(CalculateRule calculateRule, DialogFragment fragment){
        SaveRulesDialog
                .init(calculateRule.getName(),calculateRule.getDesc())
                .setOnPositiveClickListener((dialog, name, desc) -> {
                    calculateRule.setName(name);
                    calculateRule.setDesc(desc);
                    rulesData.getCalculateRules().add(calculateRule);
                    XToastUtils.toast(R.string.cal_rules_add_finish);
                    dialog.dismiss();
                    fragment.dismiss();
                    doCancelAction();
                })
                .setOnNegativeClickListener(dialog -> dialog.dismiss())
                .show(getSupportFragmentManager(),"");
    }

    /**
     * Returns the screen to no mode: the buttons are restored, dragging is switched off, the
     * selection and target are cleared, table cells get the plain border and the text stored in
     * their tags, which drops "[n]" labels and uncommitted edits, and plain lines get the null
     * background.
     */
    final void doCancelAction(){
        action = 0;
        changeActionImg();
        select_view.setCanDraging(false);
        multiSelectCells.clear();
        currentActionView = null;
        for (int i = 0;i < rl_content.getChildCount();i++){
            TextView textView = (TextView) rl_content.getChildAt(i);
            AssembleTag assembleTag = (AssembleTag) textView.getTag();
            if (assembleTag.getType().equals("table")){
                textView.setBackgroundResource(R.drawable.linear_border);
                textView.setText(assembleTag.getText());
            }else {
                textView.setBackgroundResource(R.drawable.null_bg);
            }
        }
    }

    /**
     * Builds a new folder from the lowercase MD5 hex of the current time in milliseconds, plus the
     * entered template name as a last path segment, under the app's external template directory,
     * and saves into it.
     */
    private void doSaveTemplateAction(String inputStr){
        String uuidStr = EncryptUtils.encryptMD5ToString(System.currentTimeMillis() + "").toLowerCase();
        String basePath = getExternalFilesDir(Constant.TEMPLATE_PATH) + "/自定义模板/" + uuidStr + "/" + inputStr;

        coreSave(basePath);
    }

    /**
     * 保存模板到磁盘
     */
    private void coreSave(String basePath){
        //移动原图到文件夹
        FileUtils.move(cacheImagePath,basePath+"/base_img.jpg");

        //写出数据文件
        FileIOUtils.writeFileFromString(new File(basePath + "/data.dat"),GsonUtils.toJson(distinguishData));

        //写出规则文件
        FileIOUtils.writeFileFromString(new File(basePath + "/rules.dat"),GsonUtils.toJson(rulesData));

        // Runs after the image has been moved and data.dat and rules.dat written as Gson JSON;
        // edit mode later reads base_img.jpg and rules.dat back from the same folder. The activity
        // closes right after the toast.
        XToastUtils.toast(R.string.save_success);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the rules list replaces the rules; cancelling keeps the
        // current rulesData.
        if (resultCode == RESULT_OK && requestCode == RULES_LIST_REQUEST_CODE){
            // The list screen returns the full rule set as JSON under "backData", so rules it
            // edited or deleted replace the local copy as a whole, and doBackAction will then see
            // the change.
            rulesData = GsonUtils.fromJson(data.getStringExtra("backData"),RulesData.class);
        }
    }
}
