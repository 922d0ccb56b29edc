/*
 * Fills the dialog's two view fields from the inflated layout and clears them again in unbind.
 * ButterKnife.bind creates this binder when the dialog builds its view.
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

public class NormalAlertDialog_ViewBinding implements Unbinder {
  private NormalAlertDialog target;

  @UiThread
  public NormalAlertDialog_ViewBinding(NormalAlertDialog target, View source) {
    this.target = target;

    // Each lookup throws and names the field if the layout has no view with that id or the view
    // has another type.
    target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    target.btn_positive = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'btn_positive'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalAlertDialog target = this.target;
    // A second unbind throws, because the target reference is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_message = null;
    target.btn_positive = null;
  }
}
