/*
 * Shows purchasable goods as selectable cards and tracks a single selected position.
 * setGoodsDataBeansList replaces the data and redraws. Each bind shows the tag, the price in yuan
 * and the count, and picks the selected or unselected background by comparing its position to
 * selectIndex. A tap on an unselected card moves selectIndex there, redraws all rows so the
 * previous card loses its highlight, and then tells the listener; getSelectedGoodsDataBean reads
 * the item at that index.
 */
package com.fenlenex.documentassistant.module.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.bean.GoodsDataBean;

import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter<GoodsListAdapter.GoodsListViewHolder> {

    private List<GoodsDataBean> goodsDataBeansList;
    /**
     * -1 means nothing is selected yet; setting a new list does not reset this index.
     */
    private int selectIndex = -1;
    private OnItemSelectedChangeListener onItemSelectedChangeListener;

    /**
     * Needs a prior selection: while selectIndex is -1, List.get throws IndexOutOfBoundsException.
     */
    public GoodsDataBean getSelectedGoodsDataBean() {
        return goodsDataBeansList.get(selectIndex);
    }

    public void setOnItemSelectedChangeListener(OnItemSelectedChangeListener onItemSelectedChangeListener) {
        this.onItemSelectedChangeListener = onItemSelectedChangeListener;
    }

    public void setGoodsDataBeansList(List<GoodsDataBean> goodsDataBeansList) {
        this.goodsDataBeansList = goodsDataBeansList;
        notifyDataSetChanged();
    }

    @Override
    public GoodsListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsListViewHolder holder, int position) {
        holder.bindData(goodsDataBeansList.get(position), position);
    }

    @Override
    public int getItemCount() {
        if (goodsDataBeansList != null) {
            return goodsDataBeansList.size();
        } else {
            return 0;
        }
    }

    public class GoodsListViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private LinearLayout ll_content;
        private TextView tv_tag;
        private TextView tv_money;
        private TextView tv_count;

        public GoodsListViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            ll_content = itemView.findViewById(R.id.ll_content);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_count = itemView.findViewById(R.id.tv_count);
        }

        public void bindData(GoodsDataBean goodsDataBean, int position) {
            if (goodsDataBean.getTag() != null && !goodsDataBean.getTag().isEmpty()) {
                tv_tag.setVisibility(View.VISIBLE);
                tv_tag.setText(goodsDataBean.getTag());
            } else {
                // INVISIBLE rather than GONE keeps the tag's space in the layout; the branch is
                // needed because a reused holder may still show an earlier tag.
                tv_tag.setVisibility(View.INVISIBLE);
            }
            // Money is held in cents: 1990 / 100f gives 19.9, printed as ￥19.90.
            tv_money.setText(String.format("￥%.2f", goodsDataBean.getMoney() / 100.f));
            tv_count.setText(String.format("%d次", goodsDataBean.getCount()));
            // Both branches set a background because a recycled holder may carry the other state.
            if (position == selectIndex) {
                ll_content.setBackgroundResource(R.drawable.goods_selected_bg);
            } else {
                ll_content.setBackgroundResource(R.drawable.goods_unselected_bg);
            }
            // position is captured at bind time; each selection change redraws every row, so the
            // captured value is refreshed on rebind.
            rootView.setOnClickListener(view -> {
                // Tapping the card that is already selected does nothing and fires no callback.
                if (selectIndex != position) {
                    selectIndex = position;
                    notifyDataSetChanged();
                    if (onItemSelectedChangeListener != null) {
                        onItemSelectedChangeListener.onItemChanged(goodsDataBean);
                    }
                }
            });
        }
    }

    public interface OnItemSelectedChangeListener {
        void onItemChanged(GoodsDataBean goodsDataBean);
    }

}
