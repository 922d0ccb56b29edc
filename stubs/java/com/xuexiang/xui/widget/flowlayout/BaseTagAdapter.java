/* Stand-in for XUI's BaseTagAdapter (com.xuexiang.xui.widget.flowlayout), not served by Maven Central
 * (JitPack only): the list adapter that feeds FlowTagLayout; each tag view is inflated from
 * getLayoutId() and filled through its holder. */
package com.xuexiang.xui.widget.flowlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTagAdapter<T, H> extends BaseAdapter {

    protected Context mContext;
    private final List<T> mData = new ArrayList<>();

    public BaseTagAdapter(Context context) {
        mContext = context;
    }

    /**
     * The holder of a newly inflated tag view.
     */
    protected abstract H newViewHolder(View convertView);

    /**
     * Fills the tag at position.
     */
    protected abstract void convert(H holder, T item, int position);

    protected abstract int getLayoutId();

    public void addTags(List<T> tags) {
        mData.addAll(tags);
        notifyDataSetChanged();
    }

    public void clearAndAddTags(List<T> tags) {
        mData.clear();
        mData.addAll(tags);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
            holder = newViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }
}
