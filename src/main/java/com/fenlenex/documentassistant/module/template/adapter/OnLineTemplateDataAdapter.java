/*
 * Lists downloadable online templates as preview cards. Each card loads its preview image from a
 * fixed host plus the template's preview path and shows the download state through the bottom
 * bar's background and icon. Row clicks always report onItemClick. Clicks on the download bar
 * report onDownloadClick together with the bound position, unless the template is already
 * downloaded, in which case they also report onItemClick.
 */
package com.fenlenex.documentassistant.module.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.module.template.bean.OnLineTemplate;

import java.util.List;

public class OnLineTemplateDataAdapter extends RecyclerView.Adapter<OnLineTemplateDataAdapter.OnLineTemplateDataViewHolder> {

    private List<OnLineTemplate> onLineTemplates;
    /**
     * Used by Glide for both the preview request and the thumbnail request.
     */
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public OnLineTemplateDataAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLineTemplates(List<OnLineTemplate> onLineTemplates) {
        this.onLineTemplates = onLineTemplates;
        notifyDataSetChanged();
    }

    @Override
    public OnLineTemplateDataViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // No parent is passed to inflate here, unlike the other adapters, so the item root's
        // layout_ attributes are not turned into RecyclerView layout params.
        return new OnLineTemplateDataViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_template_online_data, null, false));
    }

    @Override
    public void onBindViewHolder(OnLineTemplateDataViewHolder onLineTemplateDataViewHolder, int i) {
        onLineTemplateDataViewHolder.bindData(onLineTemplates.get(i),i);
    }

    @Override
    public int getItemCount() {
        if (onLineTemplates != null){
            return onLineTemplates.size();
        }else {
            return 0;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(OnLineTemplate onLineTemplate);
        /**
         * Receives the bound adapter position along with the template.
         */
        void onDownloadClick(OnLineTemplate onLineTemplate,int position);
    }

    public class OnLineTemplateDataViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView iv_preview;
        private LinearLayout ll_download;
        private TextView tv_title;
        private ImageView iv_download;

        public OnLineTemplateDataViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iv_preview = itemView.findViewById(R.id.iv_preview);
            ll_download = itemView.findViewById(R.id.ll_download);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_download = itemView.findViewById(R.id.iv_download);
        }

        public void bindData(OnLineTemplate onLineTemplate, int position){
            // Keeps the image in the memory cache, stores both the source and the transformed
            // result on disk, and scales it with fitCenter.
            RequestOptions requestOptions = new RequestOptions()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter();
            Glide.with(mContext)
                    .load("http://templates.example" + onLineTemplate.getPreview())
                    .apply(requestOptions)
                    .thumbnail(Glide.with(mContext).load(R.drawable.template_loading))
                    .into(iv_preview);
            tv_title.setText(onLineTemplate.getUnzip_name());
            // Both branches set both the background and the icon, so a recycled holder never keeps
            // the state of the template it showed before.
            if (onLineTemplate.isDownload()){
                ll_download.setBackgroundResource(R.drawable.online_template_bottom_downloaded_bg);
                iv_download.setImageResource(R.drawable.cloud_download_finish);
            }else {
                ll_download.setBackgroundResource(R.drawable.online_template_bottom_bg);
                iv_download.setImageResource(R.drawable.cloud_download);
            }
            rootView.setOnClickListener(view -> {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(onLineTemplate);
                }
            });
            // A downloaded template makes the bar act like a row click; otherwise the bar starts a
            // download through onDownloadClick.
            ll_download.setOnClickListener(view -> {
                if (onItemClickListener != null){
                    if (onLineTemplate.isDownload() == true){
                        onItemClickListener.onItemClick(onLineTemplate);
                    }else {
                        onItemClickListener.onDownloadClick(onLineTemplate,position);
                    }
                }
            });
        }

    }
}
