/*
 * Connects TemplateLibraryActivity's four view fields to views looked up by id under a root view,
 * and clears them again on unbind. The one-argument constructor uses the activity window's decor
 * view as that root.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;

public class TemplateLibraryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TemplateLibraryActivity target;

  @UiThread
  public TemplateLibraryActivity_ViewBinding(TemplateLibraryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateLibraryActivity_ViewBinding(TemplateLibraryActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws when the id is absent or the view is of another type, so the layout must
    // contain all four views.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.ll_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    target.tb_menu = Utils.findRequiredViewAsType(source, R.id.tb_menu, "field 'tb_menu'", TabLayout.class);
    target.vp_data = Utils.findRequiredViewAsType(source, R.id.vp_data, "field 'vp_data'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    TemplateLibraryActivity target = this.target;
    // target is nulled before the fields so a second unbind call hits this check instead of
    // repeating the work; the base class bindings are released last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.ll_search = null;
    target.tb_menu = null;
    target.vp_data = null;

    super.unbind();
  }
}
