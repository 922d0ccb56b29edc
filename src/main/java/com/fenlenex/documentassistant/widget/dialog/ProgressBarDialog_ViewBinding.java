/*
 * Assigns the progress label and the progress bar from the inflated layout to the dialog's fields,
 * and nulls both in unbind. After unbind, updateProgress would find null fields, so updates must
 * stop before the bindings are cleared.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.xuexiang.xui.widget.progress.materialprogressbar.MaterialProgressBar;

public class ProgressBarDialog_ViewBinding implements Unbinder {
  private ProgressBarDialog target;

  @UiThread
  public ProgressBarDialog_ViewBinding(ProgressBarDialog target, View source) {
    this.target = target;

    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
    // The bar is looked up as a MaterialProgressBar, so the layout must use that widget at
    // normal_progress.
    target.normal_progress = Utils.findRequiredViewAsType(source, R.id.normal_progress, "field 'normal_progress'", MaterialProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressBarDialog target = this.target;
    // unbind may run only once; a cleared target marks an unbind that has already finished.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_progress = null;
    target.normal_progress = null;
  }
}
