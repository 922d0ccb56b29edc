/*
 * Looks up the message text and both buttons in the inflated dialog layout and stores them in the
 * dialog's fields. unbind nulls them again so the dialog no longer holds the views.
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

public class NormalMessageDialog_ViewBinding implements Unbinder {
  private NormalMessageDialog target;

  @UiThread
  public NormalMessageDialog_ViewBinding(NormalMessageDialog target, View source) {
    this.target = target;

    // A missing id, or a view of another type, makes the lookup throw with the quoted field name
    // in its message.
    target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    target.btn_positive = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'btn_positive'", Button.class);
    target.btn_negative = Utils.findRequiredViewAsType(source, R.id.btn_negative, "field 'btn_negative'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalMessageDialog target = this.target;
    // Bindings can be cleared only once, and the target is nulled before the fields so that a
    // repeated call is caught.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_message = null;
    target.btn_positive = null;
    target.btn_negative = null;
  }
}
