/*
 * Shows the user's usage log as a paged list, with pull-to-refresh and load-more driven by the
 * refresh layout. The first page is requested once from initData with the load dialog.
 * Pull-to-refresh resets the page counter and the accumulated list and asks for page 1 again,
 * while load-more asks for the next page and appends it. loadData and the listener share
 * currentPage and the list, and the adapter receives the whole list after each successful page.
 */
package com.fenlenex.documentassistant.module.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.bean.UseLogDataBean;
import com.fenlenex.documentassistant.module.personal.adapter.UseLogListAdapter;
import com.fenlenex.documentassistant.net.api.UseLogListApi;
import com.fenlenex.documentassistant.net.bean.HttpData;
import com.fenlenex.documentassistant.utils.XToastUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UseLogListActivity extends BaseActivity {

    /**
     * Opens this screen from the given activity; the intent carries no extras.
     */
    public static void startUseLogListActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UseLogListActivity.class));
    }

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.srf_refresh)
    SmartRefreshLayout srf_refresh;
    @BindView(R.id.rlv_data)
    RecyclerView rlv_data;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;

    /* 当前页码值 */
    private int currentPage = 0;

    private UseLogListAdapter useLogListAdapter;
    /**
     * Entries received since the last refresh, in order; only onRefresh clears it, and the whole
     * list is handed to the adapter on each success.
     */
    private ArrayList<UseLogDataBean> useLogDataBeanArrayList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_use_log_list;
    }

    @Override
    protected void setStatusBarTextColor() {
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        // Both gesture callbacks pass false, so progress shows only in the layout's own header or
        // footer.
        srf_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset to 0 so that loadData's increment asks for page 1; clearing first keeps
                // page 1 from being appended after the old entries.
                currentPage = 0;
                useLogDataBeanArrayList.clear();
                loadData(false);
            }
        });
    }

    @Override
    protected void initData() {
        // The list must exist before the first loadData call below and before any refresh clears
        // it.
        useLogDataBeanArrayList = new ArrayList<>();

        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        classicsHeader.setAccentColor(Color.parseColor("#333333"));
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        classicsFooter.setAccentColor(Color.parseColor("#333333"));
        srf_refresh.setRefreshHeader(classicsHeader);
        srf_refresh.setRefreshFooter(classicsFooter);

        useLogListAdapter = new UseLogListAdapter();
        rlv_data.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rlv_data.setAdapter(useLogListAdapter);

        // Unlike OrderListActivity, there is no onResume reload; the list loads once here, so
        // returning to this screen keeps the pages already shown.
        currentPage = 0;
        loadData(true);
    }

    private void loadData(boolean isShowDialog) {
        // The page is incremented before the request and taken back if the request fails, so a
        // retried load-more (or one after a failed refresh) asks for the failed page again.
        currentPage += 1;

        // The page number is fixed into the request as it is built, so later changes to
        // currentPage do not touch the call in flight.
        EasyHttp.post(this)
                .api(new UseLogListApi().setPage(currentPage))
                .request(new OnHttpListener<HttpData<List<UseLogDataBean>>>() {
                    @Override
                    public void onStart(Call call) {
                        // The dialog is tied to the flag, so only the initData load shows it;
                        // onEnd dismisses it under the same test.
                        if (isShowDialog) {
                            getLoadDialog().show();
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<List<UseLogDataBean>> result) {
                        // Appends, then passes the whole list; after a load-more of page 3 the
                        // adapter holds pages 1 to 3.
                        useLogDataBeanArrayList.addAll(result.getData());

                        useLogListAdapter.setUseLogDataBeanList(useLogDataBeanArrayList);

                        // Only the running gesture's indicator is closed; for the initData load
                        // neither check is true.
                        if (srf_refresh.isLoading()) {
                            srf_refresh.finishLoadMore(true);
                        }
                        if (srf_refresh.isRefreshing()) {
                            srf_refresh.finishRefresh(true);
                        }
                        // A page holds at most 10 entries. A page of 4 ends load-more. Exactly 10
                        // keeps it on, and if the following page is then empty, that page turns it
                        // off.
                        if (result.getData().size() < 10) {
                            srf_refresh.setNoMoreData(true);
                        } else {
                            srf_refresh.setNoMoreData(false);
                        }

                        // Tested on the accumulated list, so the empty view shows only when page 1
                        // returned nothing.
                        if (useLogDataBeanArrayList.size() <= 0) {
                            ll_no_data.setVisibility(View.VISIBLE);
                        } else {
                            ll_no_data.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failure during a gesture closes that gesture's indicator as failed;
                        // only the initData load, which runs outside any gesture, toasts the
                        // error.
                        currentPage -= 1;
                        if (srf_refresh.isLoading() || srf_refresh.isRefreshing()) {
                            if (srf_refresh.isLoading()) {
                                srf_refresh.finishLoadMore(false);
                            } else {
                                srf_refresh.finishRefresh(false);
                            }
                        } else {
                            XToastUtils.toast(e.getMessage());
                        }
                    }

                    @Override
                    public void onEnd(Call call) {
                        if (isShowDialog) {
                            getLoadDialog().dismiss();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so it is the only case.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
