/*
 * Wires ShowImageActivity's view fields to the views in its layout and later detaches them, in the
 * ButterKnife binding style. Construction passes the root view to the base binding, then looks up
 * each view by resource id under that root and assigns it straight to the matching activity field.
 * unbind() reverses this: it clears the stored target, nulls every field the constructor set, then
 * lets the base class unbind. Construction must come first and unbind may run only once, since a
 * second call throws.
 */
package com.fenlenex.documentassistant.module.distinguish.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;
import com.fenlenex.documentassistant.widget.SelectForgoundView;
import com.fenlenex.documentassistant.widget.photoview.singlefinger.PhotoEditView;

import me.pqpo.smartcropperlib.view.CropImageView;

public class ShowImageActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Activity whose fields are filled in; it becomes null after unbind, which is how a repeated
     * unbind is detected.
     */
    private ShowImageActivity target;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set or the required lookups below fail.
     */
    public ShowImageActivity_ViewBinding(ShowImageActivity target) {
        this(target,target.getWindow().getDecorView());
    }

    public ShowImageActivity_ViewBinding(ShowImageActivity target, View view) {
        super(target,view);
        this.target = target;
        // Each required lookup throws if the id is absent under view or the view found is not of
        // the given class, and the quoted string names the field in that error; an exception
        // leaves earlier fields set and later ones unset.
        target.iv_back=Utils.findRequiredViewAsType(view, R.id.iv_back,"field 'iv_back'", ImageView.class);
        target.tv_template=Utils.findRequiredViewAsType(view, R.id.tv_template,"field 'tv_template'", TextView.class);
        target.iv_content=Utils.findRequiredViewAsType(view,R.id.iv_content,"field 'iv_content'", ImageView.class);
        target.iv_crop=Utils.findRequiredViewAsType(view,R.id.iv_crop,"field 'iv_crop'", CropImageView.class);
        target.rl_shelter_content=Utils.findRequiredViewAsType(view,R.id.rl_shelter_content,"field 'rl_shelter_content'",RelativeLayout.class);
        target.iv_shelter_content=Utils.findRequiredViewAsType(view,R.id.iv_shelter_content,"field 'iv_shelter_content'", PhotoEditView.class);
        target.sfv_view=Utils.findRequiredViewAsType(view,R.id.sfv_view,"field 'sfv_view'", SelectForgoundView.class);
        target.iv_split=Utils.findRequiredViewAsType(view,R.id.iv_split,"field 'iv_split'", ImageView.class);
        target.iv_rotate=Utils.findRequiredViewAsType(view,R.id.iv_rotate,"field 'iv_rotate'", ImageView.class);
        target.iv_shelter=Utils.findRequiredViewAsType(view,R.id.iv_shelter,"field 'iv_shelter'", ImageView.class);
        target.ll_step_list=Utils.findRequiredViewAsType(view,R.id.ll_step_list,"field 'll_step_list'", LinearLayout.class);
        target.iv_next=Utils.findRequiredViewAsType(view,R.id.iv_next,"field 'iv_next'", ImageView.class);
        target.iv_before=Utils.findRequiredViewAsType(view,R.id.iv_before,"field 'iv_before'", ImageView.class);
        target.btn_retry=Utils.findRequiredViewAsType(view,R.id.btn_retry,"field 'btn_retry'", Button.class);
        target.btn_distinguish=Utils.findRequiredViewAsType(view,R.id.btn_distinguish,"field 'btn_distinguish'", Button.class);
        target.tv_current_template=Utils.findRequiredViewAsType(view,R.id.tv_current_template,"field 'tv_current_template'", TextView.class);
        target.ll_tool=Utils.findRequiredViewAsType(view,R.id.ll_tool,"field 'll_tool'", LinearLayout.class);
        target.ll_crop_tool=Utils.findRequiredViewAsType(view,R.id.ll_crop_tool,"field 'll_crop_tool'", LinearLayout.class);
        target.btn_sure=Utils.findRequiredViewAsType(view,R.id.btn_sure,"field 'btn_sure'", Button.class);
        target.btn_cancel=Utils.findRequiredViewAsType(view,R.id.btn_cancel,"field 'btn_cancel'", Button.class);
    }

    /**
     * Nulls the target reference before clearing fields so the check above rejects any later call,
     * then drops each view reference the constructor set and leaves the base class to release its
     * own at the end.
     */
    @Override
    public void unbind() {
        ShowImageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.iv_back = null;
        target.tv_template = null;
        target.iv_content = null;
        target.iv_crop = null;
        target.rl_shelter_content = null;
        target.iv_shelter_content = null;
        target.sfv_view = null;
        target.iv_split = null;
        target.iv_rotate = null;
        target.iv_shelter = null;
        target.ll_step_list = null;
        target.iv_next = null;
        target.iv_before = null;
        target.btn_retry = null;
        target.btn_distinguish = null;
        target.tv_current_template = null;
        target.ll_tool = null;
        target.ll_crop_tool = null;
        target.btn_sure = null;
        target.btn_cancel = null;
        super.unbind();
    }
}
