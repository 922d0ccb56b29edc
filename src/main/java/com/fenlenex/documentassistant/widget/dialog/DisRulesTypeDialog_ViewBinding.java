/*
 * Connects a DisRulesTypeDialog's view fields to the views inside its inflated layout and clears
 * them again; ButterKnife.bind finds this class by its name and constructs it.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;

public class DisRulesTypeDialog_ViewBinding implements Unbinder {
  private DisRulesTypeDialog target;

  public DisRulesTypeDialog_ViewBinding(DisRulesTypeDialog target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in source and the view to be a TextView, otherwise it
    // throws an exception that names the field.
    target.tv_letter = Utils.findRequiredViewAsType(source, R.id.tv_letter, "field 'tv_letter'", TextView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.tv_fixed = Utils.findRequiredViewAsType(source, R.id.tv_fixed, "field 'tv_fixed'", TextView.class);
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
  }

  @Override
  public void unbind() {
    DisRulesTypeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw instead of running twice.
    this.target = null;

    target.tv_letter = null;
    target.tv_number = null;
    target.tv_fixed = null;
    target.tv_area = null;
    target.tv_cancel = null;
  }
}
