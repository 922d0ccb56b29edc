/*
 * Supplies string tags to the XUI flow layout: each tag view is inflated from item_tag, its tv_tag
 * TextView serves as the holder, and convert writes the string into it.
 */
package com.fenlenex.documentassistant.module.template.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenlenex.documentassistant.R;
import com.xuexiang.xui.widget.flowlayout.BaseTagAdapter;

/**
 * 流式布局
 *
 */
public class FlowTagAdapter extends BaseTagAdapter<String, TextView> {

    public FlowTagAdapter(Context context) {
        super(context);
    }

    @Override
    protected TextView newViewHolder(View view) {
        // The holder is the TextView itself, so convert receives exactly the view found here.
        return view.findViewById(R.id.tv_tag);
    }

    @Override
    protected void convert( TextView tv,String item, int position) {
        tv.setText(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_tag;
    }
}
