/*
 * Lists rules, each a TempBothAll, showing a name, a description and a type label. The isCal flag
 * chooses which set of labels the numeric type maps to: one set for calculation rules and another
 * for generation rules. A generation rule of type -1 hides both the label and the description.
 * Clicks report only the row index, so the listener has to look the rule up in its own copy of the
 * list.
 */
package com.fenlenex.documentassistant.module.template.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.bean.TempBothAll;

import java.util.List;

public class RulesAdapter extends RecyclerView.Adapter<RulesAdapter.CalRulesViewHolder> {

    private List<TempBothAll> calculateRules;
    private OnItemClickListener onItemClickListener;

    /**
     * Stores the initial list without notifying, while setCalculateRules both replaces the list
     * and refreshes.
     */
    public RulesAdapter(List<TempBothAll> calculateRules) {
        this.calculateRules = calculateRules;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setCalculateRules(List<TempBothAll> calculateRules) {
        this.calculateRules = calculateRules;
        notifyDataSetChanged();
    }

    @Override
    public CalRulesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CalRulesViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rules, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(CalRulesViewHolder calRulesViewHolder, int i) {
        calRulesViewHolder.bindData(calculateRules.get(i), i);
    }

    @Override
    public int getItemCount() {
        if (calculateRules != null) {
            return calculateRules.size();
        } else {
            return 0;
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives only the row index, not the rule itself.
         */
        void onItemClick(int i);
    }

    public class CalRulesViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private TextView tv_desc;
        private TextView tv_type;
        private View rootView;

        public CalRulesViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_type = itemView.findViewById(R.id.tv_type);
        }

        /**
         * The name and description are always set first, even for a -1 rule whose description is
         * hidden afterwards.
         */
        public void bindData(TempBothAll rules, int i) {
            tv_name.setText(rules.getName());
            tv_desc.setText(rules.getDesc());
            tv_type.setVisibility(View.VISIBLE);
            tv_desc.setVisibility(View.VISIBLE);
            // The same type number maps to different labels depending on isCal. For example, type
            // 2 reads "max" for a calculation rule but "fix" for a generation rule. A type that no
            // case lists, including -1 on a calculation rule, leaves the label's text as it was
            // before and keeps it visible.
            if (rules.isCal() == true) {
                // 计算规则
                switch (rules.getType()) {
                    case 0:
                        tv_type.setText(R.string.sum);
                        break;
                    case 1:
                        tv_type.setText(R.string.avg);
                        break;
                    case 2:
                        tv_type.setText(R.string.max);
                        break;
                    case 3:
                        tv_type.setText(R.string.min);
                        break;
                    case 4:
                        tv_type.setText(R.string.custom);
                        break;
                }
            } else {
                // 生成规则
                switch (rules.getType()) {
                    case 0:
                        tv_type.setText(R.string.type_abc);
                        break;
                    case 1:
                        tv_type.setText(R.string.type_number);
                        break;
                    case 2:
                        tv_type.setText(R.string.type_fix);
                        break;
                    case 3:
                        tv_type.setText(R.string.type_area);
                        break;
                    // Both views are made visible again at the start of each bind, for a
                    // recycled holder that showed a -1 rule.
                    case -1:
                        tv_type.setVisibility(View.GONE);
                        tv_desc.setVisibility(View.GONE);
                        break;
                }
            }
            // The lambda captures the index from the time of binding, and that index is what the
            // listener receives.
            rootView.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(i);
                }
            });
        }
    }
}
