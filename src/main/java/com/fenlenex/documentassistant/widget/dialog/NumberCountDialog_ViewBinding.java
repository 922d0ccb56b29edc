/*
 * Copies the count field, both buttons and the radio button from the inflated layout into the
 * dialog's fields, and releases them in unbind. Each lookup is typed, so if a layout id points to
 * a different widget class, binding fails when the dialog view is created rather than at first
 * use.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;

public class NumberCountDialog_ViewBinding implements Unbinder {
  private NumberCountDialog target;

  @UiThread
  public NumberCountDialog_ViewBinding(NumberCountDialog target, View source) {
    this.target = target;

    target.et_count = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'et_count'", EditText.class);
    target.btn_positive = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'btn_positive'", Button.class);
    target.btn_negative = Utils.findRequiredViewAsType(source, R.id.btn_negative, "field 'btn_negative'", Button.class);
    // rb_num must exist in the layout, even though the dialog reads only whether it is checked.
    target.rb_num = Utils.findRequiredViewAsType(source, R.id.rb_num, "field 'rb_num'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NumberCountDialog target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_count = null;
    target.btn_positive = null;
    target.btn_negative = null;
    target.rb_num = null;
  }
}
