/*
 * Shows the user's orders as a paged list, plus a count figure that comes from a separate request,
 * with pull-to-refresh and load-more driven by the refresh layout. Each time the screen resumes,
 * and on each pull-to-refresh, the page counter and the accumulated list are reset and both the
 * count and page 1 are requested. Load-more asks for the next page and appends it to the same
 * list. loadData and the listener callbacks share currentPage and orders, and the adapter is
 * handed the whole accumulated list after every successful page.
 */
package com.fenlenex.documentassistant.module.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.bean.DistinguishCountData;
import com.fenlenex.documentassistant.bean.OrderDataBean;
import com.fenlenex.documentassistant.module.personal.adapter.OrderListAdapter;
import com.fenlenex.documentassistant.net.api.GetDistinguishCountApi;
import com.fenlenex.documentassistant.net.api.GetOrdersApi;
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

public class OrderListActivity extends BaseActivity {

    /**
     * Opens this screen from the given activity; no extras are put on the intent.
     */
    public static void startOrderListActivity(Activity activity) {
        activity.startActivity(new Intent(activity, OrderListActivity.class));
    }

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.srf_refresh)
    SmartRefreshLayout srf_refresh;
    @BindView(R.id.rlv_data)
    RecyclerView rlv_data;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;

    @BindView(R.id.btn_buy)
    Button btn_buy;

    /* 当前页码值 */
    private int currentPage = 0;

    /**
     * Every order received since the last reset, in arrival order; onResume and onRefresh call
     * clear() on it, so it has to exist before either runs.
     */
    private ArrayList<OrderDataBean> orders;
    /**
     * Created once in initData and given the full accumulated list after each successful page, not
     * just the new items.
     */
    private OrderListAdapter orderListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void setStatusBarTextColor() {
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);

        // The layout calls onLoadMore when the user pulls up at the end of the list and onRefresh
        // when pulling down; both pass false, so progress shows only in the layout's own header or
        // footer, not in the load dialog.
        srf_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset to 0 because loadData increments before building the request, so the
                // refresh asks for page 1; clearing first keeps page 1 from being appended after
                // the old pages.
                currentPage = 0;
                orders.clear();
                loadCountData();
                loadData(false);
            }
        });

        btn_buy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        orders = new ArrayList<>();

        // Header and footer get the same accent color, so the pull-down and pull-up indicators
        // match.
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        classicsHeader.setAccentColor(Color.parseColor("#333333"));
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        classicsFooter.setAccentColor(Color.parseColor("#333333"));
        srf_refresh.setRefreshHeader(classicsHeader);
        srf_refresh.setRefreshFooter(classicsFooter);

        rlv_data.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        orderListAdapter = new OrderListAdapter();
        rlv_data.setAdapter(orderListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, for example after coming back from the screen
        // opened by btn_buy, so the count and the list are rebuilt from page 1. Passing true shows
        // the load dialog for this first page only.
        currentPage = 0;
        orders.clear();

        loadCountData();
        loadData(true);
    }

    private void loadCountData() {
        // Fills tv_count; on failure it shows "--" instead of leaving an earlier value on screen.
        EasyHttp.post(this)
                .api(GetDistinguishCountApi.class)
                .request(new OnHttpListener<HttpData<DistinguishCountData>>() {
                    @Override
                    public void onSucceed(HttpData<DistinguishCountData> result) {
                        // The value from getUn_use_count is turned into text by string
                        // concatenation before it is set.
                        tv_count.setText("" + result.getData().getUn_use_count());
                    }

                    @Override
                    public void onFail(Exception e) {
                        tv_count.setText("--");
                    }
                });
    }

    private void loadData(boolean isShowDialog) {
        // The page is advanced before the request and rolled back on failure, so the next
        // attempt asks for the page that failed again.
        currentPage += 1;

        // The page number is fixed into the request when it is built, so later changes to
        // currentPage do not affect a call already in flight.
        EasyHttp.post(this)
                .api(new GetOrdersApi().setPage(currentPage))
                .request(new OnHttpListener<HttpData<List<OrderDataBean>>>() {
                    @Override
                    public void onStart(Call call) {
                        // onStart and onEnd test the same flag, so the dialog is shown and
                        // dismissed only for the resume load, never for gesture loads.
                        if (isShowDialog) {
                            getLoadDialog().show();
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<List<OrderDataBean>> result) {
                        // New items are appended and then the whole list goes to the adapter;
                        // after a load-more of page 2 the adapter holds pages 1 and 2.
                        orders.addAll(result.getData());
                        orderListAdapter.setOrderList(orders);

                        // Only the gesture that started this request is still running, so only its
                        // indicator is closed; on the resume load neither check is true.
                        if (srf_refresh.isLoading()) {
                            srf_refresh.finishLoadMore(true);
                        }
                        if (srf_refresh.isRefreshing()) {
                            srf_refresh.finishRefresh(true);
                        }
                        // A page is treated as holding at most 10 orders. A page of 7 marks the
                        // end and turns load-more off. A full page of 10 keeps it on, even if the
                        // next page turns out empty.
                        if (result.getData().size() < 10) {
                            srf_refresh.setNoMoreData(true);
                        } else {
                            srf_refresh.setNoMoreData(false);
                        }

                        // Tested on the accumulated list rather than the page, so the empty view
                        // appears only when page 1 itself came back empty.
                        if (orders.size() <= 0) {
                            ll_no_data.setVisibility(View.VISIBLE);
                        } else {
                            ll_no_data.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed gesture closes its own indicator with a failure state instead
                        // of toasting. Only a failure outside a gesture, such as the resume load,
                        // shows the error message.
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
        // Handles the back icon and the buy button, both of which initListener registered with
        // this activity as the listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_buy:
                BuyCountActivity.startBuyCountActivity(this);
                break;
        }
    }
}
