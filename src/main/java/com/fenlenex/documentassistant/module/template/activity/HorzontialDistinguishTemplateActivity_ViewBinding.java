/*
 * Binds the views of HorzontialDistinguishTemplateActivity's layout onto the activity's fields
 * through ButterKnife, and clears them again on unbind. The constructor first lets
 * BaseActivity_ViewBinding bind the shared fields, then looks up each id under the given root view
 * and casts it to the declared type. unbind reverses this: it nulls every field this class set,
 * then hands on to the base class so that its fields are cleared too. A binding can be unbound
 * only once.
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

public class HorzontialDistinguishTemplateActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null while bound; unbind sets it to null and uses that to detect a second call.
   */
  private HorzontialDistinguishTemplateActivity target;

  public HorzontialDistinguishTemplateActivity_ViewBinding(HorzontialDistinguishTemplateActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public HorzontialDistinguishTemplateActivity_ViewBinding(HorzontialDistinguishTemplateActivity target,
      View source) {
    // Base fields are bound before this class's fields, which is the reverse of the order in
    // unbind.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is absent under source or the
    // view is not of the given class; the quoted field name is used in that message.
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
    // The cast to SelectView means the layout must declare that custom class at this id, not a
    // plain View.
    target.select_view = Utils.findRequiredViewAsType(source, R.id.select_view, "field 'select_view'", SelectView.class);
    target.sv_scroller = Utils.findRequiredViewAsType(source, R.id.sv_scroller, "field 'sv_scroller'", ScrollView.class);
    target.hsv_scroller = Utils.findRequiredViewAsType(source, R.id.hsv_scroller, "field 'hsv_scroller'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the nulling below still reaches the
    // activity.
    HorzontialDistinguishTemplateActivity target = this.target;
    // A second unbind call fails here instead of touching an activity that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps this binding from holding the view tree after unbind.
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

    // Called last, so the base class clears its own fields after this class's.
    super.unbind();
  }
}
