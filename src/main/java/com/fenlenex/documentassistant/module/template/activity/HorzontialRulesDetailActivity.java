/*
 * Rebuilds a recognized document page as positioned TextViews inside rl_content, then highlights
 * the cells that one rule refers to and shows a text description of that rule. The "type" extra
 * picks the rule kind: calculate, distinguish or extract. initData parses the page JSON and calls
 * loadIntoView, which creates the child views and tags each one with an AssembleTag. Only after
 * that can one of the load*Rules methods walk those children and match tags against the rule's
 * index list. Zoom buttons scale rl_content and resize its parent, using the shared scale and
 * baseContent sizes. Back returns the possibly edited rule as a result only when a calculate rule
 * was loaded.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class HorzontialRulesDetailActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.iv_big)
    ImageView iv_big;

    @BindView(R.id.iv_small)
    ImageView iv_small;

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
    private DistinguishData distinguishData;

    private int baseWidth;//内容宽度

    private int baseHeight;//内容高度

    /**
     * Zoomed counterpart of baseWidth. Each zoom step multiplies it by 1.2 or 0.8 and truncates it
     * to int, so it can drift slightly from baseWidth * scale.
     */
    private int baseContentWidth;//内容宽度

    private int baseContentHeight;//内容高度

    /**
     * Only decides whether the edit button appears for custom calculate rules.
     */
    private boolean isEdit = false;

    /**
     * Echoed back in the result so the caller knows which entry to replace; it is 0 when started
     * through the view-only starter.
     */
    private int pos;

    /**
     * Non-null only for type 1. Its being set decides whether leaving the screen returns a result.
     */
    private RulesData.CalculateRule rules = null;

    /**
     * View-only mode: no pos is passed and no result is expected.
     */
    public static void startHorzontialRulesDetailActivity(Activity activity, int type,
                                                          String data, String rule) {
        Intent intent = new Intent(activity, HorzontialRulesDetailActivity.class)
                .putExtra("data", data)
                .putExtra("rules", rule)
                .putExtra("type", type)
                .putExtra("isEdit", false);
        activity.startActivity(intent);
    }

    /**
     * Edit mode: the rule comes back to the caller's onActivityResult under requsetCode, together
     * with pos.
     */
    public static void starHorzontialRulesDetailActivityForResult(Activity activity, int type,
                                                                  String data, String rule,
                                                                  int requsetCode, int pos) {
        Intent intent = new Intent(activity, HorzontialRulesDetailActivity.class)
                .putExtra("data", data)
                .putExtra("rules", rule)
                .putExtra("type", type)
                .putExtra("isEdit", true)
                .putExtra("pos", pos);
        activity.startActivityForResult(intent, requsetCode);
    }

    @Override
    protected void setStatusBarTextColor() {
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_horzontial_rules_detail;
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
        distinguishData = GsonUtils.fromJson(getIntent().getStringExtra("data"), DistinguishData.class);
        pos = getIntent().getIntExtra("pos", 0);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        String rules = getIntent().getStringExtra("rules");
        // Must run before any load*Rules call, because those methods iterate the children this
        // call adds to rl_content.
        loadIntoView();
        // A missing type defaults to 1. Type 2 is distinguish, and any other value is treated as
        // extract.
        if (getIntent().getIntExtra("type", 1) == 1) {
            this.rules = GsonUtils.fromJson(rules, RulesData.CalculateRule.class);
            loadCalRules(this.rules);
        } else if (getIntent().getIntExtra("type", 1) == 2) {
            loadDisRules(GsonUtils.fromJson(rules, RulesData.DistinguishRule.class));
        } else {
            loadExtractRules(GsonUtils.fromJson(rules, ExtractData.class));
        }
    }

    /**
     * Every child is cast to TextView with an AssembleTag, which holds because loadIntoView adds
     * only such views. A child is outlined red when both its tablePos and index equal an entry in
     * the rule's index list. Rule types outside 0 to 3 leave tv_desc unchanged.
     */
    private void loadDisRules(RulesData.DistinguishRule rules) {
        for (int i = 0; i < rl_content.getChildCount(); i++) {
            TextView view = (TextView) rl_content.getChildAt(i);
            AssembleTag tag = (AssembleTag) view.getTag();
            for (int j = 0; j < rules.getIndexList().size(); j++) {
                if (tag.getTablePos() == rules.getIndexList().get(j).getTablePos() &&
                        tag.getIndex() == rules.getIndexList().get(j).getIndex()) {
                    view.setBackgroundResource(R.drawable.red_border);
                }
            }
        }
        if (rules.getType() == 0) {
            tv_desc.setText(R.string.limit_abc);
        } else if (rules.getType() == 1) {
            tv_desc.setText(R.string.limit_number);
        } else if (rules.getType() == 2) {
            // Type 2 appends the single allowed value, and type 3 appends the range as min-max,
            // for example "…1-10".
            tv_desc.setText(getResources().getString(R.string.limit_one_data) + rules.getData());
        } else if (rules.getType() == 3) {
            tv_desc.setText(getResources().getString(R.string.limit_area) + rules.getMin() + "-" + rules.getMax());
        }
    }

    /**
     * Uses the same tag matching as loadDisRules over getIndexs, and uses the rule's title as the
     * description.
     */
    private void loadExtractRules(ExtractData rules) {
        for (int i = 0; i < rl_content.getChildCount(); i++) {
            TextView view = (TextView) rl_content.getChildAt(i);
            AssembleTag tag = (AssembleTag) view.getTag();
            for (int j = 0; j < rules.getIndexs().size(); j++) {
                if (tag.getTablePos() == rules.getIndexs().get(j).getTablePos() &&
                        tag.getIndex() == rules.getIndexs().get(j).getIndex()) {
                    view.setBackgroundResource(R.drawable.red_border);
                }
            }
        }
        tv_desc.setText(rules.getTitle());
    }

    /**
     * Operand cells get a red border, and their text is replaced by the operand's position in the
     * index list; the second entry shows "[1]". The target check runs after the operand loop, so a
     * cell that is both ends up green but still shows "[j]".
     */
    private void loadCalRules(RulesData.CalculateRule rules) {

        for (int i = 0; i < rl_content.getChildCount(); i++) {
            TextView view = (TextView) rl_content.getChildAt(i);
            AssembleTag tag = (AssembleTag) view.getTag();
            for (int j = 0; j < rules.getIndexList().size(); j++) {
                if (tag.getTablePos() == rules.getIndexList().get(j).getTablePos() &&
                        tag.getIndex() == rules.getIndexList().get(j).getIndex()) {
                    view.setBackgroundResource(R.drawable.red_border);
                    view.setText("[" + j + "]");
                }
            }
            if (tag.getTablePos() == rules.getTargetIndex().getTablePos() &&
                    tag.getIndex() == rules.getTargetIndex().getIndex()) {
                view.setBackgroundResource(R.drawable.green_border);
            }
        }
        // Types 0 to 3 are fixed aggregations. Any other type is a custom expression, shown with
        // its data type (1 means number, anything else string) and its command. Only this branch
        // can reveal the edit button.
        if (rules.getType() == 0) {
            tv_desc.setText(R.string.cal_sum);
        } else if (rules.getType() == 1) {
            tv_desc.setText(R.string.cal_avg);
        } else if (rules.getType() == 2) {
            tv_desc.setText(R.string.cal_max);
        } else if (rules.getType() == 3) {
            tv_desc.setText(R.string.cal_min);
        } else {
            String str = rules.getDataType() == 1?
                    getResources().getString(R.string.number):getResources().getString(R.string.str);
            tv_desc.setText(getResources().getString(R.string.cal_custom)+"("+str+")：\n" + rules.getCmd());
            if (isEdit) {
                tv_edit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sizes rl_content to the page's pixel size and starts the zoomed sizes equal to it, matching
     * scale 1.0. The table's list index i becomes the tablePos stored in each tag. Tables of any
     * other type are skipped.
     */
    private void loadIntoView() {
        baseWidth = distinguishData.getWidth();
        baseHeight = distinguishData.getHeight();

        baseContentWidth = baseWidth;
        baseContentHeight = baseHeight;

        rl_content.getLayoutParams().width = baseWidth;
        rl_content.getLayoutParams().height = baseHeight;
        for (int i = 0; i < distinguishData.getTables().size(); i++) {
            if (distinguishData.getTables().get(i).getType().equals("table_with_line")) {
                assembleTable(i, distinguishData.getTables().get(i));
            } else if (distinguishData.getTables().get(i).getType().equals("plain")) {
                assemblePlain(i, distinguishData.getTables().get(i));
            }
        }
    }

    /**
     * Each line is placed at its top-left corner, taken as position[0] and position[1];
     * position[2] is used as the right edge.
     */
    private void assemblePlain(int tablePos, DistinguishData.Table table) {
        for (int i = 0; i < table.getLines().size(); i++) {
            DistinguishData.Line line = table.getLines().get(i);
            int width = line.getPosition().get(2) - line.getPosition().get(0);
            int hyphenCount = StringUtils.countStr(line.getText(), '-');
            int colonCount = StringUtils.countStr(line.getText(), ':');
            int semicolonCount = StringUtils.countStr(line.getText(), ';');
            int dotCount = StringUtils.countStr(line.getText(), '.');
            int ideographicCount = StringUtils.countStr(line.getText(), '。');
            // Estimates pixels per character. The sum of narrow punctuation is halved with integer
            // division, so a single mark subtracts nothing. Example: width 200, length 12, two
            // colons gives 200 / (12 - 1) ≈ 18.2 px, which is then converted to dp for the text
            // size.
            float valueX = width * 1.0f / (line.getText().length() - ((hyphenCount + colonCount + semicolonCount + dotCount + ideographicCount) / 2));
            float x = line.getPosition().get(0);
            float y = line.getPosition().get(1);
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            // The index stored here is the line's position in the table, and rule index lists
            // match against it.
            textView.setTag(new AssembleTag(tablePos, "plain", i, line.getText()));
            textView.setText(line.getText());
            textView.setTextSize(DensityUtils.px2dp(valueX));
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) x;
            layoutParams.topMargin = (int) y;

            rl_content.addView(textView, layoutParams);
        }
    }

    /**
     * A cell's left edge is the table x plus the widths of all columns before start_col, and its
     * width is the sum over start_col..end_col inclusive; rows work the same way. Example:
     * colWidths [50,80,60], x=10, start_col 1, end_col 2 gives left 60 and width 140.
     */
    private void assembleTable(int tablePos, DistinguishData.Table table) {
        int x = table.getPosition().get(0);
        int y = table.getPosition().get(1);
        List<Integer> rowHeights = table.getHeight_of_rows();
        List<Integer> colWidths = table.getWidth_of_cols();
        for (int j = 0; j < table.getTable_cells().size(); j++) {
            DistinguishData.TableCell tableCell = table.getTable_cells().get(j);
            int left = 0;
            for (int s = 0; s < tableCell.getStart_col(); s++) {
                left += colWidths.get(s);
            }
            left += x;
            int top = 0;
            for (int s = 0; s < tableCell.getStart_row(); s++) {
                top += rowHeights.get(s);
            }
            top += y;
            int width = 0;
            for (int s = tableCell.getStart_col(); s < tableCell.getEnd_col() + 1; s++) {
                width += colWidths.get(s);
            }

            int height = 0;
            for (int s = tableCell.getStart_row(); s < tableCell.getEnd_row() + 1; s++) {
                height += rowHeights.get(s);
            }
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setText(tableCell.getText());
            // j, the cell's position in table_cells, is the index that rules refer to.
            textView.setTag(new AssembleTag(tablePos, "table", j, tableCell.getText()));
            textView.setTextSize(4f);
            textView.setBackgroundResource(R.drawable.linear_border);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(width, height);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            rl_content.addView(textView, layoutParams);
        }
    }

    /**
     * Both bounds are checked before multiplying, so scale can overshoot them. Enlarging alone
     * from 1.0 stops at about 6.19 (1.2^10), and narrowing alone stops at about 0.41 (0.8^4).
     */
    private static final float SCALE_MAX = 6.0F;
    private static final float SCALE_MIN = 0.5F;
    private float scale = 1.0f;

    /**
     * View scaling does not change rl_content's layout size. So rl_base_content is given new
     * FrameLayout params sized to the zoomed content, and its parent must accept
     * FrameLayout.LayoutParams.
     */
    private void enlarge() {
        if (scale > SCALE_MAX) return;
        scale *= 1.2f;
        rl_content.setScaleX(rl_content.getScaleX() * 1.2f);
        rl_content.setScaleY(rl_content.getScaleY() * 1.2f);


        baseContentWidth = (int) (baseContentWidth * 1.2f);
        baseContentHeight = (int) (baseContentHeight * 1.2f);

        FrameLayout.LayoutParams params = null;
        // The parent never shrinks below the unscaled page size. Example: with base 1000x800, one
        // narrow step gives 800x640, so the params stay 1000x800.
        if (baseContentWidth < baseWidth || baseContentHeight < baseHeight) {
            params = new FrameLayout.LayoutParams(baseWidth, baseHeight);
        } else {
            params = new FrameLayout.LayoutParams(baseContentWidth, baseContentHeight);
        }

        // Content that fits inside both scroll views' current sizes is centered; otherwise it is
        // pinned to the top-left corner.
        if (baseContentWidth <= hsv_scroller.getWidth()
                && baseContentHeight <= sv_scroller.getHeight()) {
            params.gravity = Gravity.CENTER;
        } else {
            params.topMargin = 0;
            params.leftMargin = 0;
        }

        rl_base_content.setLayoutParams(params);
    }

    /**
     * Mirrors enlarge with a factor of 0.8. Because 1.2 × 0.8 = 0.96, enlarging and then narrowing
     * does not return to the previous size.
     */
    private void narrow() {
        if (scale < SCALE_MIN) return;
        scale *= 0.8f;
        rl_content.setScaleX(rl_content.getScaleX() * 0.8f);
        rl_content.setScaleY(rl_content.getScaleY() * 0.8f);
        baseContentWidth = (int) Math.floor(baseContentWidth * 0.8f);
        baseContentHeight = (int) Math.floor(baseContentHeight * 0.8f);

        FrameLayout.LayoutParams params = null;
        if (baseContentWidth < baseWidth || baseContentHeight < baseHeight) {
            params = new FrameLayout.LayoutParams(baseWidth, baseHeight);
        } else {
            params = new FrameLayout.LayoutParams(baseContentWidth, baseContentHeight);
        }

        if (baseContentWidth <= hsv_scroller.getWidth()
                && baseContentHeight <= sv_scroller.getHeight()) {
            params.gravity = Gravity.CENTER;
        } else {
            params.topMargin = 0;
            params.leftMargin = 0;
        }
        rl_base_content.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Only a loaded calculate rule produces a result; other rule types just close the
                // screen.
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
                // tv_edit is visible only for custom calculate rules in edit mode, so rules is
                // non-null whenever this runs.
                FullScreenCustomCalRulesDialog.init(rules.getCmd())
                        .setOnSaveClickListener(new FullScreenCustomCalRulesDialog.OnSaveClickListener() {
                            @Override
                            public void onSaveClick(DialogFragment dialogFragment, String rule) {
                                // After a save, tv_desc shows only the raw command without its
                                // prefix. The mutated rules object is what setResultData
                                // serializes on exit.
                                tv_desc.setText(rule);
                                rules.setCmd(rule);
                                dialogFragment.dismiss();
                            }
                        })
                        .show(getSupportFragmentManager(), "");
                break;
        }
    }


    /**
     * System back behaves like the back icon, so it also returns the result.
     */
    @Override
    public void onBackPressed() {
        if (rules != null) {
            setResultData();
        } else {
            finish();
        }
    }

    /**
     * Always reports RESULT_OK, even when nothing was edited. The caller reads the rule JSON from
     * "backData" and the entry position from "pos".
     */
    private void setResultData() {
        Intent intent = new Intent();
        intent.putExtra("backData", GsonUtils.toJson(rules));
        intent.putExtra("pos", pos);
        setResult(RESULT_OK, intent);
        finish();
    }
}
