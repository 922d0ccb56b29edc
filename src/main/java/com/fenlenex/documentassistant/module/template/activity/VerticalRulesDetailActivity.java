/*
 * Shows one rule over a rebuilt, zoomable copy of a recognized document page. A caller starts it
 * through one of the two static starters, passing JSON for the recognition data and the rule plus
 * a rule type. initData parses the data and lays out one TextView per plain text line or table
 * cell inside rl_content. It then marks the views the rule refers to by matching each view's
 * AssembleTag table position and index. Only a calculation rule (type 1) is kept in rules, so only
 * that rule travels back to the caller as JSON together with pos when the screen is left.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.bean.AssembleTag;
import com.fenlenex.documentassistant.bean.DistinguishData;
import com.fenlenex.documentassistant.bean.ExtractData;
import com.fenlenex.documentassistant.bean.RulesData;
import com.fenlenex.documentassistant.utils.StringUtils;
import com.fenlenex.documentassistant.widget.dialog.FullScreenCustomCalRulesDialog;
import com.xuexiang.xui.utils.DensityUtils;

import java.util.List;

/**
 * 规则展示界面、Vertical
 */
public class VerticalRulesDetailActivity extends BaseActivity {
    /**
     * Limits are checked before each step, so scale can pass them by one step: at 5.9 enlarge
     * still runs and reaches about 7.08.
     */
    private static final float SCALE_MAX = 6.0f;
    private static final float SCALE_MIN = 0.5f;

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.tv_edit)
    TextView tv_edit;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.rl_base_content)
    RelativeLayout rl_base_content;
    @BindView(R.id.sv_scroller)
    ScrollView sv_scroller;
    @BindView(R.id.hsv_scroller)
    HorizontalScrollView hsv_scroller;
    @BindView(R.id.iv_big)
    ImageView iv_big;
    @BindView(R.id.iv_small)
    ImageView iv_small;

    /**
     * Scaled content size in px; it starts at the page size and is multiplied by each zoom step to
     * size rl_base_content.
     */
    private int baseContentWidth;
    private int baseContentHeight;

    /**
     * Cumulative zoom factor used only for the limit checks; the views keep their own scale
     * values.
     */
    private float scale = 1.0f;

    private DistinguishData distinguishData;
    /**
     * Unscaled page size from the data; it is also the smallest size rl_base_content is ever
     * given.
     */
    private int baseWidth;
    private int baseHeight;


    /**
     * Set only for calculation rules; being non-null decides whether leaving the screen returns a
     * result.
     */
    private RulesData.CalculateRule rules = null;
    /**
     * Position of the rule in the caller's list, echoed back in the result; it falls back to 0
     * when the plain starter omitted it.
     */
    private int pos;

    /**
     * True only when the screen was started for a result; it gates the edit button for custom
     * formulas.
     */
    private boolean isEdit = false;

    /**
     * @param type     规则类型。1:计算规则；2: 应用规则；3 提取规则
     * @param data     识别数据
     * @param rules    规则类数据
     */
    public static void startVerticalRulesDetailActivity(Activity activity, int type, String data, String rules) {
        // Display-only start: isEdit is false and no pos is put, so the edit button stays hidden
        // and pos reads as 0.
        Intent intent = new Intent(activity, VerticalRulesDetailActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("rules", rules);
        intent.putExtra("type", type);
        intent.putExtra("isEdit", false);
        activity.startActivity(intent);
    }

    /**
     * @param type     规则类型。1:计算规则；2: 应用规则；3 提取规则
     * @param data     识别数据
     * @param rules    规则类数据
     */
    public static void startVerticalRulesDetailActivityForResult(Activity activity, int type, String data, String rules, int REQUEST_CODE, int pos) {
        // Start for a result: REQUEST_CODE and pos let the caller match the returned rule to the
        // list entry it came from.
        Intent intent = new Intent(activity, VerticalRulesDetailActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("rules", rules);
        intent.putExtra("type", type);
        intent.putExtra("isEdit", true);
        intent.putExtra("pos", pos);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vertical_rules_detail;
    }

    @Override
    protected void setStatusBarTextColor() {
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        iv_big.setOnClickListener(this);
        iv_small.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // loadIntoView must run before any load*Rules method, because those walk the children it
        // adds to rl_content.
        distinguishData = GsonUtils.fromJson(getIntent().getStringExtra("data"), DistinguishData.class);
        pos = getIntent().getIntExtra("pos", 0);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        String s = getIntent().getStringExtra("rules");
        loadIntoView();
        // The type defaults to 1, and every value other than 1 or 2 is treated as an extract rule.
        if (getIntent().getIntExtra("type", 1) == 1) {
            //计算规则
            rules = GsonUtils.fromJson(s, RulesData.CalculateRule.class);
            loadCalRules(rules);
        } else if (getIntent().getIntExtra("type", 1) == 2) {
            //适用规则
            loadDisRules(GsonUtils.fromJson(s, RulesData.DistinguishRule.class));
        } else {
            //提取规则
            loadExtractRules(GsonUtils.fromJson(s, ExtractData.class));
        }
    }

    private void loadDisRules(RulesData.DistinguishRule distinguishRules) {
        // Every child was added by assemblePlain or assembleTable, so each is a TextView tagged
        // with an AssembleTag; a view is outlined red when its table position and index equal any
        // entry of the index list.
        for (int i = 0; i < rl_content.getChildCount(); i++) {
            TextView childAt = ((TextView) rl_content.getChildAt(i));
            AssembleTag tag = (AssembleTag) childAt.getTag();
            for (int j = 0; j < distinguishRules.getIndexList().size(); j++) {
                if (tag.getTablePos() == distinguishRules.getIndexList().get(j).getTablePos()
                        && tag.getIndex() == distinguishRules.getIndexList().get(j).getIndex()) {
                    childAt.setBackgroundResource(R.drawable.red_border);
                }
            }
        }
        // Types 0 to 3 each pick a description; any other type leaves tv_desc as the layout set
        // it.
        if (distinguishRules.getType() == 0) {
            tv_desc.setText(R.string.limit_abc);
        } else if (distinguishRules.getType() == 1) {
            tv_desc.setText(R.string.limit_number);
        } else if (distinguishRules.getType() == 2) {
            tv_desc.setText(getResources().getString(R.string.limit_one_data) + distinguishRules.getData());
        } else if (distinguishRules.getType() == 3) {
            // The range is shown as min-max, e.g. min 1 and max 10 give the limit text followed by
            // 1-10.
            tv_desc.setText(getResources().getString(R.string.limit_area) + distinguishRules.getMin() + "-" + distinguishRules.getMax());
        }
    }

    private void loadExtractRules(ExtractData extraData) {
        // Same red marking as loadDisRules, using the extract data's index list.
        for (int i = 0; i < rl_content.getChildCount(); i++) {
            TextView childAt = ((TextView) rl_content.getChildAt(i));
            AssembleTag tag = (AssembleTag) childAt.getTag();
            for (int j = 0; j < extraData.getIndexs().size(); j++) {
                if (tag.getTablePos() == extraData.getIndexs().get(j).getTablePos()
                        && tag.getIndex() == extraData.getIndexs().get(j).getIndex()) {
                    childAt.setBackgroundResource(R.drawable.red_border);
                }
            }
        }
        // The extract rule's own title becomes the description text.
        tv_desc.setText(extraData.getTitle());
    }

    private void loadCalRules(RulesData.CalculateRule calculateRule) {
        for (int i = 0; i < rl_content.getChildCount(); i++) {
            TextView childAt = ((TextView) rl_content.getChildAt(i));
            AssembleTag tag = (AssembleTag) childAt.getTag();
            for (int j = 0; j < calculateRule.getIndexList().size(); j++) {
                if (tag.getTablePos() == calculateRule.getIndexList().get(j).getTablePos()
                        && tag.getIndex() == calculateRule.getIndexList().get(j).getIndex()) {
                    childAt.setBackgroundResource(R.drawable.red_border);
                    // The cell text is replaced by the operand's place in the index list; the
                    // third operand, j = 2, reads [2]; if one cell is listed twice, the later j
                    // wins.
                    childAt.setText("[" + j + "]");
                }
            }

            // The target cell is checked after the operand loop, so a cell that is both operand
            // and target ends up green.
            if (tag.getTablePos() == calculateRule.getTargetIndex().getTablePos()
                    && tag.getIndex() == calculateRule.getTargetIndex().getIndex()) {
                childAt.setBackgroundResource(R.drawable.green_border);
            }
        }
        if (calculateRule.getType() == 0) {
            tv_desc.setText(R.string.cal_sum);
        } else if (calculateRule.getType() == 1) {
            tv_desc.setText(R.string.cal_avg);
        } else if (calculateRule.getType() == 2) {
            tv_desc.setText(R.string.cal_max);
        } else if (calculateRule.getType() == 3) {
            tv_desc.setText(R.string.cal_min);
        } else {
            // Types above 3 mean a custom formula; a dataType of 1 is labelled as number and any
            // other value as string.
            String type;
            if (calculateRule.getDataType() == 1)
                type = getResources().getString(R.string.number);
            else type = getResources().getString(R.string.str);
            tv_desc.setText(getResources().getString(R.string.cal_custom) + "(" + type + ")：\n" + calculateRule.getCmd());
            // The edit button is made visible only here, for custom formulas opened for a result.
            if (isEdit) {
                tv_edit.setVisibility(View.VISIBLE);
            }
        }
    }

    //数据加载到view
    private void loadIntoView() {
        // The page size is in px and sizes rl_content directly, so positions from the data can be
        // used as margins unchanged.
        baseWidth = distinguishData.getWidth();
        baseHeight = distinguishData.getHeight();
        baseContentWidth = baseWidth;
        baseContentHeight = baseHeight;
        rl_content.getLayoutParams().width = baseWidth;
        rl_content.getLayoutParams().height = baseHeight;
        for (int tableIndex = 0; tableIndex < distinguishData.getTables().size(); tableIndex++) {
            // Tables of any other type add no views, but tableIndex still counts them, so tag
            // table positions keep matching the data's table order.
            if (distinguishData.getTables().get(tableIndex).getType().equals("table_with_line")) {
                assembleTable(tableIndex, distinguishData.getTables().get(tableIndex));
            } else if (distinguishData.getTables().get(tableIndex).getType().equals("plain")) {
                assemblePlain(tableIndex, distinguishData.getTables().get(tableIndex));
            }

        }
    }

    /**
     * 平化处理
     * 计算文字大小
     */
    private void assemblePlain(int table_pos, DistinguishData.Table table) {
        for (int line_pos = 0; line_pos < table.getLines().size(); line_pos++) {
            DistinguishData.Line line = table.getLines().get(line_pos);
            // The line's position list holds left and top at 0 and 1 and right at 2, so the width
            // is right minus left.
            int width = line.getPosition().get(2) - line.getPosition().get(0);
            int len = line.getText().length();
            int hyphenCount = StringUtils.countStr(line.getText(), '-');
            int colonCount = StringUtils.countStr(line.getText(), ':');
            int semicolonCount = StringUtils.countStr(line.getText(), ';');
            int dotCount = StringUtils.countStr(line.getText(), '.');
            int ideographicCount = StringUtils.countStr(line.getText(), '。');
            // Five punctuation marks count as half a character each, using integer division:
            // "12:30." has length 6, with 2 marks it drops to 5, and a 100 px line gives 20 px per
            // character.
            len -= (hyphenCount + colonCount + semicolonCount + dotCount + ideographicCount) / 2;
            float density = (width * 1.0f) / len;
            float x = line.getPosition().get(0);
            float y = line.getPosition().get(1);
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setTag(new AssembleTag(table_pos, "plain", line_pos, line.getText()));
            textView.setText(line.getText());
            // The per-character pixel width is converted to dp and used as the text size, so the
            // text roughly fills the recognized line width.
            textView.setTextSize(DensityUtils.px2dp(density));
            // The view wraps its text and is placed by margins at the line's left and top corner.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) x;
            lp.topMargin = (int) y;
            rl_content.addView(textView, lp);

        }
    }

    /**
     * 表格部分
     */
    private void assembleTable(int table_pos, DistinguishData.Table table) {
        // Table origin in page px; cell offsets are computed relative to it.
        int baseX = table.getPosition().get(0);
        int baseY = table.getPosition().get(1);

        List<Integer> height_of_rows = table.getHeight_of_rows();
        List<Integer> width_of_cols = table.getWidth_of_cols();
        for (int cell_pos = 0; cell_pos < table.getTable_cells().size(); cell_pos++) {
            int x = 0;
            int y = 0;
            DistinguishData.TableCell cell = table.getTable_cells().get(cell_pos);
            // A cell's left edge sums the widths of all columns before start_col: with widths [50,
            // 80, 60] and start_col 2, x is 130 plus baseX.
            for (int col = 0; col < cell.getStart_col(); col++) {
                x = x + width_of_cols.get(col);
            }
            x += baseX;
            for (int row = 0; row < cell.getStart_row(); row++) {
                y = y + height_of_rows.get(row);
            }
            y += baseY;
            int width = 0;
            // end_col and end_row are inclusive, so a cell spanning columns 1 to 2 of those widths
            // is 140 px wide.
            for (int col = cell.getStart_col(); col < cell.getEnd_col() + 1; col++) {
                width = width + width_of_cols.get(col);
            }
            int height = 0;
            for (int row = cell.getStart_row(); row < cell.getEnd_row() + 1; row++) {
                height = height + height_of_rows.get(row);
            }
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setText(cell.getText());
            textView.setTag(new AssembleTag(table_pos, "table", cell_pos, cell.getText()));
            // Table cells use a fixed text size of 4 instead of the width-based size used for
            // plain lines.
            textView.setTextSize(4);
            textView.setBackgroundResource(R.drawable.linear_border);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            lp.leftMargin = x;
            lp.topMargin = y;
            rl_content.addView(textView, lp);

        }
    }

    //放大
    private void enlarge() {
        if (scale > SCALE_MAX) {
            return;
        }
        scale *= 1.2f;
        // The view's scale is multiplied by 1.2 on each step, and scaling keeps the view's layout
        // size unchanged.
        rl_content.setScaleX(rl_content.getScaleX() * 1.2f);
        rl_content.setScaleY(rl_content.getScaleY() * 1.2f);

        // Tracks the scaled size with truncation: a 1000 px page becomes 1200, then 1440.
        baseContentWidth = (int) (baseContentWidth * 1.2f);
        baseContentHeight = (int) (baseContentHeight * 1.2f);

        FrameLayout.LayoutParams lp;
        // The container is never made smaller than the unscaled page in either direction.
        if (baseContentWidth < baseWidth || baseContentHeight < baseHeight) {
            lp = new FrameLayout.LayoutParams(baseWidth, baseHeight);
        } else {
            lp = new FrameLayout.LayoutParams(baseContentWidth, baseContentHeight);
        }

        // If the scaled content exceeds the scroll viewport in either direction, it is pinned
        // top-left so it can be scrolled; otherwise it is centered.
        if (baseContentWidth > hsv_scroller.getWidth() || baseContentHeight > sv_scroller.getHeight()) {
            lp.topMargin = 0;
            lp.leftMargin = 0;
        } else {
            lp.gravity = Gravity.CENTER;
        }

        rl_base_content.setLayoutParams(lp);
    }

    //缩小
    private void narrow() {
        if (scale < SCALE_MIN) {
            return;
        }
        // 0.8 is not the inverse of 1.2, so one zoom in followed by one zoom out leaves scale at
        // 0.96, not 1.
        scale *= 0.8f;
        rl_content.setScaleX(rl_content.getScaleX() * 0.8f);
        rl_content.setScaleY(rl_content.getScaleY() * 0.8f);

        // For positive sizes, floor gives the same result as the plain cast used in enlarge.
        baseContentWidth = (int) Math.floor(baseContentWidth * 0.8f);
        baseContentHeight = (int) Math.floor(baseContentHeight * 0.8f);

        FrameLayout.LayoutParams lp;
        if (baseContentWidth < baseWidth || baseContentHeight < baseHeight) {
            lp = new FrameLayout.LayoutParams(baseWidth, baseHeight);
        } else {
            lp = new FrameLayout.LayoutParams(baseContentWidth, baseContentHeight);
        }

        if (baseContentWidth > hsv_scroller.getWidth() || baseContentHeight > sv_scroller.getHeight()) {
            lp.topMargin = 0;
            lp.leftMargin = 0;
        } else {
            lp.gravity = Gravity.CENTER;
        }

        rl_base_content.setLayoutParams(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The back icon behaves exactly like onBackPressed.
                if (rules != null) {
                    setResultData();
                } else {
                    finish();
                }
                break;
            case R.id.iv_big:
                enlarge();
                break;
            case R.id.iv_small:
                narrow();
                break;
            case R.id.tv_edit:
                // tv_edit is made visible only by the custom branch of loadCalRules, where rules
                // has already been parsed.
                FullScreenCustomCalRulesDialog.init(rules.getCmd()).setOnSaveClickListener(new FullScreenCustomCalRulesDialog.OnSaveClickListener() {
                    @Override
                    public void onSaveClick(DialogFragment dialog, String cmd) {
                        // The whole description is replaced by the new command, and rules is
                        // updated so the result carries it.
                        tv_desc.setText(cmd);
                        rules.setCmd(cmd);
                        dialog.dismiss();
                    }
                }).show(getSupportFragmentManager(), "");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (rules != null) {
            setResultData();
        } else {
            finish();
        }
    }

    /**
     * Returns the rule as JSON plus pos with RESULT_OK, whether or not it was edited, then closes
     * the screen.
     */
    private void setResultData() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("backData", GsonUtils.toJson(rules));
        resultIntent.putExtra("pos", pos);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
