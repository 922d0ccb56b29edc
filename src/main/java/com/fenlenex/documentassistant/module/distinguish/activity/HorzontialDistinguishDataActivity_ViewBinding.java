/*
 * Binds each view field of HorzontialDistinguishDataActivity to the view with the same id under a
 * layout root, and clears those fields on unbind. The one-argument constructor passes the window's
 * decor view as the root to the two-argument one. That constructor lets the base binding attach
 * its views first, then looks up each of this class's fields. A missing id or a view of the wrong
 * type makes the lookup throw. unbind works once: it clears the stored target before anything
 * else, so a second call throws, and it calls the base class last.
 */
package com.fenlenex.documentassistant.module.distinguish.activity;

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

public class HorzontialDistinguishDataActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity whose fields are filled; null means unbind has already run.
   */
  private HorzontialDistinguishDataActivity target;

  public HorzontialDistinguishDataActivity_ViewBinding(HorzontialDistinguishDataActivity target) {
    // The decor view is the window's root, so any id in the activity's content layout can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  public HorzontialDistinguishDataActivity_ViewBinding(HorzontialDistinguishDataActivity target,
      View source) {
    // The base binding runs first, so fields declared in the base activity are set before this
    // class's fields.
    super(target, source);

    this.target = target;

    // The quoted text names the field in the error raised when the id is absent from the layout or
    // its view is not an ImageView.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.ll_compare = Utils.findRequiredViewAsType(source, R.id.ll_compare, "field 'll_compare'", LinearLayout.class);
    target.iv_compare = Utils.findRequiredViewAsType(source, R.id.iv_compare, "field 'iv_compare'", ImageView.class);
    target.iv_show = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'iv_show'", ImageView.class);
    target.ll_input = Utils.findRequiredViewAsType(source, R.id.ll_input, "field 'll_input'", LinearLayout.class);
    target.iv_input = Utils.findRequiredViewAsType(source, R.id.iv_input, "field 'iv_input'", ImageView.class);
    target.tv_input = Utils.findRequiredViewAsType(source, R.id.tv_input, "field 'tv_input'", TextView.class);
    target.ll_dis_rule = Utils.findRequiredViewAsType(source, R.id.ll_dis_rule, "field 'll_dis_rule'", LinearLayout.class);
    target.iv_dis_rule = Utils.findRequiredViewAsType(source, R.id.iv_dis_rule, "field 'iv_dis_rule'", ImageView.class);
    target.tv_dis_rule = Utils.findRequiredViewAsType(source, R.id.tv_dis_rule, "field 'tv_dis_rule'", TextView.class);
    target.ll_cal_rule = Utils.findRequiredViewAsType(source, R.id.ll_cal_rule, "field 'll_cal_rule'", LinearLayout.class);
    target.iv_cal_rule = Utils.findRequiredViewAsType(source, R.id.iv_cal_rule, "field 'iv_cal_rule'", ImageView.class);
    target.tv_cal_rule = Utils.findRequiredViewAsType(source, R.id.tv_cal_rule, "field 'tv_cal_rule'", TextView.class);
    target.ll_export_excel = Utils.findRequiredViewAsType(source, R.id.ll_export_excel, "field 'll_export_excel'", LinearLayout.class);
    target.iv_export_excel = Utils.findRequiredViewAsType(source, R.id.iv_export_excel, "field 'iv_export_excel'", ImageView.class);
    target.tv_export_excel = Utils.findRequiredViewAsType(source, R.id.tv_export_excel, "field 'tv_export_excel'", TextView.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    // Two separate containers are bound here, the inner content and the base content; each needs
    // its own id in the layout.
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.rl_base_content = Utils.findRequiredViewAsType(source, R.id.rl_base_content, "field 'rl_base_content'", RelativeLayout.class);
    target.select_view = Utils.findRequiredViewAsType(source, R.id.select_view, "field 'select_view'", SelectView.class);
    target.iv_big = Utils.findRequiredViewAsType(source, R.id.iv_big, "field 'iv_big'", ImageView.class);
    target.iv_small = Utils.findRequiredViewAsType(source, R.id.iv_small, "field 'iv_small'", ImageView.class);
    // The vertical ScrollView and the HorizontalScrollView are bound as two fields, so the layout
    // must contain both ids.
    target.sv_scroller = Utils.findRequiredViewAsType(source, R.id.sv_scroller, "field 'sv_scroller'", ScrollView.class);
    target.hsv_scroller = Utils.findRequiredViewAsType(source, R.id.hsv_scroller, "field 'hsv_scroller'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    HorzontialDistinguishDataActivity target = this.target;
    // Guards against a second unbind, which would otherwise null fields on an activity that may
    // already be rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference stops the activity from keeping its view tree alive after
    // unbinding.
    target.iv_back = null;
    target.ll_compare = null;
    target.iv_compare = null;
    target.iv_show = null;
    target.ll_input = null;
    target.iv_input = null;
    target.tv_input = null;
    target.ll_dis_rule = null;
    target.iv_dis_rule = null;
    target.tv_dis_rule = null;
    target.ll_cal_rule = null;
    target.iv_cal_rule = null;
    target.tv_cal_rule = null;
    target.ll_export_excel = null;
    target.iv_export_excel = null;
    target.tv_export_excel = null;
    target.tv_cancel = null;
    target.btn_save = null;
    target.rl_content = null;
    target.rl_base_content = null;
    target.select_view = null;
    target.iv_big = null;
    target.iv_small = null;
    target.sv_scroller = null;
    target.hsv_scroller = null;

    // The base class clears its own fields only after this class's fields are cleared.
    super.unbind();
  }
}
