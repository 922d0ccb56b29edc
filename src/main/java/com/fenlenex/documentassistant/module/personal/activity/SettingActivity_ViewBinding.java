/*
 * Binds the back icon, deletion entry and logout button fields of SettingActivity to views found
 * by id in a source view, and sets them back to null on unbind. The one-argument form searches the
 * activity window's decor view, and a second unbind throws.
 */
package com.fenlenex.documentassistant.module.personal.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;

public class SettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind, which is what the check in unbind detects.
   */
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails when the id is missing or the view has another type, naming the field in
    // the error.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.rl_delete_member = Utils.findRequiredViewAsType(source, R.id.rl_delete_member, "field 'rl_delete_member'", RelativeLayout.class);
    target.btn_logout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'btn_logout'", Button.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.rl_delete_member = null;
    target.btn_logout = null;

    // The superclass unbind runs after this class's own fields are cleared.
    super.unbind();
  }
}
