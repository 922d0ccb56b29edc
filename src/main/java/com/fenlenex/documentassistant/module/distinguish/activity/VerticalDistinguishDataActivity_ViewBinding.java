/*
 * Binds VerticalDistinguishDataActivity's view fields to its layout and releases them again, in
 * the same ButterKnife style as the other activity bindings. The constructor hands the root view
 * to the base binding, records the activity, then resolves each field by resource id and expected
 * class. The bound set is mostly LinearLayout, ImageView and TextView fields grouped by shared
 * name suffixes, plus a save button, two RelativeLayouts, a SelectView, and a vertical and a
 * horizontal scroll view. unbind() must follow construction exactly once; it nulls the same fields
 * in the same order and then calls the base unbind.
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

public class VerticalDistinguishDataActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Set by the constructor and cleared first in unbind(), so it doubles as the already-unbound
     * flag.
     */
    private VerticalDistinguishDataActivity target;

    /**
     * Binds against the decor view, so it fits only after setContentView, when every id looked up
     * below exists in the window.
     */
    public VerticalDistinguishDataActivity_ViewBinding(VerticalDistinguishDataActivity target) {
        this(target,target.getWindow().getDecorView());
    }

    public VerticalDistinguishDataActivity_ViewBinding(VerticalDistinguishDataActivity target, View view) {
        // The base binding runs first, so its own fields are set before this subclass assigns the
        // rest.
        super(target,view);
        this.target = target;
        // Any missing id or class mismatch aborts construction with an exception naming the field,
        // leaving every field after the failing one unset.
        target.iv_back=Utils.findRequiredViewAsType(view,R.id.iv_back,"field 'iv_back'", ImageView.class);
        target.ll_compare=Utils.findRequiredViewAsType(view,R.id.ll_compare,"field 'll_compare'",LinearLayout.class);
        target.iv_compare=Utils.findRequiredViewAsType(view,R.id.iv_compare,"field 'iv_compare'",ImageView.class);
        target.iv_show=Utils.findRequiredViewAsType(view,R.id.iv_show,"field 'iv_show'",ImageView.class);
        target.ll_input=Utils.findRequiredViewAsType(view,R.id.ll_input,"field 'll_input'",LinearLayout.class);
        target.iv_input=Utils.findRequiredViewAsType(view,R.id.iv_input,"field 'iv_input'",ImageView.class);
        target.tv_input=Utils.findRequiredViewAsType(view,R.id.tv_input,"field 'tv_input'",TextView.class);
        target.ll_dis_rule=Utils.findRequiredViewAsType(view,R.id.ll_dis_rule,"field 'll_dis_rule'",LinearLayout.class);
        target.iv_dis_rule=Utils.findRequiredViewAsType(view,R.id.iv_dis_rule,"field 'iv_dis_rule'",ImageView.class);
        target.tv_dis_rule=Utils.findRequiredViewAsType(view,R.id.tv_dis_rule,"field 'tv_dis_rule'",TextView.class);
        target.ll_cal_rule=Utils.findRequiredViewAsType(view,R.id.ll_cal_rule,"field 'll_cal_rule'",LinearLayout.class);
        target.iv_cal_rule=Utils.findRequiredViewAsType(view,R.id.iv_cal_rule,"field 'iv_cal_rule'",ImageView.class);
        target.tv_cal_rule=Utils.findRequiredViewAsType(view,R.id.tv_cal_rule,"field 'tv_cal_rule'",TextView.class);
        target.ll_export_excel=Utils.findRequiredViewAsType(view,R.id.ll_export_excel,"field 'll_export_excel'",LinearLayout.class);
        target.iv_export_excel=Utils.findRequiredViewAsType(view,R.id.iv_export_excel,"field 'iv_export_excel'",ImageView.class);
        target.tv_export_excel=Utils.findRequiredViewAsType(view,R.id.tv_export_excel,"field 'tv_export_excel'",TextView.class);
        target.tv_cancel=Utils.findRequiredViewAsType(view,R.id.tv_cancel,"field 'tv_cancel'",TextView.class);
        target.btn_save=Utils.findRequiredViewAsType(view,R.id.btn_save,"field 'btn_save'",Button.class);
        target.rl_content=Utils.findRequiredViewAsType(view,R.id.rl_content,"field 'rl_content'", RelativeLayout.class);
        target.rl_base_content=Utils.findRequiredViewAsType(view,R.id.rl_base_content,"field 'rl_base_content'", RelativeLayout.class);
        // The class argument must match the view the layout declares; for example, a layout that
        // made select_view a plain View would make this lookup throw.
        target.select_view=Utils.findRequiredViewAsType(view,R.id.select_view,"field 'select_view'", SelectView.class);
        target.iv_big=Utils.findRequiredViewAsType(view,R.id.iv_big,"field 'iv_big'", ImageView.class);
        target.iv_small=Utils.findRequiredViewAsType(view,R.id.iv_small,"field 'iv_small'", ImageView.class);
        target.sv_scroller=Utils.findRequiredViewAsType(view,R.id.sv_scroller,"field 'sv_scroller'", ScrollView.class);
        target.hsv_scroller=Utils.findRequiredViewAsType(view,R.id.hsv_scroller,"field 'hsv_scroller'", HorizontalScrollView.class);
    }

    /**
     * A second call throws IllegalStateException because target was nulled by the first; fields
     * are cleared before super.unbind(), so the activity holds none of these view references once
     * it returns.
     */
    @Override
    public void unbind() {
        VerticalDistinguishDataActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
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
        super.unbind();
    }
}
