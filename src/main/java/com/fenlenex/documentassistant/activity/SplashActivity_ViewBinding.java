/*
 * Binds SplashActivity's version text view from the window's view tree and clears it on unbind,
 * wrapping the base binding's setup and teardown.
 */
package com.fenlenex.documentassistant.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;

public class SplashActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    super(target, source);
    this.target = target;

    // This lookup throws if the layout lacks tv_version_name or holds it as a non-TextView.
    target.tv_version_name = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tv_version_name'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // Nulling the stored target first makes a second unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_version_name = null;

    super.unbind();
  }
}
