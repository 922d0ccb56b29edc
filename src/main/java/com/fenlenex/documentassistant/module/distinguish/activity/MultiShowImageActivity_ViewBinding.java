/*
 * Binds MultiShowImageActivity's view fields, including the CropImageView, by id under a layout
 * root, and nulls them on unbind. The base binding runs first in the constructor and last in
 * unbind, and unbind throws if it is called a second time.
 */
package com.fenlenex.documentassistant.module.distinguish.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;

import me.pqpo.smartcropperlib.view.CropImageView;

public class MultiShowImageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MultiShowImageActivity target;

  public MultiShowImageActivity_ViewBinding(MultiShowImageActivity target) {
    // Uses the window's decor view as the root, so any id in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public MultiShowImageActivity_ViewBinding(MultiShowImageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_content = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'iv_content'", ImageView.class);
    // The lookup requires the view with this id to be a CropImageView; otherwise it throws.
    target.iv_crop = Utils.findRequiredViewAsType(source, R.id.iv_crop, "field 'iv_crop'", CropImageView.class);
    target.iv_split = Utils.findRequiredViewAsType(source, R.id.iv_split, "field 'iv_split'", ImageView.class);
    target.iv_rotate = Utils.findRequiredViewAsType(source, R.id.iv_rotate, "field 'iv_rotate'", ImageView.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    target.ll_tool = Utils.findRequiredViewAsType(source, R.id.ll_tool, "field 'll_tool'", LinearLayout.class);
    target.ll_crop_tool = Utils.findRequiredViewAsType(source, R.id.ll_crop_tool, "field 'll_crop_tool'", LinearLayout.class);
    target.btn_sure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'btn_sure'", Button.class);
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
  }

  @Override
  public void unbind() {
    MultiShowImageActivity target = this.target;
    // Clearing target first makes a second unbind fail here, not while nulling fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.iv_content = null;
    target.iv_crop = null;
    target.iv_split = null;
    target.iv_rotate = null;
    target.btn_save = null;
    target.ll_tool = null;
    target.ll_crop_tool = null;
    target.btn_sure = null;
    target.btn_cancel = null;

    // The base class releases its own bindings after this class's fields are cleared.
    super.unbind();
  }
}
