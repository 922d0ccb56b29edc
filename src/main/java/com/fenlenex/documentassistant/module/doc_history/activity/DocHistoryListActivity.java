/*
 * Lists saved document folders from the app's external data directory, opens one in a vertical or
 * horizontal viewer, and deletes folders either one at a time from a swipe menu or in bulk through
 * an edit mode. loadData builds docList and hands it to HistoryDocAdapter, so it becomes the
 * adapter's own list; every removal from it is followed by setDocDataList to redraw and clear the
 * selection. changeModel switches the adapter, the list's slide behaviour and the animated bottom
 * bar together, so the three stay in step.
 */
package com.fenlenex.documentassistant.module.doc_history.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.bean.DistinguishData;
import com.fenlenex.documentassistant.module.distinguish.activity.HorzontialDistinguishDataActivity;
import com.fenlenex.documentassistant.module.distinguish.activity.VerticalDistinguishDataActivity;
import com.fenlenex.documentassistant.module.doc_history.adapter.HistoryDocAdapter;
import com.fenlenex.documentassistant.utils.Constant;
import com.fenlenex.documentassistant.utils.XToastUtils;
import com.fenlenex.documentassistant.widget.SlideRecyclerView;
import com.fenlenex.documentassistant.widget.dialog.DeleteComfirmDialog;

import java.io.File;
import java.util.ArrayList;

