/*
 * Lists usage records in a RecyclerView, one row per UseLogDataBean, showing which kind of
 * recognition was used and when. setUseLogDataBeanList replaces the list and redraws, and a null
 * list yields no rows.
 */
package com.fenlenex.documentassistant.module.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.bean.UseLogDataBean;

import java.util.List;

public class UseLogListAdapter extends RecyclerView.Adapter<UseLogListAdapter.UseLogListViewHolder> {

    private List<UseLogDataBean> useLogDataBeanList;

    /**
     * Stores the caller's list by reference and refreshes every row at once.
     */
    public void setUseLogDataBeanList(List<UseLogDataBean> useLogDataBeanList) {
        this.useLogDataBeanList = useLogDataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public UseLogListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UseLogListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_uselog_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UseLogListViewHolder holder, int position) {
        // Called only for positions below getItemCount, so the list is non-null here.
        holder.bindData(useLogDataBeanList.get(position));
    }

    @Override
    public int getItemCount() {
        if (useLogDataBeanList != null) {
            return useLogDataBeanList.size();
        } else {
            return 0;
        }
    }

    public class UseLogListViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_type;
        private TextView tv_use_time;

        public UseLogListViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_use_time = itemView.findViewById(R.id.tv_use_time);
        }

        public void bindData(UseLogDataBean useLogDataBean) {
            // Type 1 shows 表格识别; every other value, including 0 or unknown codes, falls through to
            // 模板识别.
            tv_type.setText(useLogDataBean.getType() == 1 ? "表格识别" : "模板识别");
            // ctime is shown as received, with no date formatting.
            tv_use_time.setText(useLogDataBean.getCtime());
        }
    }
}
