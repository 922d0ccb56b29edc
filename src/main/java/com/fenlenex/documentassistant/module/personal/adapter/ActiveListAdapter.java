/*
 * Shows a list of activity entries in a RecyclerView, one row per ActivitysDataBean, and reports
 * row taps to an optional listener. The owner hands in a list through setActivitysDataBeanList,
 * which redraws every row. Each holder then copies end time, title, content and count into its
 * text views. For the entry titled 邀请赠送, the title also carries the logged-in user's invitation
 * code, read from BaseApplication.
 */
package com.fenlenex.documentassistant.module.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseApplication;
import com.fenlenex.documentassistant.bean.ActivitysDataBean;

import java.util.List;

public class ActiveListAdapter extends RecyclerView.Adapter<ActiveListAdapter.ActiveListViewHolder> {

    private List<ActivitysDataBean> activitysDataBeanList;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The list is stored as given and every row is refreshed at once; a null list shows no rows
     * because getItemCount then returns 0.
     */
    public void setActivitysDataBeanList(List<ActivitysDataBean> activitysDataBeanList) {
        this.activitysDataBeanList = activitysDataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public ActiveListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ActiveListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ActiveListViewHolder holder, int position) {
        // Only reached for positions below getItemCount, so a null list never gets here.
        holder.bindData(activitysDataBeanList.get(position));
    }

    @Override
    public int getItemCount() {
        if (activitysDataBeanList != null) {
            return activitysDataBeanList.size();
        } else {
            return 0;
        }
    }

    public class ActiveListViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView tv_end_time;
        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_count;

        public ActiveListViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            tv_end_time = itemView.findViewById(R.id.tv_end_time);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_count = itemView.findViewById(R.id.tv_count);
        }

        public void bindData(ActivitysDataBean activitysDataBean) {
            // The listener field is read when the row is clicked, not when it is bound, so a
            // listener set after binding still receives taps.
            rootView.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(activitysDataBean);
                }
            });
            tv_end_time.setText(activitysDataBean.getEnd_time());
            // The code is appended in 【】 only when someone is logged in; e.g. code ABC gives
            // 邀请赠送【ABC】, and with no login data the bare title is shown.
            if (activitysDataBean.getTitle().equals("邀请赠送") && BaseApplication.getInstance().getLoginData() != null) {
                tv_title.setText(activitysDataBean.getTitle() + "【" + BaseApplication.getInstance().getLoginData().getInvitation_code() + "】");
            } else {
                tv_title.setText(activitysDataBean.getTitle());
            }
            tv_content.setText(activitysDataBean.getContent());
            // Count is shown with the 次 suffix, e.g. 3 becomes 3次.
            tv_count.setText(String.format("%d次", activitysDataBean.getCount()));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ActivitysDataBean activitysDataBean);
    }

}
