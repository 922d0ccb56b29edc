/*
 * Shows a preview of a stored template. The folder path, recognition data and template info arrive
 * as intent extras, and the rules are read from rules.dat in that folder. base_img.jpg is loaded
 * into an image that is visible only while the compare control is held. loadIntoView rebuilds the
 * page inside rl_content by adding one TextView per plain-text line or table cell, placed at the
 * pixel positions given in DistinguishData. The zoom buttons scale rl_content and resize
 * rl_base_content so the two scroll views can pan over it, and the action button copies the
 * template folder into the app's external template directory.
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

/**
 * 模板预览
 */
public class VerticalTemplatePreviewActivity extends BaseActivity {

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
    @BindView(R.id.iv_show)
    ImageView iv_show;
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
     * Folder holding the template files; both rules.dat and base_img.jpg are resolved relative to
     * it.
     */
    private String path;
    private String imagePath;
    private DistinguishData distinguishData;
    private RulesData rulesData;
    private OnLineTemplate onLineTemplate;
    /**
     * When true, the action button is disabled from the start and doAction returns without
     * copying.
     */
    private boolean isDownload = false;
    /**
     * Running product of the zoom factors, used only to stop enlarge and narrow at their limits;
     * it starts at 1 and is multiplied by 1.2 or 0.8 per click.
     */
    private float scale = 1f;
    private final static float SCALE_MAX = 6f;
    private final static float SCALE_MIN = 0.5f;

    /**
     * Unscaled page size from DistinguishData; rl_content is laid out at exactly this size, and it
     * is the smallest size rl_base_content is given.
     */
    private int baseWidth;
    private int baseHeight;
    /**
     * Page size after the current zoom, kept as integers and truncated at each step, so 1000
     * becomes 1200 after zooming in and 960 after zooming back out.
     */
    private int baseContentWidth;
    private int baseContentHeight;

