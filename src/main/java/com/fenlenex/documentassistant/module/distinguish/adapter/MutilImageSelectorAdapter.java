/*
 * RecyclerView adapter that shows a list of bitmaps as thumbnails and reports taps on a thumbnail
 * or its delete icon through a listener. It keeps the list reference it was given, so the caller
 * owns the data: the caller changes the list, then calls removeImagePath, updateItem or
 * changeImagePath, which only send change notifications. Each bound row loads its bitmap through
 * Glide and wires both click handlers to that row's position.
 */
package com.fenlenex.documentassistant.module.distinguish.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenlenex.documentassistant.R;

import java.util.List;

/**
 * 多图片选择列表适配器
 */
public class MutilImageSelectorAdapter extends RecyclerView.Adapter<MutilImageSelectorAdapter.OnLineTemplateDataViewHolder> {

    /**
     * Optional; while it is null, taps on rows and delete icons do nothing.
     */
    private OnItemClickListener onItemClickListener;
    private List<Bitmap> bitmapList;
    private Context mContext;

    public MutilImageSelectorAdapter(Context mContext,List<Bitmap> bitmapList) {
        this.bitmapList=bitmapList;
        this.mContext=mContext;
    }


    /**
     * Does not touch bitmapList, so the item must already be removed; the range then rebinds the
     * rows that shifted, e.g. removing position 1 from a list now of size 4 rebinds positions 1 to
     * 3 (count 3) so their captured positions update.
     */
    public void removeImagePath(int position){
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,bitmapList.size()-position);
    }

    public void updateItem(int position){
        notifyItemChanged(position);
    }

    public void changeImagePath(){
        notifyDataSetChanged();
    }




    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public OnLineTemplateDataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new OnLineTemplateDataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_image,null,false));
    }

    @Override
    public void onBindViewHolder(OnLineTemplateDataViewHolder holder, int position) {
        holder.bindData(bitmapList.get(position),position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return bitmapList!=null?bitmapList.size():0;
    }



    public class OnLineTemplateDataViewHolder extends RecyclerView.ViewHolder{


        private ImageView iv_preview,iv_delete;
        private View rootView;

        public OnLineTemplateDataViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView=itemView;
            iv_preview=itemView.findViewById(R.id.iv_preview);
            iv_delete=itemView.findViewById(R.id.iv_delete);
        }




        public void bindData(Bitmap bitmap,int position){
            // The bitmap is shown without writing it to Glide's disk cache.
            Glide.with(mContext).load(bitmap).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_preview);




            // The listener is read at click time, so one set after binding still gets events;
            // position is the value captured at bind and stays valid only until the row is
            // rebound.
            iv_delete.setOnClickListener(view->{
                if(onItemClickListener!=null){
                    onItemClickListener.onDeleteClick(position);
                }
            });


            rootView.setOnClickListener(view->{
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(position);
                }
            });
        }

    }

    /**
     * 点击事件
     */
    public interface OnItemClickListener{
        /**
         * Both callbacks receive the position passed to the row's most recent bind.
         */
        void onItemClick(int position);
        void onDeleteClick(int position);
    }
}
