/*
 * Drives a vertical category menu for local templates, where one row at a time is selected. A
 * single selectIndex field is shared by every row holder; binding reads it to choose text style
 * and background, and a row click writes it, notifies the listener and rebinds all rows. The rows
 * directly above and below the selection get their own background drawables. The list must be set
 * through setLocalTemplateCategories before the rows can be bound.
 */
package com.fenlenex.documentassistant.module.template.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.module.template.bean.LocalTemplateCategory;

import java.util.List;

public class LeftMenuAdapter extends RecyclerView.Adapter<LeftMenuAdapter.LeftMenuViewHolder> {

    private List<LocalTemplateCategory> localTemplateCategories;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first category is highlighted until the user picks another one.
     */
    private int selectIndex = 0;

    public void setLocalTemplateCategories(List<LocalTemplateCategory> localTemplateCategories) {
        this.localTemplateCategories = localTemplateCategories;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Only stores the index without notifying the adapter, so the rows keep their old look until
     * the caller triggers a refresh.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /**
     * Reads the current list, so it throws if the list is still null or if selectIndex is outside
     * its range, as it is for an empty list.
     */
    public String getCurrentSelectedTagName(){
        return localTemplateCategories.get(selectIndex).getName();
    }

    @Override
    public LeftMenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LeftMenuViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_template_left_menu, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(LeftMenuViewHolder leftMenuViewHolder, int i) {
        // The row position is passed along because the background of each row depends on its
        // distance from selectIndex.
        leftMenuViewHolder.bindData(localTemplateCategories.get(i),i);
    }

    @Override
    public int getItemCount() {
        if (localTemplateCategories != null){
            return localTemplateCategories.size();
        }else {
            return 0;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(LocalTemplateCategory localTemplateCategory);
    }

    public class LeftMenuViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_title;

        public LeftMenuViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }

        public void bindData(LocalTemplateCategory item,int position){
            // Text colour and weight are reset before the selected check because holders are
            // recycled and could still carry the bold orange style. Each branch below sets a
            // background, so the background is never left stale.
            tv_title.setTextColor(Color.parseColor("#333333"));
            tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_title.setText(item.getName());
            //选中
            if (selectIndex == position){
                tv_title.setTextColor(Color.parseColor("#EC9733"));
                tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_title.setBackgroundResource(R.drawable.left_menu_selected);
            }
            //普通选项
            else {
                //前一个索引和自己一样则自己就是顶部圆角
                if (position == selectIndex - 1){
                    tv_title.setBackgroundResource(R.drawable.left_menu_top);
                }
                //后一个索引和自己一样则自己就是底部圆角
                else if (position == selectIndex + 1){
                    tv_title.setBackgroundResource(R.drawable.left_menu_bottom);
                }
                //自己既然是普通的 那 么两边也是普通的 自己就是普通的
                else {
                    tv_title.setBackgroundResource(R.drawable.left_menu_normal);
                }
            }
            // The lambda captures the position from the time of binding. After selectIndex
            // changes, a full refresh is needed because the old selected row and both neighbours
            // of the old and new selection must redraw their backgrounds.
            tv_title.setOnClickListener(view -> {
                selectIndex = position;
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(item);
                }
                notifyDataSetChanged();
            });
        }

    }
}
