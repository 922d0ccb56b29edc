/*
 * Shows online template search results in the same row layout as the local search. Each row loads
 * the preview from a fixed host plus the template's preview path with a loading thumbnail, shows
 * the unzip name and the category name, and shows a finished badge only for downloaded templates.
 * A row click reports the template with its bound position, and downloaded and not-yet-downloaded
 * templates are reported through the same callback.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.module.template.bean.OnLineTemplate;

import java.util.List;

public class SearchOnlineResultAdapter extends RecyclerView.Adapter<SearchOnlineResultAdapter.SearchOnlineResultViewHolder> {

    private List<OnLineTemplate> templateList;
    /**
     * One callback serves every row, whatever its download state; the receiver has to check
     * isDownload itself.
     */
    private OnOnLineItemClickListener onOnLineItemClickListener;
    public void setOnOnLineItemClickListener(OnOnLineItemClickListener onOnLineItemClickListener) {
        this.onOnLineItemClickListener = onOnLineItemClickListener;
    }

    /**
     * Used for Glide requests and for reading the account_type prefix string.
     */
    private Context mContext;

    public SearchOnlineResultAdapter(Context context) {
        this.mContext = context;
    }

    public void setTemplateList(List<OnLineTemplate> templateList) {
        this.templateList = templateList;
        notifyDataSetChanged();
    }

    @Override
    public SearchOnlineResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SearchOnlineResultViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SearchOnlineResultViewHolder searchOnlineResultViewHolder, int i) {
        // The position is passed so the click can report it together with the template.
        searchOnlineResultViewHolder.bindData(templateList.get(i),i);
    }

    @Override
    public int getItemCount() {
        if (templateList != null){
            return templateList.size();
        }else {
            return 0;
        }
    }

    public interface OnOnLineItemClickListener{
        void onOnlineItemClick(OnLineTemplate onLineTemplate,int position);
    }

    public class SearchOnlineResultViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView iv_show;
        private TextView tv_title;
        private TextView tv_category_name;
        private TextView tv_download_finish;

        public SearchOnlineResultViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iv_show = itemView.findViewById(R.id.iv_show);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_category_name = itemView.findViewById(R.id.tv_category_name);
            tv_download_finish = itemView.findViewById(R.id.tv_download_finish);
        }

        public void bindData(OnLineTemplate onLineTemplate,int position){
            // These are the same cache and scaling options as the online template grid, so a
            // preview already shown there can come from the disk cache.
            RequestOptions requestOptions = new RequestOptions()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter();
            Glide.with(mContext)
                    .load("http://templates.example" + onLineTemplate.getPreview())
                    .apply(requestOptions)
                    .thumbnail(Glide.with(mContext).load(R.drawable.template_loading))
                    .into(iv_show);
            // The title comes from the unzip name, not from a separate display name.
            tv_title.setText(onLineTemplate.getUnzip_name());
            // The prefix and the category name are joined with no separator, as in the local
            // search rows.
            tv_category_name.setText(mContext.getResources().getString(R.string.account_type) + onLineTemplate.getCategory_name());
            // The badge is set explicitly in both branches, so a recycled row does not keep the
            // badge of a downloaded template it showed earlier.
            if (onLineTemplate.isDownload() == true){
                tv_download_finish.setVisibility(View.VISIBLE);
            }else {
                tv_download_finish.setVisibility(View.GONE);
            }
            // The position is captured when the row is bound and is passed along with the
            // template.
            rootView.setOnClickListener(view -> {
                if (onOnLineItemClickListener != null){
                    onOnLineItemClickListener.onOnlineItemClick(onLineTemplate,position);
                }
            });
        }

    }
}
