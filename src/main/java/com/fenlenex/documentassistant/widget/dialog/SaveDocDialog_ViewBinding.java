/*
 * ButterKnife binding for SaveDocDialog: the constructor looks up four views in the given root and
 * assigns them to the dialog's fields, and unbind sets those fields back to null.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;

public class SaveDocDialog_ViewBinding implements Unbinder {
  private SaveDocDialog target;

  @UiThread
  public SaveDocDialog_ViewBinding(SaveDocDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or its view has the wrong type, so a
    // layout that drops one of these views fails at bind time.
    target.et_doc_name = Utils.findRequiredViewAsType(source, R.id.et_doc_name, "field 'et_doc_name'", EditText.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.btn_positive = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'btn_positive'", Button.class);
    target.btn_negative = Utils.findRequiredViewAsType(source, R.id.btn_negative, "field 'btn_negative'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveDocDialog target = this.target;
    // target is cleared by the first unbind, so a second call throws here instead of acting twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_doc_name = null;
    target.tv_title = null;
    target.btn_positive = null;
    target.btn_negative = null;
  }
}
