/*
 * Looks up MainActivity's four image views and four text views in a view tree, stores them in the
 * activity's fields, and clears them again on unbind. The base binding is built first and released
 * last, so the base activity's views are bound for the whole time these fields are.
 */
package com.fenlenex.documentassistant.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the root of the whole window, so the lookups below find views only once
    // the activity's layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent or the view has another
    // type, so every id here must exist in the layout.
    target.iv_camera = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'iv_camera'", ImageView.class);
    target.iv_template = Utils.findRequiredViewAsType(source, R.id.iv_template, "field 'iv_template'", ImageView.class);
    target.iv_doc_history = Utils.findRequiredViewAsType(source, R.id.iv_doc_history, "field 'iv_doc_history'", ImageView.class);
    target.iv_personal = Utils.findRequiredViewAsType(source, R.id.iv_personal, "field 'iv_personal'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_template_manager = Utils.findRequiredViewAsType(source, R.id.tv_template_manager, "field 'tv_template_manager'", TextView.class);
    target.tv_history_doc = Utils.findRequiredViewAsType(source, R.id.tv_history_doc, "field 'tv_history_doc'", TextView.class);
    target.tv_personal = Utils.findRequiredViewAsType(source, R.id.tv_personal, "field 'tv_personal'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled first, so a second unbind throws
    // instead of clearing fields twice.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_camera = null;
    target.iv_template = null;
    target.iv_doc_history = null;
    target.iv_personal = null;
    target.tv_title = null;
    target.tv_template_manager = null;
    target.tv_history_doc = null;
    target.tv_personal = null;

    super.unbind();
  }
}
