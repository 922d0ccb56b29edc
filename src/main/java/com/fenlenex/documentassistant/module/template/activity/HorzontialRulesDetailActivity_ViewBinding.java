/*
 * Binds each view of the activity layout by id to the matching activity field after the base class
 * binds its own views, and nulls those fields again on unbind.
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

public class HorzontialRulesDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HorzontialRulesDetailActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the content view must already be set.
   */
  public HorzontialRulesDetailActivity_ViewBinding(HorzontialRulesDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HorzontialRulesDetailActivity_ViewBinding(HorzontialRulesDetailActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws, naming the field, when the id is absent or the view has a different
    // type.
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

  /**
   * Works only once; a second call throws because target has already been cleared. This class's
   * fields are nulled before the base class unbinds its own.
   */
  @Override
  public void unbind() {
    HorzontialRulesDetailActivity target = this.target;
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

    super.unbind();
  }
}
