/*
 * Shows the templates of the selected local category as a grid or list of preview cards. Each
 * preview image is loaded by Glide from a file path built from the template's directory and name,
 * the title is the template name, and a row click hands the LocalTemplate to the listener.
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

public class RightDataAdapter extends RecyclerView.Adapter<RightDataAdapter.RightDataViewHolder> {

    private List<LocalTemplate> localTemplates;
    /**
     * Context that Glide's image loading is bound to.
     */
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public RightDataAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setLocalTemplates(List<LocalTemplate> localTemplates) {
        this.localTemplates = localTemplates;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RightDataViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RightDataViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_template_right_data, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RightDataViewHolder rightDataViewHolder, int i) {
        // Unlike the other adapters, the position is not passed on, because neither the binding
        // nor the click needs it.
        rightDataViewHolder.bindData(localTemplates.get(i));
    }

    @Override
    public int getItemCount() {
        if (localTemplates != null){
            return localTemplates.size();
        }else {
            return 0;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(LocalTemplate localTemplate);
    }

    public class RightDataViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView iv_preview;
        private TextView tv_title;

        public RightDataViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iv_preview = itemView.findViewById(R.id.iv_preview);
            tv_title = rootView.findViewById(R.id.tv_title);
        }

        public void bindData(LocalTemplate localTemplate){
            // The path is templateDir + "/" + name + "/base_img.jpg". For example, a directory of
            // "/data/tpl" and the name "Invoice" load "/data/tpl/Invoice/base_img.jpg", so each
            // template keeps its preview inside a folder named after it.
            Glide.with(mContext).load(localTemplate.getTemplateDir().getAbsolutePath() + "/" + localTemplate.getName() + "/" + "base_img.jpg").into(iv_preview);
            tv_title.setText(localTemplate.getName());
            // The click hands over the LocalTemplate itself, so the receiver gets the item
            // directly without looking up a position.
            rootView.setOnClickListener(view -> {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(localTemplate);
                }
            });
        }

    }

}
