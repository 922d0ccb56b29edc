/*
 * Binds ActiveListActivity's four view fields to views looked up by id, and sets them back to null
 * on unbind. The one-argument constructor searches the activity window's decor view; the
 * two-argument form accepts any root and lets the base binding run first. Each lookup fails with a
 * message naming the field if the view is missing or has another type.
 */
package com.fenlenex.documentassistant.module.personal.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ActiveListActivity_ViewBinding extends BaseActivity_ViewBinding{
    private ActiveListActivity target;

    public ActiveListActivity_ViewBinding(ActiveListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ActiveListActivity_ViewBinding(ActiveListActivity target, View source) {
        super(target, source);

        this.target = target;
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);

        target.srf_refresh = Utils.findRequiredViewAsType(source, R.id.srf_refresh, "field 'srf_refresh'", SmartRefreshLayout.class);
        target.rlv_data = Utils.findRequiredViewAsType(source, R.id.rlv_data, "field 'rlv_data'", RecyclerView.class);
        target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ActiveListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // target is cleared before the fields, so a second unbind reaches the
            // IllegalStateException above. The base binding is cleared last, mirroring the
            // constructor's order.
            this.target = null;
            target.iv_back = null;

            target.srf_refresh = null;
            target.rlv_data = null;
            target.ll_no_data = null;

            super.unbind();
        }
    }
}
