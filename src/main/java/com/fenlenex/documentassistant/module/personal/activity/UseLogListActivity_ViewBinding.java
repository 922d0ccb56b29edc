/*
 * Binds the four view fields of UseLogListActivity to the views with matching ids in a source
 * view, and sets them back to null on unbind. The one-argument constructor uses the activity
 * window's decor view, so the content view must already be set. A second unbind throws because
 * target is then null.
 */
package com.fenlenex.documentassistant.module.personal.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class UseLogListActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind clears it; null marks the bindings as released.
   */
  private UseLogListActivity target;

  @UiThread
  public UseLogListActivity_ViewBinding(UseLogListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UseLogListActivity_ViewBinding(UseLogListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails if the id is missing or the view is of another type, naming the field in
    // the error.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.srf_refresh = Utils.findRequiredViewAsType(source, R.id.srf_refresh, "field 'srf_refresh'", SmartRefreshLayout.class);
    target.rlv_data = Utils.findRequiredViewAsType(source, R.id.rlv_data, "field 'rlv_data'", RecyclerView.class);
    target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UseLogListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is set to null before the fields are cleared, so a repeated call is caught by the
    // check above.
    this.target = null;

    target.iv_back = null;
    target.srf_refresh = null;
    target.rlv_data = null;
    target.ll_no_data = null;

    // The superclass unbind runs last, after this class's own fields are cleared.
    super.unbind();
  }
}
