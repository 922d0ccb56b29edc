/*
 * ButterKnife binding for SaveRulesDialog: the constructor looks up the two text fields and two
 * buttons in the given root and assigns them to the dialog, and unbind sets those fields back to
 * null.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;

public class SaveRulesDialog_ViewBinding implements Unbinder {
  private SaveRulesDialog target;

  @UiThread
  public SaveRulesDialog_ViewBinding(SaveRulesDialog target, View source) {
    this.target = target;

    // Throws if an id is missing or its view has the wrong type, so a layout that drops one of
    // these views fails at bind time.
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_desc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'et_desc'", EditText.class);
    target.btn_positive = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'btn_positive'", Button.class);
    target.btn_negative = Utils.findRequiredViewAsType(source, R.id.btn_negative, "field 'btn_negative'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveRulesDialog target = this.target;
    // target is cleared by the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_name = null;
    target.et_desc = null;
    target.btn_positive = null;
    target.btn_negative = null;
  }
}
