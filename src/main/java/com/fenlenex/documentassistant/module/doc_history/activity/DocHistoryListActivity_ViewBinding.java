/*
 * Connects the activity's view fields to the views in its layout and releases them again. The
 * constructor fills each field by id, and unbind sets them back to null before the base class
 * unbinds its own views.
 */
package com.fenlenex.documentassistant.module.doc_history.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;
import com.fenlenex.documentassistant.widget.SlideRecyclerView;

public class DocHistoryListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DocHistoryListActivity target;

  /**
   * When no root view is given, lookups start from the window's decor view.
   */
  public DocHistoryListActivity_ViewBinding(DocHistoryListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DocHistoryListActivity_ViewBinding(DocHistoryListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view is not
    // of the expected type.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_edit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tv_edit'", TextView.class);
    target.rlv_data = Utils.findRequiredViewAsType(source, R.id.rlv_data, "field 'rlv_data'", SlideRecyclerView.class);
    target.rl_bottom_view = Utils.findRequiredViewAsType(source, R.id.rl_bottom_view, "field 'rl_bottom_view'", RelativeLayout.class);
    target.tv_select_all = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'tv_select_all'", TextView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DocHistoryListActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_edit = null;
    target.rlv_data = null;
    target.rl_bottom_view = null;
    target.tv_select_all = null;
    target.iv_delete = null;
    target.ll_no_data = null;

    // Base bindings are released last, after this class's fields.
    super.unbind();
  }
}
