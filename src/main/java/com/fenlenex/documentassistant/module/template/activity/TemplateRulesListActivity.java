/*
 * Lists one family of template rules passed in as JSON: calculate, distinguish or extract, chosen
 * by type 1, 2 or 3. initData decodes the intent extras, copies the chosen rule list into
 * TempBothAll rows for RulesAdapter and sets the empty view; initListener then wires row taps. In
 * read-only mode a tap opens the vertical or horizontal detail screen, and in edit mode a bottom
 * sheet offers preview, delete or cancel. Changes go into rulesData, which setResultData sends
 * back to the caller as JSON when leaving.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.bean.DistinguishData;
import com.fenlenex.documentassistant.bean.RulesData;
import com.fenlenex.documentassistant.bean.TempBothAll;
import com.fenlenex.documentassistant.module.template.adapter.RulesAdapter;
import com.fenlenex.documentassistant.widget.dialog.DeleteComfirmDialog;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;

import java.util.ArrayList;
import java.util.List;

public class TemplateRulesListActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rlv_data)
    RecyclerView rlv_data;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;

    /**
     * Display rows kept index-aligned with the rule list in rulesData that type selects; edits and
     * deletes update both at the same position.
     */
    List<TempBothAll> tempBothAlls;
    RulesAdapter rulesAdapter;
    /**
     * 1 selects calculate rules and 2 distinguish rules; in the tap and delete paths any other
     * value means extract rules, but initData only builds an adapter for 1, 2 and 3.
     */
    int type;
    /**
     * Defaults to true; initData overwrites it from the isEdit extra, which also falls back to
     * true when absent.
     */
    boolean isEdit = true;
    DistinguishData distinguishData;
    RulesData rulesData;

    /**
     * Request code used only when a calculate rule is previewed in edit mode; onActivityResult
     * matches on it to take back the edited rule.
     */
    private static final int EDIT_RULES = 1;

    /**
     * Both rule payloads travel as JSON strings; the caller later receives RESULT_OK with the
     * updated rules under backData for requestCode.
     */
    public static void startTemplateRulesListActivity(Activity activity,boolean isEdit,int type,String distinguishData,String rulesData,int requestCode){
        Intent intent = new Intent(activity, TemplateRulesListActivity.class);
        intent.putExtra("data",distinguishData);
        intent.putExtra("isEdit",isEdit);
        intent.putExtra("rules",rulesData);
        intent.putExtra("type",type);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void setStatusBarTextColor() {
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        // Dereferences rulesAdapter, which initData creates, so initData must have run before
        // this.
        rulesAdapter.setOnItemClickListener(new RulesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Read-only mode: the detail screen is chosen by distinguishData.isVertical() and
                // is started without expecting a result, so nothing flows back.
                if (!isEdit){
                    if (type == 1) {
                        if (distinguishData.isVertical()) {
                            VerticalRulesDetailActivity.startVerticalRulesDetailActivity(TemplateRulesListActivity.this, type, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData.getCalculateRules().get(position)));
                        } else {
                            HorzontialRulesDetailActivity.startHorzontialRulesDetailActivity(TemplateRulesListActivity.this, type, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData.getCalculateRules().get(position)));
                        }
                    } else if (type == 2) {
                        if (distinguishData.isVertical()) {
                            VerticalRulesDetailActivity.startVerticalRulesDetailActivity(TemplateRulesListActivity.this, type, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData.getDistinguishRules().get(position)));
                        } else {
                            HorzontialRulesDetailActivity.startHorzontialRulesDetailActivity(TemplateRulesListActivity.this, type, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData.getDistinguishRules().get(position)));
                        }
                    } else {
                        if (distinguishData.isVertical()) {
                            VerticalRulesDetailActivity.startVerticalRulesDetailActivity(TemplateRulesListActivity.this, type, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData.getExtractRules().get(position)));
                        } else {
                            HorzontialRulesDetailActivity.startHorzontialRulesDetailActivity(TemplateRulesListActivity.this, type, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData.getExtractRules().get(position)));
                        }
                    }
                }else {
                    // Edit mode: each tap builds a fresh bottom sheet whose handlers capture this
                    // row's position.
                    BottomSheet bottomSheet=new BottomSheet(TemplateRulesListActivity.this);
                    View view = LayoutInflater.from(TemplateRulesListActivity.this).inflate(R.layout.dialog_show_or_delete,null,false);
                    bottomSheet.setContentView(view);
                    view.findViewById(R.id.tv_preview).setOnClickListener(v -> {
                        if (type == 1) {
                            if (distinguishData.isVertical()) {
                                // Only calculate rules are opened for a result, carrying the
                                // position so the edited rule can be put back in place; the other
                                // types open for viewing only.
                                VerticalRulesDetailActivity.startVerticalRulesDetailActivityForResult(TemplateRulesListActivity.this, type, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData.getCalculateRules().get(position)),EDIT_RULES,position);
                            } else {
                                HorzontialRulesDetailActivity.starHorzontialRulesDetailActivityForResult(TemplateRulesListActivity.this, type, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData.getCalculateRules().get(position)),EDIT_RULES,position);
                            }
                        } else if (type == 2) {
                            if (distinguishData.isVertical()) {
                                VerticalRulesDetailActivity.startVerticalRulesDetailActivity(TemplateRulesListActivity.this, type, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData.getDistinguishRules().get(position)));
                            } else {
                                HorzontialRulesDetailActivity.startHorzontialRulesDetailActivity(TemplateRulesListActivity.this, type, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData.getDistinguishRules().get(position)));
                            }
                        } else {
                            if (distinguishData.isVertical()) {
                                VerticalRulesDetailActivity.startVerticalRulesDetailActivity(TemplateRulesListActivity.this, type, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData.getExtractRules().get(position)));
                            } else {
                                HorzontialRulesDetailActivity.startHorzontialRulesDetailActivity(TemplateRulesListActivity.this, type, GsonUtils.toJson(distinguishData), GsonUtils.toJson(rulesData.getExtractRules().get(position)));
                            }
                        }

                        bottomSheet.dismiss();
                    });

                    view.findViewById(R.id.tv_delete).setOnClickListener(v -> {
                        // The rule is removed only after the confirm dialog's positive button,
                        // from both the rows and rulesData at the same index; removing from one
                        // list alone would shift later rows out of line with their rules.
                        DeleteComfirmDialog.init(getResources().getString(R.string.delete_rules_confirm))
                                .setOnPositiveClickListener(new DeleteComfirmDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(DialogFragment dialogFragment) {
                                        tempBothAlls.remove(position);
                                        if (type == 1) {
                                            rulesData.getCalculateRules().remove(position);
                                        }else if (type == 2){
                                            rulesData.getDistinguishRules().remove(position);
                                        }else {
                                            rulesData.getExtractRules().remove(position);
                                        }
                                        rulesAdapter.setCalculateRules(tempBothAlls);
                                        // Shows the empty view once the last row is gone; deleting
                                        // position 0 from a one-item list leaves size 0 here.
                                        if (tempBothAlls.size() <= 0) {
                                            ll_no_data.setVisibility(View.VISIBLE);
                                        }
                                        dialogFragment.dismiss();
                                        bottomSheet.dismiss();
                                    }
                                })
                                .show(getSupportFragmentManager(), "");
                    });
                    view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                        bottomSheet.dismiss();
                    });
                    bottomSheet.show();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The rulesData null checks below keep a missing or empty rules payload from breaking the
        // list building; the list is then simply empty.
        String dataJson = getIntent().getStringExtra("data");
        isEdit = getIntent().getBooleanExtra("isEdit", true);
        distinguishData = GsonUtils.fromJson(dataJson,DistinguishData.class);
        rulesData = GsonUtils.fromJson(getIntent().getStringExtra("rules"), RulesData.class);
        //计算、区分、提取
        type = getIntent().getIntExtra("type", 1);

        tempBothAlls = new ArrayList<>();
        // Calculate and distinguish rows carry name, description and the rule's own type, with the
        // flag true only for calculate rows; extract rows get just a title, an empty description,
        // false and type -1.
        if (type == 1) {
            tv_title.setText(R.string.cal_rules_list);
            if (rulesData!=null) {
                if (rulesData.getCalculateRules()!=null) {
                    for (int i = 0; i < rulesData.getCalculateRules().size(); i++) {
                        tempBothAlls.add(new TempBothAll(rulesData.getCalculateRules().get(i).getName(), rulesData.getCalculateRules().get(i).getDesc(), true, rulesData.getCalculateRules().get(i).getType()));
                    }
                }
            }
            rulesAdapter = new RulesAdapter(tempBothAlls);
        }else if (type == 2){
            tv_title.setText(R.string.dis_rules_list);
            if (rulesData!=null) {
                if (rulesData.getDistinguishRules()!=null) {
                    for (int i = 0; i < rulesData.getDistinguishRules().size(); i++) {
                        tempBothAlls.add(new TempBothAll(rulesData.getDistinguishRules().get(i).getName(), rulesData.getDistinguishRules().get(i).getDesc(), false, rulesData.getDistinguishRules().get(i).getType()));
                    }
                }
            }
            rulesAdapter = new RulesAdapter(tempBothAlls);
        }else if (type == 3){
            tv_title.setText(R.string.get_data_list);
            if (rulesData!=null) {
                if (rulesData.getExtractRules()!=null) {
                    for (int i = 0; i < rulesData.getExtractRules().size(); i++) {
                        tempBothAlls.add(new TempBothAll(rulesData.getExtractRules().get(i).getTitle(), "", false,-1));
                    }
                }
            }
            rulesAdapter = new RulesAdapter(tempBothAlls);
        }
        rlv_data.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rlv_data.setAdapter(rulesAdapter);
        // Visibility is set both ways here because it depends entirely on the incoming data.
        if (tempBothAlls.size() <= 0) {
            ll_no_data.setVisibility(View.VISIBLE);
        } else {
            ll_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                setResultData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Accepts only the calculate-rule edit result; pos is -1 when the extra is missing, and
        // then nothing changes. For pos 2, the third calculate rule and the third row are both
        // replaced and the adapter is refreshed.
        if (requestCode == EDIT_RULES && resultCode == RESULT_OK){
            String backData = data.getStringExtra("backData");
            int pos = data.getIntExtra("pos",-1);

            if (pos != -1) {
                RulesData.CalculateRule callRule = GsonUtils.fromJson(backData, RulesData.CalculateRule.class);
                rulesData.getCalculateRules().set(pos,callRule);
                tempBothAlls.set(pos, new TempBothAll(callRule.getName(), callRule.getDesc(), true, callRule.getType()));
                rulesAdapter.setCalculateRules(tempBothAlls);
            }
        }
    }

    /**
     * Does not call super, so the back key always goes through setResultData, which finishes the
     * screen after setting the result.
     */
    @Override
    public void onBackPressed() {
        setResultData();
    }

    /**
     * Returns the full rulesData, including deletions and edits made here, as JSON under backData
     * with RESULT_OK, even when nothing changed.
     */
    private void setResultData(){
        Intent intent = new Intent();
        intent.putExtra("backData",GsonUtils.toJson(rulesData));
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_template_rules_list;
    }
}
