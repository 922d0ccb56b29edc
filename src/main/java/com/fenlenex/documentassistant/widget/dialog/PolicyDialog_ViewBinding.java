/*
 * Binds the five text views of the privacy dialog from its inflated layout into the dialog's
 * fields and clears them again in unbind. PolicyDialog calls ButterKnife.bind inside onCreateView,
 * so the fields are null until that call.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;

public class PolicyDialog_ViewBinding implements Unbinder {
  private PolicyDialog target;

  @UiThread
  public PolicyDialog_ViewBinding(PolicyDialog target, View source) {
    this.target = target;

    // Each id must hold a TextView or a subclass of it; otherwise the lookup throws and names the
    // field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSecondTitle = Utils.findRequiredViewAsType(source, R.id.tv_second_title, "field 'tvSecondTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvExit = Utils.findRequiredViewAsType(source, R.id.tv_exit, "field 'tvExit'", TextView.class);
    target.tvAgree = Utils.findRequiredViewAsType(source, R.id.tv_agree, "field 'tvAgree'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PolicyDialog target = this.target;
    // A repeated unbind is rejected with an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSecondTitle = null;
    target.tvContent = null;
    target.tvExit = null;
    target.tvAgree = null;
  }
}
