/*
 * Shows a paged, pull-to-refresh list of activity entries fetched from the server. initData sets
 * up the list, the refresh header and footer and the adapter, then requests the first page with a
 * progress dialog. initListener wires the back button and the refresh layout, whose pull-down and
 * pull-up callbacks call loadData again without the dialog. currentPage and
 * activitysDataBeanArrayList are shared by all these paths: each successful response is appended
 * to the list, and the whole list is handed to the adapter again. The empty-state view depends on
 * the accumulated list, not on the last page.
 */
package com.fenlenex.documentassistant.module.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.bean.ActivitysDataBean;
import com.fenlenex.documentassistant.module.personal.adapter.ActiveListAdapter;
import com.fenlenex.documentassistant.net.api.ActiveListApi;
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

public class ActiveListActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.srf_refresh)
    SmartRefreshLayout srf_refresh;
    @BindView(R.id.rlv_data)
    RecyclerView rlv_data;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;

    /**
     * Holds every item from page 1 up to currentPage. Only onRefresh clears it, and it is passed
     * whole to the adapter after each successful page.
     */
    private ArrayList<ActivitysDataBean> activitysDataBeanArrayList;

    private ActiveListAdapter activeListAdapter;

    public static void startActiveListActivity(Activity activity){
        Intent intent = new Intent(activity,ActiveListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_active_list;
    }

    @Override
    protected void setStatusBarTextColor() {
        BarUtils.setStatusBarLightMode(this,false);
    }

    /**
     * Uses activeListAdapter, which is created in initData, so this must run after initData or the
     * call below throws NullPointerException.
     */
    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);

        activeListAdapter.setOnItemClickListener(new ActiveListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ActivitysDataBean activitysDataBean) {

            }
        });

        srf_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset to 0 so that loadData's pre-increment asks for page 1 again. The old items
                // are dropped before the request so that the new first page is not appended after
                // them.
                currentPage = 0;
                activitysDataBeanArrayList.clear();
                loadData(false);
            }
        });
    }

    @Override
    protected void initData() {
        // The list must exist before loadData runs, because onSucceed appends to it.
        activitysDataBeanArrayList = new ArrayList<>();

        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        classicsHeader.setAccentColor(Color.parseColor("#333333"));
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        classicsFooter.setAccentColor(Color.parseColor("#333333"));
        srf_refresh.setRefreshHeader(classicsHeader);
        srf_refresh.setRefreshFooter(classicsFooter);

        activeListAdapter = new ActiveListAdapter();
        rlv_data.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        rlv_data.setAdapter(activeListAdapter);

        // Only this first load passes true, so it is the only load that blocks with the load
        // dialog; refresh and load-more rely on the layout's own header and footer.
        currentPage = 0;
        loadData(true);
    }

    /**
     * Holds the last page number requested; 0 means no page has been requested since the list was
     * last emptied.
     */
    private int currentPage = 0;
    /**
     * Pages are 1-based: the counter is incremented before the request, so the first call sends
     * page 1. The increment is undone on failure, so the next try asks for the failed page again.
     */
    private void loadData(boolean isShowProgress){
        currentPage++;
        EasyHttp.post(this)
                .api(new ActiveListApi()
                        .setPage(currentPage))
                .request(new OnHttpListener<HttpData<List<ActivitysDataBean>>>() {
                    @Override
                    public void onStart(Call call) {
                        // onStart and onEnd show and dismiss the dialog as a pair, and only for
                        // loads that asked for it.
                        if(isShowProgress){
                            getLoadDialog().show();
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<List<ActivitysDataBean>> result) {
                        activitysDataBeanArrayList.addAll(result.getData());
                        activeListAdapter.setActivitysDataBeanList(activitysDataBeanArrayList);

                        // The same callback serves the initial load, a refresh and a load-more, so
                        // each finish call is guarded and only the gesture in progress is ended.
                        if(srf_refresh.isLoading()){
                            srf_refresh.finishLoadMore(true);
                        }
                        if(srf_refresh.isRefreshing()){
                            srf_refresh.finishRefresh(true);
                        }
                        // A page shorter than 10 items counts as the last one. For example, 7
                        // items turns load-more off, while exactly 10 leaves it on; the next pull
                        // then returns an empty page and turns it off.
                        if(result.getData().size() < 10){
                            srf_refresh.setNoMoreData(true);
                        }else{
                            srf_refresh.setNoMoreData(false);
                        }

                        // This checks the accumulated list, so an empty later page leaves the
                        // earlier items visible.
                        if(activitysDataBeanArrayList.size() > 0){
                            ll_no_data.setVisibility(View.GONE);
                        }else{
                            ll_no_data.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        currentPage--;
                        // During a gesture, a failure is reported by ending that gesture
                        // unsuccessfully, with load-more checked first. Only a load outside any
                        // gesture, such as the initial one, toasts the exception message.
                        if(srf_refresh.isLoading() || srf_refresh.isRefreshing()){
                            if(srf_refresh.isLoading()){
                                srf_refresh.finishLoadMore(false);
                            }else{
                                srf_refresh.finishRefresh(false);
                            }
                        }else{
                            XToastUtils.toast(e.getMessage());
                        }
                    }

                    @Override
                    public void onEnd(Call call) {
                        if(isShowProgress){
                            getLoadDialog().dismiss();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
