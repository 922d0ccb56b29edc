/*
 * Binds each of the activity's view fields to the view with the matching id under a root view, and
 * clears them again on unbind. With only the activity given, the root is its window's decor view.
 * Every lookup is required and typed, so a missing id or a view of another class fails during
 * binding.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;
import com.fenlenex.documentassistant.widget.SelectForgoundView;
import com.fenlenex.documentassistant.widget.photoview.singlefinger.PhotoEditView;

import me.pqpo.smartcropperlib.view.CropImageView;

public class ShowImageActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The bound activity; it is set to null once unbind has run.
   */
  private ShowImageActivity target;

  public ShowImageActivity_ViewBinding(ShowImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShowImageActivity_ViewBinding(ShowImageActivity target, View source) {
    // The base class binds its own views first, then this class fills the fields declared here.
    super(target, source);

    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_content = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'iv_content'", ImageView.class);
    target.iv_crop = Utils.findRequiredViewAsType(source, R.id.iv_crop, "field 'iv_crop'", CropImageView.class);
    target.rl_shelter_content = Utils.findRequiredViewAsType(source, R.id.rl_shelter_content, "field 'rl_shelter_content'", RelativeLayout.class);
    target.iv_shelter_content = Utils.findRequiredViewAsType(source, R.id.iv_shelter_content, "field 'iv_shelter_content'", PhotoEditView.class);
    target.sfv_view = Utils.findRequiredViewAsType(source, R.id.sfv_view, "field 'sfv_view'", SelectForgoundView.class);
    target.iv_split = Utils.findRequiredViewAsType(source, R.id.iv_split, "field 'iv_split'", ImageView.class);
    target.iv_rotate = Utils.findRequiredViewAsType(source, R.id.iv_rotate, "field 'iv_rotate'", ImageView.class);
    target.iv_shelter = Utils.findRequiredViewAsType(source, R.id.iv_shelter, "field 'iv_shelter'", ImageView.class);
    target.ll_step_list = Utils.findRequiredViewAsType(source, R.id.ll_step_list, "field 'll_step_list'", LinearLayout.class);
    target.iv_next = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'iv_next'", ImageView.class);
    target.iv_before = Utils.findRequiredViewAsType(source, R.id.iv_before, "field 'iv_before'", ImageView.class);
    target.btn_retry = Utils.findRequiredViewAsType(source, R.id.btn_retry, "field 'btn_retry'", Button.class);
    target.btn_distinguish = Utils.findRequiredViewAsType(source, R.id.btn_distinguish, "field 'btn_distinguish'", Button.class);
    target.ll_tool = Utils.findRequiredViewAsType(source, R.id.ll_tool, "field 'll_tool'", LinearLayout.class);
    target.ll_crop_tool = Utils.findRequiredViewAsType(source, R.id.ll_crop_tool, "field 'll_crop_tool'", LinearLayout.class);
    target.btn_sure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'btn_sure'", Button.class);
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
  }

  @Override
  public void unbind() {
    ShowImageActivity target = this.target;
    // Unbinding twice throws, because the first call clears target before it releases the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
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
    target.ll_tool = null;
    target.ll_crop_tool = null;
    target.btn_sure = null;
    target.btn_cancel = null;

    // The base class releases its own bindings last, after this class's fields are cleared.
    super.unbind();
  }
}
