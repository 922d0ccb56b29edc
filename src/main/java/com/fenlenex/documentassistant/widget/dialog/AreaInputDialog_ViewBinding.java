/*
 * ButterKnife binding for AreaInputDialog. When ButterKnife.bind runs, it copies the two text
 * fields and two buttons from the inflated layout into the dialog's fields, and unbind clears them
 * again.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;

public class AreaInputDialog_ViewBinding implements Unbinder {
  private AreaInputDialog target;

  @UiThread
  public AreaInputDialog_ViewBinding(AreaInputDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type, so a mismatched layout fails at bind time rather than at first use.
    target.et_start = Utils.findRequiredViewAsType(source, R.id.et_start, "field 'et_start'", TextView.class);
    target.et_end = Utils.findRequiredViewAsType(source, R.id.et_end, "field 'et_end'", TextView.class);
    target.btn_positive = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'btn_positive'", Button.class);
    target.btn_negative = Utils.findRequiredViewAsType(source, R.id.btn_negative, "field 'btn_negative'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AreaInputDialog target = this.target;
    // target is cleared before the fields, so a second unbind fails at this check instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_start = null;
    target.et_end = null;
    target.btn_positive = null;
    target.btn_negative = null;
  }
}
