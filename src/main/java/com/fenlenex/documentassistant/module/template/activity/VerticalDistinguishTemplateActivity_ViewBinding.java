/*
 * Binds the views of VerticalDistinguishTemplateActivity's layout into that activity's fields and
 * clears them again. The two-argument constructor first lets the base binding run. It then looks
 * up each id under the given root view and casts it to the field's widget type. The one-argument
 * form uses the activity window's decor view as that root. unbind nulls every field this class
 * set, then hands over to the base unbind, and it can succeed only once per binding instance.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;
import com.fenlenex.documentassistant.widget.SelectView;

public class VerticalDistinguishTemplateActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity whose fields were filled; it is set to null by unbind and doubles as the flag
   * that bindings are still live.
   */
  private VerticalDistinguishTemplateActivity target;

  public VerticalDistinguishTemplateActivity_ViewBinding(
      VerticalDistinguishTemplateActivity target) {
    // Uses the whole window's decor view as the search root, so any id in the activity's content
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  public VerticalDistinguishTemplateActivity_ViewBinding(
      VerticalDistinguishTemplateActivity target, View source) {
    // The base binding runs before the fields here are filled, so its own views are bound first.
    super(target, source);

    this.target = target;

    // ButterKnife's findRequiredViewAsType throws IllegalStateException when the id is absent or
    // the view is not of the given class, naming the field from the description string.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.ll_compare = Utils.findRequiredViewAsType(source, R.id.ll_compare, "field 'll_compare'", LinearLayout.class);
    target.iv_compare = Utils.findRequiredViewAsType(source, R.id.iv_compare, "field 'iv_compare'", ImageView.class);
    target.iv_show = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'iv_show'", ImageView.class);
    target.ll_input = Utils.findRequiredViewAsType(source, R.id.ll_input, "field 'll_input'", LinearLayout.class);
    target.iv_input = Utils.findRequiredViewAsType(source, R.id.iv_input, "field 'iv_input'", ImageView.class);
    target.tv_input = Utils.findRequiredViewAsType(source, R.id.tv_input, "field 'tv_input'", TextView.class);
    target.ll_batch_input = Utils.findRequiredViewAsType(source, R.id.ll_batch_input, "field 'll_batch_input'", LinearLayout.class);
    target.iv_batch_input = Utils.findRequiredViewAsType(source, R.id.iv_batch_input, "field 'iv_batch_input'", ImageView.class);
    target.tv_batch_input = Utils.findRequiredViewAsType(source, R.id.tv_batch_input, "field 'tv_batch_input'", TextView.class);
    target.ll_dis_rule = Utils.findRequiredViewAsType(source, R.id.ll_dis_rule, "field 'll_dis_rule'", LinearLayout.class);
    target.iv_dis_rule = Utils.findRequiredViewAsType(source, R.id.iv_dis_rule, "field 'iv_dis_rule'", ImageView.class);
    target.tv_dis_rule = Utils.findRequiredViewAsType(source, R.id.tv_dis_rule, "field 'tv_dis_rule'", TextView.class);
    target.ll_cal_rule = Utils.findRequiredViewAsType(source, R.id.ll_cal_rule, "field 'll_cal_rule'", LinearLayout.class);
    target.iv_cal_rule = Utils.findRequiredViewAsType(source, R.id.iv_cal_rule, "field 'iv_cal_rule'", ImageView.class);
    target.tv_cal_rule = Utils.findRequiredViewAsType(source, R.id.tv_cal_rule, "field 'tv_cal_rule'", TextView.class);
    target.iv_big = Utils.findRequiredViewAsType(source, R.id.iv_big, "field 'iv_big'", ImageView.class);
    target.iv_small = Utils.findRequiredViewAsType(source, R.id.iv_small, "field 'iv_small'", ImageView.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.rl_base_content = Utils.findRequiredViewAsType(source, R.id.rl_base_content, "field 'rl_base_content'", RelativeLayout.class);
    // SelectView is the app's own widget type, so the layout must declare select_view as that
    // class or a subclass for the cast to pass.
    target.select_view = Utils.findRequiredViewAsType(source, R.id.select_view, "field 'select_view'", SelectView.class);
    target.sv_scroller = Utils.findRequiredViewAsType(source, R.id.sv_scroller, "field 'sv_scroller'", ScrollView.class);
    target.hsv_scroller = Utils.findRequiredViewAsType(source, R.id.hsv_scroller, "field 'hsv_scroller'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    VerticalDistinguishTemplateActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the instance counts as unbound from this point on.
    this.target = null;

    target.iv_back = null;
    target.ll_compare = null;
    target.iv_compare = null;
    target.iv_show = null;
    target.ll_input = null;
    target.iv_input = null;
    target.tv_input = null;
    target.ll_batch_input = null;
    target.iv_batch_input = null;
    target.tv_batch_input = null;
    target.ll_dis_rule = null;
    target.iv_dis_rule = null;
    target.tv_dis_rule = null;
    target.ll_cal_rule = null;
    target.iv_cal_rule = null;
    target.tv_cal_rule = null;
    target.iv_big = null;
    target.iv_small = null;
    target.tv_cancel = null;
    target.tv_title = null;
    target.btn_save = null;
    target.rl_content = null;
    target.rl_base_content = null;
    target.select_view = null;
    target.sv_scroller = null;
    target.hsv_scroller = null;

    // The base unbind is called last, after this class's fields, the reverse of the order used in
    // the constructor.
    super.unbind();
  }
}
