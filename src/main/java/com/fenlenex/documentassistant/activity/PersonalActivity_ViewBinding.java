/*
 * Looks up PersonalActivity's fifteen views by id in a view tree and assigns them to the
 * activity's fields. unbind sets the same fields back to null. The superclass binding runs first
 * in the constructor and last in unbind, so the base activity's own views are bound before these
 * fields and released after them.
 */
package com.fenlenex.documentassistant.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;

public class PersonalActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PersonalActivity target;

  public PersonalActivity_ViewBinding(PersonalActivity target) {
    // The single-argument form takes the window's decor view as the lookup root. It can find views
    // only after the activity has set its content layout.
    this(target, target.getWindow().getDecorView());
  }

  public PersonalActivity_ViewBinding(PersonalActivity target, View source) {
    super(target, source);
    this.target = target;

    // Every lookup is required. A missing id, or a view whose class differs from the one named,
    // throws an exception that names the field, so the layout must contain each id with a
    // compatible view type.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_setting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'iv_setting'", ImageView.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    target.rl_order = Utils.findRequiredViewAsType(source, R.id.rl_order, "field 'rl_order'", RelativeLayout.class);
    target.rl_use_detail = Utils.findRequiredViewAsType(source, R.id.rl_use_detail, "field 'rl_use_detail'", RelativeLayout.class);
    target.rl_activity = Utils.findRequiredViewAsType(source, R.id.rl_activity, "field 'rl_activity'", RelativeLayout.class);
    target.rl_use_doc = Utils.findRequiredViewAsType(source, R.id.rl_use_doc, "field 'rl_use_doc'", RelativeLayout.class);
    target.rl_about_us = Utils.findRequiredViewAsType(source, R.id.rl_about_us, "field 'rl_about_us'", RelativeLayout.class);
    target.rl_policy = Utils.findRequiredViewAsType(source, R.id.rl_policy, "field 'rl_policy'", RelativeLayout.class);
    target.rl_user_server = Utils.findRequiredViewAsType(source, R.id.rl_user_server, "field 'rl_user_server'", RelativeLayout.class);
    target.rl_language_change = Utils.findRequiredViewAsType(source, R.id.rl_language_change, "field 'rl_language_change'", RelativeLayout.class);
    // rl_curr_version is bound here as well, even though PersonalActivity never registers a click
    // listener on it.
    target.rl_curr_version = Utils.findRequiredViewAsType(source, R.id.rl_curr_version, "field 'rl_curr_version'", RelativeLayout.class);
    target.tv_version_name = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tv_version_name'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is nulled before any clearing, so a repeated
    // unbind throws "Bindings already cleared." instead of running twice.
    PersonalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.iv_setting = null;
    target.btn_login = null;
    target.tv_name = null;
    target.tv_category = null;
    target.rl_order = null;
    target.rl_use_detail = null;
    target.rl_activity = null;
    target.rl_use_doc = null;
    target.rl_about_us = null;
    target.rl_policy = null;
    target.rl_user_server = null;
    target.rl_language_change = null;
    target.rl_curr_version = null;
    target.tv_version_name = null;

    // The base binding is released only after all of this class's fields are cleared, the reverse
    // of the order in the constructor.
    super.unbind();
  }
}
