/*
 * Binds the nine views of VerticalRulesDetailActivity's layout into the activity's fields and
 * clears them again. The constructor lets the base binding run first, then finds each id under the
 * given root and casts it to the field's type. unbind nulls these fields and then calls the base
 * unbind. It throws IllegalStateException if called a second time.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;

public class VerticalRulesDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind; used to detect a repeated unbind.
   */
  private VerticalRulesDetailActivity target;

  public VerticalRulesDetailActivity_ViewBinding(VerticalRulesDetailActivity target) {
    // Defaults the search root to the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public VerticalRulesDetailActivity_ViewBinding(VerticalRulesDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing id or a wrong widget class throws IllegalStateException naming the field.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.tv_edit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tv_edit'", TextView.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.rl_base_content = Utils.findRequiredViewAsType(source, R.id.rl_base_content, "field 'rl_base_content'", RelativeLayout.class);
    target.sv_scroller = Utils.findRequiredViewAsType(source, R.id.sv_scroller, "field 'sv_scroller'", ScrollView.class);
    target.hsv_scroller = Utils.findRequiredViewAsType(source, R.id.hsv_scroller, "field 'hsv_scroller'", HorizontalScrollView.class);
    target.iv_big = Utils.findRequiredViewAsType(source, R.id.iv_big, "field 'iv_big'", ImageView.class);
    target.iv_small = Utils.findRequiredViewAsType(source, R.id.iv_small, "field 'iv_small'", ImageView.class);
  }

  @Override
  public void unbind() {
    VerticalRulesDetailActivity target = this.target;
    // A second unbind fails here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_desc = null;
    target.tv_edit = null;
    target.rl_content = null;
    target.rl_base_content = null;
    target.sv_scroller = null;
    target.hsv_scroller = null;
    target.iv_big = null;
    target.iv_small = null;

    // The base bindings are released after this class's own fields.
    super.unbind();
  }
}