public class DocHistoryListActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.tv_edit)
    TextView tv_edit;

    @BindView(R.id.rlv_data)
    SlideRecyclerView rlv_data;

    @BindView(R.id.rl_bottom_view)
    RelativeLayout rl_bottom_view;
    @BindView(R.id.tv_select_all)
    TextView tv_select_all;
    @BindView(R.id.iv_delete)
    ImageView iv_delete;

    HistoryDocAdapter historyDocAdapter;
    /**
     * Second-level folders found by loadData. After setDocDataList the adapter holds this same
     * list object, so a remove here changes the adapter's data and needs setDocDataList before the
     * rows show it.
     */
    ArrayList<File> docList;
    // 无历史数据
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;

    /**
     * Static launcher that passes no extras, because the page reads everything from storage.
     */
    public static void startDocHistoryListActivity(Activity activity) {
        ActivityUtils.startActivity(activity, DocHistoryListActivity.class);
    }

    @Override
    protected void setStatusBarTextColor() {
        // Light mode asks for dark status bar icons.
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    protected void initListener() {
        // Back and edit taps are handled by this activity's onClick. historyDocAdapter is used
        // here, so initData must already have created it.
        iv_back.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        historyDocAdapter.setOnItemClickListener(new HistoryDocAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(File docData) {
                // Each document folder keeps its recognized data as JSON in data.dat, and the
                // orientation flag chooses the viewer. A missing, empty or unreadable file only
                // gets a toast.
                String s = FileIOUtils.readFile2String(docData.getAbsolutePath() + "/data.dat");
                DistinguishData distinguishData;
                try {
                    distinguishData = GsonUtils.fromJson(s, DistinguishData.class);
                } catch (Exception e) {
                    distinguishData = null;
                }
                if (distinguishData == null) {
                    XToastUtils.toast(R.string.data_error);
                    return;
                }
                if (distinguishData.isVertical()) {
                    VerticalDistinguishDataActivity.startVerticalDistinguishDataActivity(DocHistoryListActivity.this, s, docData.getAbsolutePath());
                } else {
                    HorzontialDistinguishDataActivity.startHorzontialDistinguishDataActivity(DocHistoryListActivity.this, s, docData.getAbsolutePath());
                }

            }

            @Override
            public void onCancleClick() {
                rlv_data.closeMenu();
            }

            @Override
            public void onDeleteClick(File docData) {
                // Swipe-menu delete: after confirmation it removes the parent of the listed
                // folder, which is the top-level folder scanned by loadData, then drops the entry
                // and redraws.
                DeleteComfirmDialog.init(getResources().getString(R.string.is_delete_sure))
                        .setOnPositiveClickListener(new DeleteComfirmDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick(DialogFragment fragment) {

                                FileUtils.delete(docData.getParentFile());
                                docList.remove(docData);
                                if (docList.size() <= 0) {
                                    ll_no_data.setVisibility(View.VISIBLE);
                                } else {
                                    ll_no_data.setVisibility(View.GONE);
                                }

                                // Re-setting the list redraws the rows and clears any selection;
                                // closeMenu then hides the swipe menu that held the delete button.
                                historyDocAdapter.setDocDataList(docList);
                                rlv_data.closeMenu();
                                fragment.dismiss();
                            }
                        }).show(getSupportFragmentManager(), "");

            }

            @Override
            public void isSelectedAll(boolean isAll) {
                // The adapter calls this after each row toggle in delete mode, so the bar label
                // reads cancel only while every row is selected.
                if (isAll) {
                    tv_select_all.setText(R.string.cancel);
                } else {
                    tv_select_all.setText(R.string.select_all);

                }
            }
        });
        tv_select_all.setOnClickListener(view -> {
            // isSelectedAll compares list sizes, so with an empty list it is true and a tap only
            // resets the label to select all.
            if (historyDocAdapter.isSelectedAll()) {
                historyDocAdapter.unselectAll();
                tv_select_all.setText(R.string.select_all);
            } else {
                historyDocAdapter.selectAll();
                tv_select_all.setText(R.string.cancel);
            }

        });
        iv_delete.setOnClickListener(view -> {
            // A bulk delete needs at least one selected row; otherwise only a toast is shown.
            if (historyDocAdapter.getSelectedDocDataList() == null || historyDocAdapter.getSelectedDocDataList().size() <= 0) {
                XToastUtils.toast(R.string.select_want_del_data);
                return;
            }
            DeleteComfirmDialog.init(getResources().getString(R.string.is_delete_sure))
                    .setOnPositiveClickListener(new DeleteComfirmDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick(DialogFragment fragment) {

                            // For each selected entry, its parent folder is deleted from disk and
                            // the entry is removed from docList; the selected list itself is not
                            // changed inside the loop.
                            for (int i = historyDocAdapter.getSelectedDocDataList().size() - 1; i >= 0; i--) {
                                FileUtils.delete(historyDocAdapter.getSelectedDocDataList().get(i).getParentFile());
                                docList.remove(historyDocAdapter.getSelectedDocDataList().get(i));
                            }
                            if (docList.size() <= 0) {
                                ll_no_data.setVisibility(View.VISIBLE);
                            } else {
                                ll_no_data.setVisibility(View.GONE);
                            }

                            // setDocDataList clears the selection, and changeModel flips the edit
                            // mode, which slides the bottom bar away when it was in delete mode.
                            historyDocAdapter.setDocDataList(docList);
                            changeModel();
                            fragment.dismiss();

                        }
                    }).show(getSupportFragmentManager(), "");

        });
    }

    @Override
    protected void initData() {
        // The adapter must exist before loadData hands it the list, and before initListener
        // registers on it.
        rlv_data.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        historyDocAdapter = new HistoryDocAdapter();
        rlv_data.setAdapter(historyDocAdapter);


        loadData();
    }

    /**
     * Scans each folder directly under the data directory and keeps its subfolder only when there
     * is exactly one. Example: a top-level folder A containing only Report lists Report, while a
     * folder with zero or two subfolders is not listed.
     */
    private void loadData() {
        //遍历文件夹
        File[] listFiles = getExternalFilesDir(Constant.DATA_PATH).listFiles(file -> file.isDirectory());
        docList = new ArrayList<>();

        for (int i = 0; i < listFiles.length; i++) {
            File[] files = listFiles[i].listFiles(item -> {
                return item.isDirectory();
            });

            // 此为获取到的列表目录
            if (files != null && files.length == 1) {
                docList.add(files[0]);
            }
        }

        if (docList.size() <= 0) {
            ll_no_data.setVisibility(View.VISIBLE);
        } else {
            ll_no_data.setVisibility(View.GONE);
        }

        historyDocAdapter.setDocDataList(docList);
    }

    @Override
    public void onClick(View view) {
        // Back closes the page; edit toggles delete mode.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit:
                changeModel();
                break;
            default:
                break;
        }
    }

    /**
     * Entering delete mode closes any open swipe menu and disables swiping, so row taps select
     * rows instead of opening them; leaving re-enables swiping. In both directions
     * changeModel(boolean) clears the adapter's selection, and the bottom bar is animated in or
     * out.
     */
    final void changeModel() {
        if (historyDocAdapter.isDeleteModel()) {
            tv_edit.setText(R.string.edit);
            rlv_data.setSlide(true);
            historyDocAdapter.changeModel(false);
            bottomViewAnimation(false);
        } else {
            rlv_data.closeMenu();
            rlv_data.setSlide(false);
            tv_edit.setText(R.string.exit);
            historyDocAdapter.changeModel(true);

            bottomViewAnimation(true);
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_doc_history_list;
    }

    /**
     * Slides the bottom bar by animating its bottom margin over 300 ms: from -55dp to 0 to reveal
     * it, and from 0 to -55dp to hide it. Each frame writes the new margin back through
     * setLayoutParams so the layout is redone. The cast requires the bar's parent to be a
     * LinearLayout.
     */
    private void bottomViewAnimation(boolean isDeleteModel) {
        ValueAnimator rate;

        if (isDeleteModel) {
            rate = ValueAnimator.ofInt(ConvertUtils.dp2px(-55), 0);
        } else {
            rate = ValueAnimator.ofInt(0, ConvertUtils.dp2px(-55));
        }

        rate.setDuration(300);
        rate.setInterpolator(new AccelerateDecelerateInterpolator());
        //监听动画过程，返回当前动画进度的值
        rate.addUpdateListener(animation -> {
            //获取当前的下边距值(像素)
            int currentValue = (int) animation.getAnimatedValue();
            // 设置底部视图的下边距
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rl_bottom_view.getLayoutParams();

            linearParams.bottomMargin = currentValue;
            rl_bottom_view.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件

        });
        rate.start();
    }
}
