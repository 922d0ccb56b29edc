/*
 * Links FullScreenCustomCalRulesDialog's five view fields to views in its inflated layout and
 * clears them on unbind; ButterKnife.bind creates it for that dialog.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;

public class FullScreenCustomCalRulesDialog_ViewBinding implements Unbinder {
  private FullScreenCustomCalRulesDialog target;

  public FullScreenCustomCalRulesDialog_ViewBinding(FullScreenCustomCalRulesDialog target,
      View source) {
    this.target = target;

    // Each id must be present in source with a matching view type, or the lookup throws naming the
    // field; all five are set before the dialog's onViewCreated attaches listeners to them.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_input = Utils.findRequiredViewAsType(source, R.id.tv_input, "field 'tv_input'", TextView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    target.btn_check = Utils.findRequiredViewAsType(source, R.id.btn_check, "field 'btn_check'", Button.class);
  }

  @Override
  public void unbind() {
    FullScreenCustomCalRulesDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind throw.
    this.target = null;

    target.iv_back = null;
    target.tv_input = null;
    target.et_content = null;
    target.btn_save = null;
    target.btn_check = null;
  }
}
