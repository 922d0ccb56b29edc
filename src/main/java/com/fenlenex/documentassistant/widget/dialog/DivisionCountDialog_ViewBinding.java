/*
 * Attaches DivisionCountDialog's input field and two buttons to the views in its layout, and
 * detaches them on unbind.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;

public class DivisionCountDialog_ViewBinding implements Unbinder {
  private DivisionCountDialog target;

  public DivisionCountDialog_ViewBinding(DivisionCountDialog target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws at bind time, with the field name in the
    // message.
    target.et_count = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'et_count'", EditText.class);
    target.btn_positive = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'btn_positive'", Button.class);
    target.btn_negative = Utils.findRequiredViewAsType(source, R.id.btn_negative, "field 'btn_negative'", Button.class);
  }

  @Override
  public void unbind() {
    DivisionCountDialog target = this.target;
    // A repeated unbind hits this check because target is nulled before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_count = null;
    target.btn_positive = null;
    target.btn_negative = null;
  }
}
