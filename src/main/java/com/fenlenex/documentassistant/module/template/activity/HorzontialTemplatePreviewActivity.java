/*
 * Shows a downloadable template as a zoomable preview. The recognized layout arrives as JSON in
 * the launching intent, and its text lines and table cells are rebuilt as positioned TextViews
 * inside rl_content at the recognized image's pixel size. initData reads the extras and the
 * folder's rules.dat, sets the download button state and loads base_img.jpg into a hidden overlay.
 * It then calls loadIntoView, which sends each table to assemblePlain or assembleTable. enlarge
 * and narrow scale rl_content and resize its parent rl_base_content so the two scroll views can
 * reach the scaled area, and the action button copies the template folder into app storage.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.app.Activity;
import android.content.Intent;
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

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.bean.AssembleTag;
import com.fenlenex.documentassistant.bean.DistinguishData;
import com.fenlenex.documentassistant.bean.RulesData;
import com.fenlenex.documentassistant.module.template.bean.OnLineTemplate;
import com.fenlenex.documentassistant.utils.Constant;
import com.fenlenex.documentassistant.utils.StringUtils;
import com.fenlenex.documentassistant.utils.XToastUtils;
import com.xuexiang.xui.utils.DensityUtils;

import java.util.List;

public class HorzontialTemplatePreviewActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.btn_action)
    Button btn_action;
    @BindView(R.id.ll_cal_rule)
    LinearLayout ll_cal_rule;
    @BindView(R.id.iv_cal_rule)
    ImageView iv_cal_rule;
    @BindView(R.id.ll_dis_rule)
    LinearLayout ll_dis_rule;
    @BindView(R.id.iv_dis_rule)
    ImageView iv_dis_rule;
    @BindView(R.id.ll_compare)
    LinearLayout ll_compare;
    @BindView(R.id.iv_compare)
    ImageView iv_compare;
    /**
     * Holds the original base image and is visible only while ll_compare is pressed.
     */
    @BindView(R.id.iv_show)
    ImageView iv_show;
    /**
     * rl_content holds every rebuilt TextView and is the view actually scaled; rl_base_content
     * wraps it and is resized to give the scroll views room.
     */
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
     * Template folder on disk; rules.dat and base_img.jpg are read from directly under it, and
     * doAction copies the whole folder.
     */
    private String path;
    private String imagePath;
    private DistinguishData distinguishData;
    private RulesData rulesData;
    private OnLineTemplate onLineTemplate;
    /**
     * True when the template already exists locally; it sets the button state and makes doAction
     * do nothing.
     */
    private boolean isDownload;
    private int baseWidth;  //获取规则原始宽
    private int baseHeight;     //获取规则原始长
    private int baseContentWidth;  //当前缩放后的内容宽
    private int baseContentHeight;     //当前缩放后的内容长
    /**
     * The bounds are tested before each zoom step, not after, so scale can end slightly outside
     * them.
     */
    private static final float SCALE_MAX = 6.0f;
    private static final float SCALE_MIN = 0.5f;
    /**
     * Running product of the zoom factors, used only for the bound checks; rl_content's own scaleX
     * and scaleY are multiplied separately by the same factors.
     */
    private float scale = 1.0f;
    /**
     * 打开模板预览界面
     *
     * @param context
     */
    public static void startHorzontialTemplatePreviewActivity(Activity context, String path, String data, String template, boolean isDownload) {
        // These extra keys must match the ones initData reads; data and template are JSON strings
        // for DistinguishData and OnLineTemplate.
        Intent intent = new Intent(context, HorzontialTemplatePreviewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("dataJson", data);
        intent.putExtra("templateJson", template);
        intent.putExtra("isDownload", isDownload);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_horzontial_template_preview;
    }

    @Override
    protected void setStatusBarTextColor() {
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        btn_action.setOnClickListener(this);
        ll_cal_rule.setOnClickListener(this);
        ll_dis_rule.setOnClickListener(this);
        iv_big.setOnClickListener(this);
        iv_small.setOnClickListener(this);

        // Returning true consumes ACTION_DOWN, which is what lets the later UP or CANCEL of the
        // same gesture arrive here, so the original image shows only while the finger is down.
        ll_compare.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                iv_show.setVisibility(View.VISIBLE);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                iv_show.setVisibility(View.GONE);
            }
            return true;
        });
    }

    @Override
    protected void initData() {
        path = getIntent().getStringExtra("path");
        distinguishData = GsonUtils.fromJson(getIntent().getStringExtra("dataJson"), DistinguishData.class);
        // rules.dat is read as a string and parsed to RulesData, which is only passed on to the
        // rules list screens.
        String rules = FileIOUtils.readFile2String(path + "/rules.dat");
        imagePath = path + "/base_img.jpg";
        rulesData = GsonUtils.fromJson(rules, RulesData.class);

        onLineTemplate = GsonUtils.fromJson(getIntent().getStringExtra("templateJson"), OnLineTemplate.class);
        isDownload = getIntent().getBooleanExtra("isDownload", false);
        // The same four button calls are repeated in doAction after a successful copy, so both
        // places must stay in step.
        if (isDownload) {
            btn_action.setText(R.string.downloaded);
            btn_action.setBackgroundResource(R.drawable.unclick_btn_bg);
            btn_action.setClickable(false);
            btn_action.setEnabled(false);
        } else {
            btn_action.setText(R.string.download);
            btn_action.setBackgroundResource(R.drawable.normal_btn_bg);
            btn_action.setClickable(true);
            btn_action.setEnabled(true);
        }

        // iv_show is filled now but stays hidden until the compare area is pressed.
        Glide.with(this).load(imagePath).into(iv_show);

        // Must run after distinguishData is parsed above, since it reads sizes and tables from it.
        loadIntoView();
    }


    private void loadIntoView() {
        // The recognized image's pixel size becomes both the fixed base size and the starting
        // scaled size, and rl_content is laid out at exactly that size so line and cell
        // coordinates map directly to margins.
        baseWidth = distinguishData.getWidth();
        baseHeight = distinguishData.getHeight();
        baseContentWidth = baseWidth;
        baseContentHeight = baseHeight;
        rl_content.getLayoutParams().width = baseWidth;
        rl_content.getLayoutParams().height = baseHeight;
        // Only the types "table_with_line" and "plain" produce views; any other type is skipped,
        // and i is passed on as the table index either way.
        for (int i = 0; i < distinguishData.getTables().size(); i++) {
            if (distinguishData.getTables().get(i).getType().equals("table_with_line")) {
                assembleTable(i, distinguishData.getTables().get(i));
            }else if (distinguishData.getTables().get(i).getType().equals("plain")) {
                assemblePlain(i, distinguishData.getTables().get(i));
            }
        }
    }

    /**
     * 放大内容
     */
    private void enlarge() {
        // Because the limit is tested before multiplying, ten calls from 1.0 give about 6.19, and
        // only the eleventh returns unchanged.
        if(scale > SCALE_MAX) {
            return;
        }
        scale = scale * 1.2f;

        // View scaling does not change layout size, so the tracked content size below is what
        // resizes the wrapper to match.
        rl_content.setScaleX(rl_content.getScaleX() * 1.2f);
        rl_content.setScaleY(rl_content.getScaleY() * 1.2f);
        baseContentWidth  = (int) (baseContentWidth * 1.2f);
        baseContentHeight = (int) (baseContentHeight * 1.2f);
        FrameLayout.LayoutParams lp;
        // The wrapper never drops below base size: with base 1000x800, one step gives 1200x960 and
        // that is used, while a size smaller in either dimension falls back to 1000x800.
        if(baseContentWidth >= baseWidth&& baseContentHeight >= baseHeight){
            lp = new FrameLayout.LayoutParams(baseContentWidth,baseContentHeight);
        }else{
            lp = new FrameLayout.LayoutParams(baseWidth,baseHeight);
        }
        // Content that fits inside both scroll viewports is centered; otherwise it is pinned at
        // the top-left corner.
        if(baseContentWidth <= hsv_scroller.getWidth()&&baseContentHeight <= sv_scroller.getHeight()){
            lp.gravity = Gravity.CENTER;
        }else{
            lp.topMargin = 0;
            lp.leftMargin = 0;
        }
        rl_base_content.setLayoutParams(lp);
    }

    /**
     * 缩小内容
     */
    private void narrow() {
        // Four calls from 1.0 give about 0.41, and the fifth returns because the check comes
        // before the multiply.
        if(scale < SCALE_MIN) {
            return;
        }
        scale = scale * 0.8f;

        rl_content.setScaleX(rl_content.getScaleX() * 0.8f);
        rl_content.setScaleY(rl_content.getScaleY() * 0.8f);
        // Each step truncates, so the tracked size depends on the order of steps: narrowing 1000
        // gives 800, and enlarging that gives 960.
        baseContentWidth  = (int) Math.floor(baseContentWidth * 0.8f);
        baseContentHeight = (int) Math.floor(baseContentHeight * 0.8f);
        FrameLayout.LayoutParams lp;
        // Same sizing rule as enlarge, so after any net shrink the wrapper stays at base size.
        if(baseContentWidth >= baseWidth&& baseContentHeight >= baseHeight){
            lp = new FrameLayout.LayoutParams(baseContentWidth,baseContentHeight);
        }else{
            lp = new FrameLayout.LayoutParams(baseWidth,baseHeight);
        }
        if(baseContentWidth <= hsv_scroller.getWidth()&&baseContentHeight <= sv_scroller.getHeight()){
            lp.gravity = Gravity.CENTER;
        }else{
            lp.topMargin = 0;
            lp.leftMargin = 0;
        }
        rl_base_content.setLayoutParams(lp);
    }

    /**
     * tablePos is the table index, stored in each view's tag so the view can be matched back to its
     * source table.
     */
    private void assemblePlain(int tablePos, DistinguishData.Table table) {
        for (int i = 0; i < table.getLines().size(); i++) {
            DistinguishData.Line line = table.getLines().get(i);

            // Width spans from the first to the third position value; the first two values also
            // give the left and top margins below.
            int width = line.getPosition().get(2) - line.getPosition().get(0);
            //文本长度转换因子 (-:;.。 计为0.5个字符）
            int hyphenCount = StringUtils.countStr(line.getText(), '-');
            int colonCount = StringUtils.countStr(line.getText(), ':');
            int semicolonCount = StringUtils.countStr(line.getText(), ';');
            int peridCount = StringUtils.countStr(line.getText(), '.');
            int fullPeridCount = StringUtils.countStr(line.getText(), '。');
            // Integer division: the one colon in "12:30" gives 0, so width is divided by 5, while
            // the two periods in "a.b.c" give 1, so width is divided by 4.
            int textCount = (hyphenCount + colonCount + semicolonCount + peridCount + fullPeridCount) / 2;

            // Example: a 200 px span holding "12:30" gives 40 px per character, and that value
            // becomes the font size below, so longer text in the same span gets smaller type.
            float averageWidth = width * 1.0f / (line.getText().length() - textCount);
            float startX = line.getPosition().get(0);
            float startY = line.getPosition().get(1);


            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            // The tag records table index, kind, line index and text so a view can be traced back
            // to its source line.
            textView.setTag(new AssembleTag(tablePos, "plain", i, line.getText()));
            textView.setText(line.getText());
            textView.setTextSize(DensityUtils.px2dp(averageWidth));

            // Wrapped size with margins puts the text at its recognized spot; its width comes from
            // the text, not from the recognized span.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) startX;
            lp.topMargin = (int) startY;
            rl_content.addView(textView, lp);
        }
    }

    private void assembleTable(int tablePos, DistinguishData.Table table) {
        // Cell positions are offsets from this table's own top-left corner.
        int tableStartX = table.getPosition().get(0);
        int tableStartY = table.getPosition().get(1);
        List<Integer> tableHeightOfRows = table.getHeight_of_rows();
        List<Integer> tableWidthOfCols = table.getWidth_of_cols();
        for (int i = 0; i < table.getTable_cells().size(); i++) {
            DistinguishData.TableCell tableCell = table.getTable_cells().get(i);

            // A cell's left edge adds the widths of all columns before start_col: with column
            // widths [100, 150, 200] and start_col 1, startX is tableStartX + 100.
            int startX = 0;
            for (int j = 0; j < tableCell.getStart_col(); j++) {
                startX += tableWidthOfCols.get(j);
            }
            startX = startX + tableStartX;

            int startY = 0;
            for (int j = 0; j < tableCell.getStart_row(); j++) {
                startY += tableHeightOfRows.get(j);
            }
            startY = startY + tableStartY;

            int tableCellWidth = 0;
            // end_col and end_row are inclusive, hence the + 1: a cell spanning columns 1 to 2 of
            // the widths above is 350 wide.
            for (int j = tableCell.getStart_col(); j < tableCell.getEnd_col() + 1; j++) {
                tableCellWidth += tableWidthOfCols.get(j);
            }

            int tableCellHeight = 0;
            for (int j = tableCell.getStart_row(); j < tableCell.getEnd_row() + 1; j++) {
                tableCellHeight += tableHeightOfRows.get(j);
            }

            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setText(tableCell.getText());
            textView.setTag(new AssembleTag(tablePos, "table", i, tableCell.getText()));
            // Cells use a fixed text size, not one derived from their width as plain lines do, and
            // get a border so the grid is visible.
            textView.setTextSize(4f);
            textView.setBackgroundResource(R.drawable.linear_border);

            // Exact cell size plus margins makes a merged cell cover its whole span of rows and
            // columns.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tableCellWidth, tableCellHeight);
            lp.leftMargin = startX;
            lp.topMargin = startY;
            rl_content.addView(textView, lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_action:
                doAction();
                break;
            case R.id.ll_cal_rule:
                // Both rule entries open the same list screen and differ only in the third
                // argument; the current recognition and rules data are sent again as JSON.
                TemplateRulesListActivity.startTemplateRulesListActivity(this, false, 1, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData), 1);
                break;
            case R.id.ll_dis_rule:
                TemplateRulesListActivity.startTemplateRulesListActivity(this, false, 2, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData), 1);
                break;
            case R.id.iv_big:
                enlarge();
                break;
            case R.id.iv_small:
                narrow();
                break;
        }
    }

    private void doAction() {
        // After a successful copy the button is disabled rather than isDownload being changed, so
        // a second copy cannot be started from here.
        if (!isDownload) {
            // The destination nests the category name, getUnName and unzip name as folders under
            // the external files directory for Constant.TEMPLATE_PATH.
            boolean result = FileUtils.copy(path, getExternalFilesDir(Constant.TEMPLATE_PATH).getAbsolutePath() + "/" + onLineTemplate.getCategory_name() + "/" + onLineTemplate.getUnName() + "/" + onLineTemplate.getUnzip_name());
            if (result) {
                btn_action.setText(R.string.downloaded);
                btn_action.setBackgroundResource(R.drawable.unclick_btn_bg);
                btn_action.setClickable(false);
                btn_action.setEnabled(false);
                XToastUtils.toast(R.string.download_finish);
            } else {
                // On failure the button stays enabled, so the user can try again.
                XToastUtils.toast(R.string.download_error);
            }
        }
    }
}
