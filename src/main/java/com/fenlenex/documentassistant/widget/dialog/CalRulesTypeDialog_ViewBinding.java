/*
 * ButterKnife binding for CalRulesTypeDialog. It fills the dialog's seven row fields from the
 * inflated layout when the views are bound, and unbind clears them again.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;

public class CalRulesTypeDialog_ViewBinding implements Unbinder {
  private CalRulesTypeDialog target;

  @UiThread
  public CalRulesTypeDialog_ViewBinding(CalRulesTypeDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not a TextView, so a
    // layout change that drops a row fails at bind time.
    target.tv_sum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tv_sum'", TextView.class);
    target.tv_avg = Utils.findRequiredViewAsType(source, R.id.tv_avg, "field 'tv_avg'", TextView.class);
    target.tv_max = Utils.findRequiredViewAsType(source, R.id.tv_max, "field 'tv_max'", TextView.class);
    target.tv_min = Utils.findRequiredViewAsType(source, R.id.tv_min, "field 'tv_min'", TextView.class);
    target.tv_custom = Utils.findRequiredViewAsType(source, R.id.tv_custom, "field 'tv_custom'", TextView.class);
    target.tv_history = Utils.findRequiredViewAsType(source, R.id.tv_history, "field 'tv_history'", TextView.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalRulesTypeDialog target = this.target;
    // target is cleared before the fields are nulled, so calling unbind a second time fails at
    // this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the dialog holds no row references, so any click handler that reaches a field
    // after this point would see null.
    target.tv_sum = null;
    target.tv_avg = null;
    target.tv_max = null;
    target.tv_min = null;
    target.tv_custom = null;
    target.tv_history = null;
    target.tv_cancel = null;
  }
}
