/*
 * Binds BuyCountActivity's eight view fields to views looked up by id, and sets them back to null
 * on unbind. The fields are the back icon, the goods list, the two payment rows with their check
 * icons, the price text and the pay button. The one-argument constructor searches the activity
 * window's decor view, so the layout must already be in place; the two-argument form accepts any
 * root. The base binding runs first in the constructor and last in unbind. Each lookup fails with
 * a message naming the field if the view is missing or has another type.
 */
package com.fenlenex.documentassistant.module.personal.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;

public class BuyCountActivity_ViewBinding extends BaseActivity_ViewBinding{
    private BuyCountActivity target;

    public BuyCountActivity_ViewBinding(BuyCountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BuyCountActivity_ViewBinding(BuyCountActivity target, View source) {
        super(target, source);

        this.target = target;
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.rlv_data = Utils.findRequiredViewAsType(source, R.id.rlv_data, "field 'rlv_data'", RecyclerView.class);
        target.rl_alipay = Utils.findRequiredViewAsType(source, R.id.rl_alipay, "field 'rl_alipay'", RelativeLayout.class);
        target.iv_alipay_check = Utils.findRequiredViewAsType(source, R.id.iv_alipay_check, "field 'iv_alipay_check'", ImageView.class);
        target.rl_wechatpay = Utils.findRequiredViewAsType(source, R.id.rl_wechatpay, "field 'rl_wechatpay'", RelativeLayout.class);
        target.iv_weixinpay_check = Utils.findRequiredViewAsType(source, R.id.iv_weixinpay_check, "field 'iv_weixinpay_check'", ImageView.class);

        target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
        target.btn_pay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btn_pay'", Button.class);
    }

    @Override
    public void unbind() {
        BuyCountActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // target is nulled before the fields, so a repeated unbind reaches the
            // IllegalStateException above instead of clearing twice.
            this.target = null;
            target.iv_back = null;
            target.rlv_data = null;
            target.rl_alipay = null;
            target.iv_alipay_check = null;
            target.rl_wechatpay = null;
            target.iv_weixinpay_check = null;

            target.tv_money = null;
            target.btn_pay = null;

            super.unbind();
        }
    }
}
