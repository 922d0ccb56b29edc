/*
 * Shows local template search results, one row per LocalTemplate. Each row loads the template's
 * base image from its folder on disk, shows the template name, and shows the category name after
 * the account_type prefix. A row click passes the template to onLocalSearchItemClick. Nothing is
 * drawn until setLocalTemplates supplies a list.
 */
package com.fenlenex.documentassistant.module.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.module.template.bean.LocalTemplate;

import java.util.List;

public class SearchLocalResultAdapter extends RecyclerView.Adapter<SearchLocalResultAdapter.SearchLocalResultViewHolder> {

    private List<LocalTemplate> localTemplates;
    private OnLocalSearchItemClickListener onLocalSearchItemClickListener;

    public void setOnLocalSearchItemClickListener(OnLocalSearchItemClickListener onLocalSearchItemClickListener) {
        this.onLocalSearchItemClickListener = onLocalSearchItemClickListener;
    }

    /**
     * Used both for Glide requests and for reading the account_type string when binding.
     */
    private Context mContext;

    public SearchLocalResultAdapter(Context context) {
        this.mContext = context;
    }

    public void setLocalTemplates(List<LocalTemplate> localTemplates) {
        this.localTemplates = localTemplates;
        notifyDataSetChanged();
    }

    @Override
    public SearchLocalResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // This layout is shared with the online search adapter, which also fills
        // tv_download_finish; the view is left untouched here.
        return new SearchLocalResultViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SearchLocalResultViewHolder searchLocalResultViewHolder, int i) {
        // Only the item is passed, because the local result row does not need its position.
        searchLocalResultViewHolder.bindData(localTemplates.get(i));
    }

    @Override
    public int getItemCount() {
        if (localTemplates != null) {
            return localTemplates.size();
        } else {
            return 0;
        }
    }

    public interface OnLocalSearchItemClickListener {
        void onLocalSearchItemClick(LocalTemplate localTemplate);
    }

    public class SearchLocalResultViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView iv_show;
        private TextView tv_title;
        private TextView tv_category_name;

        public SearchLocalResultViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iv_show = itemView.findViewById(R.id.iv_show);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_category_name = itemView.findViewById(R.id.tv_category_name);
        }

        public void bindData(LocalTemplate localTemplate) {
            // Uses the same path scheme as the local template grid: the template directory, then
            // the name, then base_img.jpg.
            Glide.with(mContext).load(localTemplate.getTemplateDir().getAbsolutePath() + "/" + localTemplate.getName() + "/" + "base_img.jpg").into(iv_show);
            tv_title.setText(localTemplate.getName());
            // The prefix string and the category name are joined with no separator, so any spacing
            // must come from the resource text. A null category name would show as "null" after
            // the prefix.
            tv_category_name.setText(mContext.getResources().getString(R.string.account_type) + localTemplate.getCategoryName());
            // Hands over the LocalTemplate itself, with no position.
            rootView.setOnClickListener(view -> {
                if (onLocalSearchItemClickListener != null) {
                    onLocalSearchItemClickListener.onLocalSearchItemClick(localTemplate);
                }
            });
        }

    }
}
