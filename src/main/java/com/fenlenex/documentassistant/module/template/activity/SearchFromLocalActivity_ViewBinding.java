/*
 * Connects SearchFromLocalActivity's view fields to views in its layout by id, and releases them
 * in unbind. The one-argument constructor searches the activity window's decor view. The
 * two-argument constructor resolves each id under the given source view through
 * Utils.findRequiredViewAsType, which fails when a view is missing or has the wrong type.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;
import com.xuexiang.xui.widget.flowlayout.FlowTagLayout;

public class SearchFromLocalActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set until unbind; null marks the bindings as already cleared.
   */
  private SearchFromLocalActivity target;

  @UiThread
  public SearchFromLocalActivity_ViewBinding(SearchFromLocalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchFromLocalActivity_ViewBinding(SearchFromLocalActivity target, View source) {
    super(target, source);

    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.iv_delete_history = Utils.findRequiredViewAsType(source, R.id.iv_delete_history, "field 'iv_delete_history'", ImageView.class);
    target.ftl_list = Utils.findRequiredViewAsType(source, R.id.ftl_list, "field 'ftl_list'", FlowTagLayout.class);
    target.rlv_data = Utils.findRequiredViewAsType(source, R.id.rlv_data, "field 'rlv_data'", RecyclerView.class);
    target.ll_search_history = Utils.findRequiredViewAsType(source, R.id.ll_search_history, "field 'll_search_history'", LinearLayout.class);
    target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchFromLocalActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.et_search = null;
    target.iv_delete_history = null;
    target.ftl_list = null;
    target.rlv_data = null;
    target.ll_search_history = null;
    target.ll_no_data = null;
    target.tv_search = null;

    // The base class's bindings are released after this class's own fields.
    super.unbind();
  }
}
