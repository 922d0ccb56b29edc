/*
 * Lists past orders in a RecyclerView, one row per OrderDataBean, with no click handling.
 * setOrderList swaps in the data and redraws. Each bind fills the order number, price, count and
 * remarks, then picks the logo and time from the pay channel. With no channel it shows the
 * zengsong icon and the creation time; aliPay and weixinPay each show their own icon with the
 * payment time.
 */
package com.fenlenex.documentassistant.module.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.bean.OrderDataBean;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderListViewHolder> {

    private List<OrderDataBean> orderList;

    /**
     * The list is kept by reference. A null list gives zero rows, so onBindViewHolder is never
     * asked for an item.
     */
    public void setOrderList(List<OrderDataBean> orderList) {
        this.orderList = orderList;
        notifyDataSetChanged();
    }

    @Override
    public OrderListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderListViewHolder holder, int position) {
        holder.bindData(orderList.get(position));
    }

    @Override
    public int getItemCount() {
        if (orderList != null) {
            return orderList.size();
        } else {
            return 0;
        }
    }

    public class OrderListViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_order_num;
        private TextView tv_money;
        private TextView tv_count;
        private TextView tv_pay_type;
        private ImageView iv_logo;
        private TextView tv_time;

        public OrderListViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_order_num = itemView.findViewById(R.id.tv_order_num);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_pay_type = itemView.findViewById(R.id.tv_pay_type);
            iv_logo = itemView.findViewById(R.id.iv_logo);
            tv_time = itemView.findViewById(R.id.tv_time);
        }

        public void bindData(OrderDataBean orderDataBean) {
            tv_order_num.setText(orderDataBean.getOrder_num());
            // Money is held in cents, e.g. 2500 shows as ￥25.00.
            tv_money.setText(String.format("￥%.2f", orderDataBean.getMoney() / 100.f));
            // Uses concatenation rather than String.format, so e.g. count 5 shows as 5次.
            tv_count.setText(orderDataBean.getCount() + "次");
            tv_pay_type.setText(orderDataBean.getRemarks());
            // The null check comes first so the equals calls below never run on a null channel;
            // this case takes its time from ctime instead of pay_time.
            if (orderDataBean.getPay_channel() == null) {
                iv_logo.setImageResource(R.drawable.zengsong);
                tv_time.setText(orderDataBean.getCtime());
            } else {
                // Channel names are compared case-sensitively against exactly these two strings.
                if (orderDataBean.getPay_channel().equals("aliPay")) {
                    iv_logo.setImageResource(R.drawable.order_list_zfb);
                    tv_time.setText(orderDataBean.getPay_time());
                } else if (orderDataBean.getPay_channel().equals("weixinPay")) {
                    iv_logo.setImageResource(R.drawable.order_list_wx);
                    tv_time.setText(orderDataBean.getPay_time());
                }
            }
        }
    }

}
