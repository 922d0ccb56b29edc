/*
 * Wires HorzontialTemplatePreviewActivity's annotated view fields to the views with matching ids
 * and types, and clears them again. The constructor runs the base binding first and then looks up
 * each view. unbind clears the fields before the base unbind runs, and it works only once because
 * the target reference is dropped on the first call.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;

public class HorzontialTemplatePreviewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HorzontialTemplatePreviewActivity target;

  public HorzontialTemplatePreviewActivity_ViewBinding(HorzontialTemplatePreviewActivity target) {
    // Without an explicit root the window's decor view is searched, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public HorzontialTemplatePreviewActivity_ViewBinding(HorzontialTemplatePreviewActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the layout or
    // the view has another type, so the layout must contain every id listed here.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.btn_action = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btn_action'", Button.class);
    target.ll_cal_rule = Utils.findRequiredViewAsType(source, R.id.ll_cal_rule, "field 'll_cal_rule'", LinearLayout.class);
    target.iv_cal_rule = Utils.findRequiredViewAsType(source, R.id.iv_cal_rule, "field 'iv_cal_rule'", ImageView.class);
    target.ll_dis_rule = Utils.findRequiredViewAsType(source, R.id.ll_dis_rule, "field 'll_dis_rule'", LinearLayout.class);
    target.iv_dis_rule = Utils.findRequiredViewAsType(source, R.id.iv_dis_rule, "field 'iv_dis_rule'", ImageView.class);
    target.ll_compare = Utils.findRequiredViewAsType(source, R.id.ll_compare, "field 'll_compare'", LinearLayout.class);
    target.iv_compare = Utils.findRequiredViewAsType(source, R.id.iv_compare, "field 'iv_compare'", ImageView.class);
    target.iv_show = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'iv_show'", ImageView.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.rl_base_content = Utils.findRequiredViewAsType(source, R.id.rl_base_content, "field 'rl_base_content'", RelativeLayout.class);
    target.sv_scroller = Utils.findRequiredViewAsType(source, R.id.sv_scroller, "field 'sv_scroller'", ScrollView.class);
    target.hsv_scroller = Utils.findRequiredViewAsType(source, R.id.hsv_scroller, "field 'hsv_scroller'", HorizontalScrollView.class);
    target.iv_big = Utils.findRequiredViewAsType(source, R.id.iv_big, "field 'iv_big'", ImageView.class);
    target.iv_small = Utils.findRequiredViewAsType(source, R.id.iv_small, "field 'iv_small'", ImageView.class);
  }

  @Override
  public void unbind() {
    HorzontialTemplatePreviewActivity target = this.target;
    // target is set to null just below, so a second unbind reaches this exception instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be released together with the activity.
    target.iv_back = null;
    target.btn_action = null;
    target.ll_cal_rule = null;
    target.iv_cal_rule = null;
    target.ll_dis_rule = null;
    target.iv_dis_rule = null;
    target.ll_compare = null;
    target.iv_compare = null;
    target.iv_show = null;
    target.rl_content = null;
    target.rl_base_content = null;
    target.sv_scroller = null;
    target.hsv_scroller = null;
    target.iv_big = null;
    target.iv_small = null;

    // The base class clears its own bindings only after this class's fields are cleared, the
    // reverse of the order used in the constructor.
    super.unbind();
  }
}
