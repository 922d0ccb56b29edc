/*
 * ButterKnife binding for DeleteComfirmDialog. It assigns the message view and both buttons from
 * the inflated layout, and unbind clears them again.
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

public class DeleteComfirmDialog_ViewBinding implements Unbinder {
  private DeleteComfirmDialog target;

  @UiThread
  public DeleteComfirmDialog_ViewBinding(DeleteComfirmDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, so a layout mismatch
    // fails when the views are bound.
    target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    target.btn_positive = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'btn_positive'", Button.class);
    target.btn_negative = Utils.findRequiredViewAsType(source, R.id.btn_negative, "field 'btn_negative'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteComfirmDialog target = this.target;
    // target is cleared before the fields are nulled, so a repeated unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_message = null;
    target.btn_positive = null;
    target.btn_negative = null;
  }
}
