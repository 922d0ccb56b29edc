/*
 * Connects TemplateRulesListActivity's back button, title, list and empty-state views to views
 * found by id under a root view, and nulls them on unbind; without an explicit root the activity
 * window's decor view is used.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;

public class TemplateRulesListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TemplateRulesListActivity target;

  @UiThread
  public TemplateRulesListActivity_ViewBinding(TemplateRulesListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateRulesListActivity_ViewBinding(TemplateRulesListActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing id or a view of another type makes the lookup throw, so the layout must provide
    // all four views.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rlv_data = Utils.findRequiredViewAsType(source, R.id.rlv_data, "field 'rlv_data'", RecyclerView.class);
    target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TemplateRulesListActivity target = this.target;
    // Clearing target first turns a repeated unbind into this exception; the base bindings are
    // released after the four fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_title = null;
    target.rlv_data = null;
    target.ll_no_data = null;

    super.unbind();
  }
}
