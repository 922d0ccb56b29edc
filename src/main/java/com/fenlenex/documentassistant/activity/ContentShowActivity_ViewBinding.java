/*
 * Binds the three views of the content page to the activity's fields by resource id, and clears
 * them again on unbind.
 */
package com.fenlenex.documentassistant.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity_ViewBinding;

public class ContentShowActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ContentShowActivity target;

  public ContentShowActivity_ViewBinding(ContentShowActivity target) {
    // With no root view given, the window's decor view serves as the search root, so every id in
    // the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public ContentShowActivity_ViewBinding(ContentShowActivity target, View source) {
    super(target, source);
    this.target = target;

    // ButterKnife's required lookup throws if the id is missing or the view has another type, so
    // the layout must contain all three ids.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
  }

  @Override
  public void unbind() {
    ContentShowActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_title = null;
    target.tv_content = null;

    // The subclass clears its own fields before the parent's unbind clears the shared target.
    super.unbind();
  }
}
