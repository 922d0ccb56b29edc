/*
 * Does the same binding for LocalTemplateActivity: the constructor looks up its eight view fields
 * by id and type, and unbind sets them to null, throwing if the binding was already cleared.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;

public class LocalTemplateActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LocalTemplateActivity target;

  public LocalTemplateActivity_ViewBinding(LocalTemplateActivity target) {
    // The one-argument form searches the activity's decor view, so the layout must already be
    // inflated.
    this(target, target.getWindow().getDecorView());
  }

  public LocalTemplateActivity_ViewBinding(LocalTemplateActivity target, View source) {
    super(target, source);

    this.target = target;

    // Every view here is required; a layout without one of these ids, or with a view of another
    // type, makes construction fail.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_template_library = Utils.findRequiredViewAsType(source, R.id.tv_template_library, "field 'tv_template_library'", TextView.class);
    target.ll_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    target.rlv_menu = Utils.findRequiredViewAsType(source, R.id.rlv_menu, "field 'rlv_menu'", RecyclerView.class);
    target.rlv_data = Utils.findRequiredViewAsType(source, R.id.rlv_data, "field 'rlv_data'", RecyclerView.class);
    target.tv_add_custom = Utils.findRequiredViewAsType(source, R.id.tv_add_custom, "field 'tv_add_custom'", TextView.class);
    target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
    target.tv_no_template = Utils.findRequiredViewAsType(source, R.id.tv_no_template, "field 'tv_no_template'", TextView.class);
  }

  @Override
  public void unbind() {
    LocalTemplateActivity target = this.target;
    // A second call finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_template_library = null;
    target.ll_search = null;
    target.rlv_menu = null;
    target.rlv_data = null;
    target.tv_add_custom = null;
    target.ll_no_data = null;
    target.tv_no_template = null;

    // Base bindings are released last, after this class's own fields.
    super.unbind();
  }
}