    /**
     * 启动当前Activity（作用：传递数据）
     *
     * @param activity
     * @param path
     * @param dataJson
     * @param templateJson
     * @param isDownload
     */
    public static void startVerticalTemplatePreviewActivity(Activity activity, String path, String dataJson,
                                                            String templateJson, boolean isDownload){
        // The extra keys here must match the ones read in initData; dataJson and templateJson are
        // JSON strings that are parsed there with Gson.
        Intent intent = new Intent(activity, VerticalTemplatePreviewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("dataJson", dataJson);
        intent.putExtra("templateJson", templateJson);
        intent.putExtra("isDownload", isDownload);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vertical_template_preview;
    }

    @Override
    protected void setStatusBarTextColor() {
        BarUtils.setStatusBarLightMode(this,true);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        btn_action.setOnClickListener(this);
        ll_cal_rule.setOnClickListener(this);
        ll_dis_rule.setOnClickListener(this);
        iv_big.setOnClickListener(this);
        iv_small.setOnClickListener(this);
        // Holding the compare control shows the base image over the rebuilt page, and releasing or
        // cancelling hides it; returning true consumes ACTION_DOWN so the view keeps receiving the
        // later UP or CANCEL.
        ll_compare.setOnTouchListener((v, event)->{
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
        // path must be read first because the rules file and the base image path are both built
        // from it.
        path = getIntent().getStringExtra("path");
        distinguishData = GsonUtils.fromJson(getIntent().getStringExtra("dataJson"), DistinguishData.class);
        // The rules come from the template folder rather than the intent, and are turned back into
        // JSON only when a rules screen is opened.
        String rulesJson = FileIOUtils.readFile2String(path + "/rules.dat");
        imagePath = path + "/base_img.jpg";
        rulesData = GsonUtils.fromJson(rulesJson, RulesData.class);
        onLineTemplate = GsonUtils.fromJson(getIntent().getStringExtra("templateJson"), OnLineTemplate.class);
        isDownload = getIntent().getBooleanExtra("isDownload", false);
        // Button state mirrors doAction's success branch, so a template that is already downloaded
        // cannot be copied again.
        if (this.isDownload){
            this.btn_action.setText(R.string.downloaded);
            this.btn_action.setBackgroundResource(R.drawable.unclick_btn_bg);
            this.btn_action.setClickable(false);
            this.btn_action.setEnabled(false);
        } else {
            this.btn_action.setText(R.string.download);
            this.btn_action.setBackgroundResource(R.drawable.normal_btn_bg);
            this.btn_action.setClickable(true);
            this.btn_action.setEnabled(true);
        }
        Glide.with(this).load(imagePath).into(iv_show);

        // Runs after distinguishData is parsed, since the page size and every added view come from
        // it.
        this.loadIntoView();
    }

    private void loadIntoView(){
        // rl_content is sized to the recognized page in pixels so the absolute margins given to
        // each child match the source coordinates.
        baseWidth = distinguishData.getWidth();
        baseHeight = distinguishData.getHeight();
        baseContentWidth = baseWidth;
        baseContentHeight = baseHeight;
        rl_content.getLayoutParams().width = baseWidth;
        rl_content.getLayoutParams().height = baseHeight;

        // The table index j is passed on and stored in each view's tag; a table whose type is
        // neither of the two strings adds no views.
        for (int j=0; j<distinguishData.getTables().size();j++){
            if (distinguishData.getTables().get(j).getType().equals("table_with_line")){
                this. assembleTable(j, distinguishData.getTables().get(j));
            } else if (distinguishData.getTables().get(j).getType().equals("plain")) {
                assemblePlain(j, distinguishData.getTables().get(j));
            }
        }
    }

    /**
     * Zooms in by 1.2. The limit is checked before multiplying, so from 1 the scale climbs to 1.2
     * to the ninth, about 5.16, then about 6.19, after which further clicks do nothing.
     */
    private void enlarge(){
        if (scale > SCALE_MAX){
            return;
        }
        scale *= 1.2f;
        // View scaling does not change layout size, so the container size below is computed
        // separately from the tracked content size.
        rl_content.setScaleX(rl_content.getScaleX() * 1.2f);
        rl_content.setScaleY(rl_content.getScaleY() * 1.2f);
        baseContentWidth = (int) (baseContentWidth * 1.2f);
        baseContentHeight = (int) (baseContentHeight * 1.2f);

        FrameLayout.LayoutParams params;
        // The container stays at the unscaled page size until both scaled sides reach it; after
        // that it takes the scaled size so the scroll views can reach the whole enlarged page.
        if (baseContentWidth < baseWidth || baseContentHeight < baseHeight){
            params = new FrameLayout.LayoutParams(baseWidth, baseHeight);
        } else {
            params = new FrameLayout.LayoutParams(baseContentWidth, baseContentHeight);
        }
        // When the scaled page fits inside both scroll viewports it is centred; otherwise it is
        // pinned to the top-left so scrolling starts from the page origin.
        if (baseContentWidth <= hsv_scroller.getWidth() && baseContentHeight <= sv_scroller.getHeight()){
            params.gravity = Gravity.CENTER;
        } else {
            params.topMargin = 0;
            params.leftMargin = 0;
        }
        rl_base_content.setLayoutParams(params);
    }

    /**
     * Zooms out by 0.8 with the same checks as enlarge; from 1 the scale goes to 0.8, 0.64, 0.512
     * and then 0.4096, after which the lower limit stops further clicks.
     */
    private void narrow(){
        if (scale < SCALE_MIN){
            return;
        }
        scale *= 0.8f;
        rl_content.setScaleX(rl_content.getScaleX() * 0.8f);
        rl_content.setScaleY(rl_content.getScaleY() * 0.8f);

        baseContentWidth = (int) Math.floor(baseContentWidth * 0.8f);
        baseContentHeight = (int) Math.floor(baseContentHeight * 0.8f);
        FrameLayout.LayoutParams params;

        // Once the page is zoomed below its base size, the container keeps the base size while
        // rl_content shrinks visually inside it.
        if (baseContentWidth < baseWidth || baseContentHeight < baseHeight){
            params = new FrameLayout.LayoutParams(baseWidth, baseHeight);
        } else {
            params = new FrameLayout.LayoutParams(baseContentWidth, baseContentHeight);
        }
        if (baseContentWidth <= hsv_scroller.getWidth() && baseContentHeight <= sv_scroller.getHeight()){
            params.gravity = Gravity.CENTER;
        } else {
            params.topMargin = 0;
            params.leftMargin = 0;
        }
        rl_base_content.setLayoutParams(params);
    }

    /**
     * Adds one TextView per recognized line, placed at the line's left and top coordinates, with a
     * text size estimated from the average character width.
     */
    private void assemblePlain(int id, DistinguishData.Table table){
        for (int i=0;i<table.getLines().size();i++){
            // Position holds left at index 0, top at index 1 and right at index 2, as used for the
            // width and margins below.
            DistinguishData.Line line = table.getLines().get(i);
            //该行文字的宽
            int width = line.getPosition().get(2) - line.getPosition().get(0);
            //得到-的占比
            int hyphenNum = StringUtils.countStr(line.getText(), '-');
            //得到:的占比
            int colonNum = StringUtils.countStr(line.getText(), ':');
            //得到;的占比
            int semicolonNum = StringUtils.countStr(line.getText(), ';');
            //得到.的占比
            int dotNum = StringUtils.countStr(line.getText(), '.');
            //得到。的占比
            int cDotNum = StringUtils.countStr(line.getText(), '。');

            //平均每个文字的宽度
            float avgWidth = width * 1.0f / (line.getText().length() - (hyphenNum + colonNum + semicolonNum + dotNum + cDotNum) / 2);
            // The width estimate above counts each of the five punctuation marks as half a
            // character using integer division: "12:30" over 100 px gives 5 − 0 = 5 and 20 px per
            // character, and "a.b." over 90 px gives 4 − 1 = 3 and 30 px.
            float marginLeft = line.getPosition().get(0);
            float marginTop = line.getPosition().get(1);

            //创建一个TextView展示文字
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            // The tag records the table index, the kind "plain", the line index and the text, so
            // each added view can be traced back to its source entry.
            textView.setTag(new AssembleTag(id, "plain", i, line.getText()));
            textView.setText(line.getText());
            // The per-character width in pixels, converted to dp, becomes the text size, so the
            // font size follows the recognized glyph width.
            textView.setTextSize(DensityUtils.px2dp(avgWidth));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) marginLeft;
            params.topMargin = (int) marginTop;
            rl_content.addView(textView, params);
        }
    }

    /**
     * Adds one bordered TextView per table cell; a merged cell spans several rows or columns, and
     * its position and size are sums over the table's row heights and column widths.
     */
    private void assembleTable(int id, DistinguishData.Table table){
        int tableX = table.getPosition().get(0);
        int tableY = table.getPosition().get(1);
        List<Integer> rowHeights = table.getHeight_of_rows();
        List<Integer> colWidths = table.getWidth_of_cols();

        for (int i = 0; i < table.getTable_cells().size(); i++) {
            //单元格需要合并单元格，需要从Excel来思考
            DistinguishData.TableCell tableCell = table.getTable_cells().get(i);
            //先拿到当前单元格之前列的宽度之和（在表格大小是一样的前提下，可以理解成表格具体位置）
            int startX = 0;
            // The offset is the sum of all columns before start_col; with column widths 50, 80 and
            // 60 and start_col 2, it is 130, plus the table's left coordinate.
            for (int j = 0; j < tableCell.getStart_col(); j++) {
                startX += colWidths.get(j);
            }
            //需要加上表格的位置
            int surLeftWidth = tableX + startX;

            //先拿到当前单元格之前行的高度（在表格大小是一样的前提下，可以理解成表格具体位置）
            int startY = 0;
            for (int j = 0; j < tableCell.getStart_row(); j++) {
                startY += rowHeights.get(j);
            }
            //需要加上表格的位置
            int surTopHeight = tableY + startY;

            //先拿到当前单元格的宽度，注意是合并后的，例如：start_col=1,end_col=2,合并后的宽度就是1列、2列宽度之和
            int cellWidth = 0;
            // The span includes end_col, so start_col 1 and end_col 2 with the widths above give
            // 80 + 60 = 140; an index past the list size throws IndexOutOfBoundsException.
            for (int j = tableCell.getStart_col(); j < tableCell.getEnd_col() + 1; j++) {
                cellWidth += colWidths.get(j);
            }

            //先拿到当前单元格的高度，同上理可得
            int cellHeight = 0;
            for (int j = tableCell.getStart_row(); j < tableCell.getEnd_row() + 1; j++) {
                cellHeight += rowHeights.get(j);
            }

            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setText(tableCell.getText());
            textView.setTag(new AssembleTag(id, "table", i, tableCell.getText()));
            // Table text uses a fixed small size rather than the estimate used for plain lines.
            textView.setTextSize(4);
            textView.setBackgroundResource(R.drawable.linear_border);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
            layoutParams.leftMargin = surLeftWidth;
            layoutParams.topMargin = surTopHeight;
            rl_content.addView(textView, layoutParams);
        }
    }

    /**
     * Copies the whole template folder to TEMPLATE_PATH/category_name/unName/unzip_name under the
     * external files directory. On success it locks the button the same way initData does; on
     * failure the button stays enabled so the copy can be retried.
     */
    private void doAction(){
        if (isDownload){
            return;
        }
        boolean isOk = FileUtils.copy(path, getExternalFilesDir(Constant.TEMPLATE_PATH).getAbsolutePath() + "/"
                    + onLineTemplate.getCategory_name() + "/" + onLineTemplate.getUnName() + "/" +
                    onLineTemplate.getUnzip_name());
        if (isOk){
            this.btn_action.setText(R.string.downloaded);
            this.btn_action.setBackgroundResource(R.drawable.unclick_btn_bg);
            this.btn_action.setClickable(false);
            this.btn_action.setEnabled(false);
            XToastUtils.toast(R.string.download_finish);
        } else {
            XToastUtils.toast(R.string.download_error);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.btn_action: {
                doAction();
                break;
            }
            case R.id.ll_cal_rule: {
                // Both rule buttons open the same list screen with the current recognition data
                // and rules as JSON; they differ only in the third argument, 1 here and 2 below.
                TemplateRulesListActivity.startTemplateRulesListActivity(this, false, 1,
                        GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData), 1);
                break;
            }
            case R.id.ll_dis_rule: {
                TemplateRulesListActivity.startTemplateRulesListActivity(this, false, 2,
                        GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData), 1);
                break;
            }
            case R.id.iv_big: {
                enlarge();
                break;
            }
            case R.id.iv_small: {
                narrow();
                break;
            }
        }
    }
}
