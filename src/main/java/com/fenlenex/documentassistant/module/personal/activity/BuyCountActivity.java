/*
 * Lets the user pick a goods item and a payment method, then pays through Alipay or WeChat Pay.
 * initData starts two independent requests: one decides which payment rows are visible, the other
 * fills the goods list. The adapter's selection callback writes the price, and clicks on the
 * payment rows record the chosen method as a Boolean tag on each row. The pay button is enabled by
 * whichever of these two events happens second. Pressing it creates a server order for the
 * selected goods and passes the reply to the matching payment SDK; the Alipay result returns
 * through mHandler, which toasts and closes the activity on success.
 */
package com.fenlenex.documentassistant.module.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.BarUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.base.BaseApplication;
import com.fenlenex.documentassistant.bean.CreateAliPayBackData;
import com.fenlenex.documentassistant.bean.CreateWeixinPayBackData;
import com.fenlenex.documentassistant.bean.GoodsDataBean;
import com.fenlenex.documentassistant.bean.PayResult;
import com.fenlenex.documentassistant.bean.PayType;
import com.fenlenex.documentassistant.module.personal.adapter.GoodsListAdapter;
import com.fenlenex.documentassistant.net.api.CreateAliPayOrder;
import com.fenlenex.documentassistant.net.api.CreateWeixinPayOrder;
import com.fenlenex.documentassistant.net.api.GetGoodsListApi;
import com.fenlenex.documentassistant.net.api.PayTypeApi;
import com.fenlenex.documentassistant.net.bean.HttpData;
import com.fenlenex.documentassistant.utils.XToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BuyCountActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rlv_data)
    RecyclerView rlv_data;
    @BindView(R.id.rl_alipay)
    RelativeLayout rl_alipay;
    @BindView(R.id.iv_alipay_check)
    ImageView iv_alipay_check;
    @BindView(R.id.rl_wechatpay)
    RelativeLayout rl_wechatpay;
    @BindView(R.id.iv_weixinpay_check)
    ImageView iv_weixinpay_check;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.btn_pay)
    Button btn_pay;

    public static void startBuyCountActivity(Activity activity){
        Intent intent = new Intent(activity,BuyCountActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_count;
    }

    @Override
    protected void setStatusBarTextColor() {
        BarUtils.setStatusBarLightMode(this,true);
    }

    /**
     * Uses goodsListAdapter, which initData creates, so this must run after initData.
     */
    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        rl_alipay.setOnClickListener(this);
        rl_wechatpay.setOnClickListener(this);

        goodsListAdapter.setOnItemSelectedChangeListener(new GoodsListAdapter.OnItemSelectedChangeListener() {
            @Override
            public void onItemChanged(GoodsDataBean goodsDataBean) {
                // Money is held in hundredths of the currency unit. For example, 1990 is shown as
                // ￥19.90.
                tv_money.setText(String.format("￥%.2f",(goodsDataBean.getMoney() / 100f)));

                // A row's tag stays null until that row is first clicked, hence the null checks
                // before unboxing. The button turns on only if a method has already been chosen.
                if((rl_alipay.getTag() != null && (boolean) rl_alipay.getTag()) || (rl_wechatpay.getTag() != null && (boolean) rl_wechatpay.getTag())){
                    btn_pay.setEnabled(true);
                }else{
                    btn_pay.setEnabled(false);
                }
            }
        });

        btn_pay.setOnClickListener(this);
    }

    /**
     * Created in initData. Both the selection callback and the pay button read its selected item.
     */
    private GoodsListAdapter goodsListAdapter;
    @Override
    protected void initData() {
        rlv_data.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        goodsListAdapter = new GoodsListAdapter();
        rlv_data.setAdapter(goodsListAdapter);

        // The two requests are not ordered relative to each other, and only the goods request
        // shows the load dialog.
        loadPayType();
        loadGoodsList();
    }

    private void loadPayType(){
        EasyHttp.post(this)
                .api(PayTypeApi.class)
                .request(new OnHttpListener<HttpData<PayType>>() {
                    @Override
                    public void onSucceed(HttpData<PayType> result) {
                        // A flag of 1 shows the row, and any other value hides it. The Weixin flag
                        // below works the same way.
                        if(result.getData().getAlipay() == 1){
                            rl_alipay.setVisibility(View.VISIBLE);
                        }else{
                            rl_alipay.setVisibility(View.GONE);
                        }

                        if(result.getData().getWeixinpay() == 1){
                            rl_wechatpay.setVisibility(View.VISIBLE);
                        }else{
                            rl_wechatpay.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    private void loadGoodsList(){
        EasyHttp.post(this)
                .api(GetGoodsListApi.class)
                .request(new OnHttpListener<HttpData<List<GoodsDataBean>>>() {
                    @Override
                    public void onStart(Call call) {
                        getLoadDialog().show();
                    }

                    @Override
                    public void onSucceed(HttpData<List<GoodsDataBean>> result) {
                        // This only fills the list. The price and the pay button change only when
                        // the adapter reports a selection change.
                        goodsListAdapter.setGoodsDataBeansList(result.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        XToastUtils.toast(e.getMessage());
                    }

                    @Override
                    public void onEnd(Call call) {
                        getLoadDialog().dismiss();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_alipay:
                // Selecting a row checks it and unchecks the other row, so at most one tag is ever
                // true.
                iv_alipay_check.setImageResource(R.drawable.checkbox_checked);
                iv_weixinpay_check.setImageResource(R.drawable.checkbox_unchecked);
                rl_alipay.setTag(true);
                rl_wechatpay.setTag(false);

                // "￥--" is a text that onItemChanged never writes, because it always formats
                // digits. The button is therefore enabled only after a goods item has set the
                // price.
                if(!tv_money.getText().equals("￥--")){
                    btn_pay.setEnabled(true);
                }else{
                    btn_pay.setEnabled(false);
                }
                break;
            case R.id.rl_wechatpay:
                iv_alipay_check.setImageResource(R.drawable.checkbox_unchecked);
                iv_weixinpay_check.setImageResource(R.drawable.checkbox_checked);
                rl_alipay.setTag(false);
                rl_wechatpay.setTag(true);

                if(!tv_money.getText().equals("￥--")){
                    btn_pay.setEnabled(true);
                }else{
                    btn_pay.setEnabled(false);
                }
                break;
            case R.id.btn_pay:
                // WeChat is tested first, but the row clicks never leave both tags true, so at
                // most one branch applies. If neither tag is true, the click does nothing.
                if(rl_wechatpay.getTag() != null && (boolean) rl_wechatpay.getTag()){
                    createWeixinPayOrder(goodsListAdapter.getSelectedGoodsDataBean());
                }else if(rl_alipay.getTag() != null && (boolean) rl_alipay.getTag()){
                    createAliPayOrder(goodsListAdapter.getSelectedGoodsDataBean());
                }
                break;
        }
    }

    /**
     * Marks a Message as carrying an Alipay result for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * This field is initialised while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper. That lets handleMessage show toasts and call
     * finish.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map that payV2 returned in aliPay, which is the only sender
                    // of SDK_PAY_FLAG here.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        XToastUtils.toast("支付成功");
                        // The activity closes only on success. On failure the user stays on the
                        // page and can pay again.
                        finish();
                    } else {
                        XToastUtils.toast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Asks the server to create a WeChat Pay order for the goods id. The reply carries the signed
     * fields that weixinPay copies into the request.
     */
    private void createWeixinPayOrder(GoodsDataBean goodsDataBean){
        EasyHttp.post(this)
                .api(new CreateWeixinPayOrder()
                    .setGoods_id(goodsDataBean.getId()))
                .request(new OnHttpListener<HttpData<CreateWeixinPayBackData>>() {
                    @Override
                    public void onStart(Call call) {
                        getLoadDialog().show();
                    }

                    @Override
                    public void onSucceed(HttpData<CreateWeixinPayBackData> result) {
                        weixinPay(result.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        XToastUtils.toast(e.getMessage());
                    }

                    @Override
                    public void onEnd(Call call) {
                        getLoadDialog().dismiss();
                    }
                });
    }

    /**
     * Asks the server to create an Alipay order for the goods id. The reply body is the order
     * string handed to PayTask.
     */
    private void createAliPayOrder(GoodsDataBean goodsDataBean){
        EasyHttp.post(this)
                .api(new CreateAliPayOrder()
                        .setGoods_id(goodsDataBean.getId()))
                .request(new OnHttpListener<HttpData<CreateAliPayBackData>>() {
                    @Override
                    public void onStart(Call call) {
                        getLoadDialog().show();
                    }

                    @Override
                    public void onSucceed(HttpData<CreateAliPayBackData> result) {
                        aliPay(result.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        XToastUtils.toast(e.getMessage());
                    }

                    @Override
                    public void onEnd(Call call) {
                        getLoadDialog().dismiss();
                    }
                });
    }

    private void aliPay(CreateAliPayBackData data){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask gets the activity so the SDK can present its payment screen over it.
                // payV2 returns only once the payment flow ends, which is why this runs on its own
                // thread.
                PayTask alipay = new PayTask(BuyCountActivity.this);
                Map<String, String> result = alipay.payV2(data.getBody(), true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result is posted to mHandler rather than handled here, because this code
                // runs on payThread, not the main thread.
                mHandler.sendMessage(msg);
            }
        };

        // 在后台线程发起支付，结果经 mHandler 回到主线程
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies the server-signed order fields into a PayReq. packageValue is the fixed value WeChat
     * Pay expects for app payments.
     */
    private void weixinPay(CreateWeixinPayBackData data){
        PayReq request = new PayReq();
        request.appId = data.getAppId();
        request.partnerId = data.getPartnerId();
        request.prepayId= data.getPrepayId();
        request.nonceStr = data.getNonceStr();
        request.timeStamp = data.getTimeStamp();
        request.packageValue = "Sign=WXPay";
        request.sign =  data.getSign();
        request.signType = data.getSignType();
        // Sends the request through the app-wide WeChat API object. Unlike the Alipay path,
        // nothing in this class toasts or finishes on the outcome.
        BaseApplication.getInstance().getWXApi().sendReq(request);
    }
}
