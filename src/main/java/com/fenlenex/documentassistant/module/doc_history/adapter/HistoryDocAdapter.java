/*
 * Backs the history list by showing one row per document folder with its name and last-modified
 * time. In delete mode, rows become check toggles that fill selectedDocDataList. The activity
 * reads the selection, drives the mode with changeModel and replaces data with setDocDataList;
 * both of those, like selectAll and unselectAll, clear or rebuild the selection and redraw every
 * row. Row events go back to the activity through OnItemClickListener.
 */
package com.fenlenex.documentassistant.module.doc_history.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.fenlenex.documentassistant.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryDocAdapter extends RecyclerView.Adapter<HistoryDocAdapter.HistoryDocViewHolder> {

    /**
     * This is the same list object the caller passed in, not a copy. It stays null until
     * setDocDataList is called, and getItemCount treats null as empty.
     */
    private List<File> docDataList;

    /**
     * Selected folders, matched with File.equals, so two File objects with the same path count as
     * one entry.
     */
    private List<File> selectedDocDataList = new ArrayList<>();

    private boolean isDeleteModel = false;

    private OnItemClickListener onItemClickListener;

    public void selectAll() {
        selectedDocDataList.clear();
        selectedDocDataList.addAll(docDataList);
        notifyDataSetChanged();
    }

    public void unselectAll() {
        selectedDocDataList.clear();
        notifyDataSetChanged();
    }

    public boolean isDeleteModel() {
        return isDeleteModel;
    }

    /**
     * Compares sizes only: 3 rows with 3 selected gives true, and an empty list with nothing
     * selected also gives true.
     */
    public boolean isSelectedAll() {
        return selectedDocDataList.size() == docDataList.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<File> getSelectedDocDataList() {
        return selectedDocDataList;
    }

    /**
     * Switching mode in either direction drops the current selection and rebinds all rows so the
     * icons change.
     */
    public void changeModel(boolean deleteModel) {
        isDeleteModel = deleteModel;
        selectedDocDataList.clear();
        notifyDataSetChanged();
    }

    public void setDocDataList(List<File> docDataList) {
        this.docDataList = docDataList;
        selectedDocDataList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HistoryDocViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistoryDocViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_doc, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryDocViewHolder holder, int position) {
        holder.bindData(docDataList.get(position));
    }

    @Override
    public int getItemCount() {
        if (docDataList != null) {
            return docDataList.size();
        }
        return 0;
    }

    public class HistoryDocViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView tv_title;
        private TextView tv_date;
        private TextView tv_cancle;
        private TextView tv_delete;
        private ImageView iv_detail;
        private LinearLayout ll_action;

        public HistoryDocViewHolder(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            tv_title = rootView.findViewById(R.id.tv_title);
            tv_date = rootView.findViewById(R.id.tv_date);
            tv_cancle = rootView.findViewById(R.id.tv_cancel);
            tv_delete = rootView.findViewById(R.id.tv_delete);
            iv_detail = rootView.findViewById(R.id.iv_detail);
            ll_action = rootView.findViewById(R.id.ll_action);
        }

        public void bindData(File docData) {

            tv_title.setText(docData.getName());
            // The date comes from the folder's last-modified time and is split over two lines: the
            // day, then the hour and minute.
            tv_date.setText(TimeUtils.millis2String(docData.lastModified(), "yyyy-MM-dd\nHH:mm"));
            // Delete mode shows a checked or unchecked icon that follows the selection; normal
            // mode shows the detail icon.
            if (isDeleteModel) {
                if (selectedDocDataList.contains(docData)) {
                    iv_detail.setImageResource(R.drawable.radio_button_checked);
                } else {
                    iv_detail.setImageResource(R.drawable.radio_button_unchecked);

                }
            } else {
                iv_detail.setImageResource(R.drawable.item_detail);

            }

            // Listeners are set on every bind and capture this row's file, so a recycled holder
            // always acts on the file it currently shows. In delete mode a tap toggles the file's
            // selection, reports whether all rows are now selected, and redraws; otherwise it
            // passes the file to onItemClick.
            iv_detail.setOnClickListener(view -> {
                if (isDeleteModel) {
                    if (selectedDocDataList.contains(docData)) {
                        selectedDocDataList.remove(docData);
                    } else {
                        selectedDocDataList.add(docData);
                    }
                    if (onItemClickListener != null) {
                        if (selectedDocDataList.size() == docDataList.size()) {
                            onItemClickListener.isSelectedAll(true);
                        } else {
                            onItemClickListener.isSelectedAll(false);
                        }
                    }
                    notifyDataSetChanged();
                } else if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(docData);
                }
            });

            // The whole row behaves the same as the icon, so either target selects or opens.
            rootView.setOnClickListener(view -> {
                if (isDeleteModel) {
                    if (selectedDocDataList.contains(docData)) {
                        selectedDocDataList.remove(docData);
                    } else {
                        selectedDocDataList.add(docData);
                    }
                    if (onItemClickListener != null) {
                        if (selectedDocDataList.size() == docDataList.size()) {
                            onItemClickListener.isSelectedAll(true);
                        } else {
                            onItemClickListener.isSelectedAll(false);
                        }
                    }
                    notifyDataSetChanged();
                } else if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(docData);
                }
            });

            // Cancel and delete are the swipe-menu buttons; the activity either closes the menu or
            // confirms and removes the folder.
            tv_cancle.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onCancleClick();
                }
            });
            tv_delete.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onDeleteClick(docData);
                }
            });
        }
    }

    /**
     * Callbacks to the host activity; after each toggle, isSelectedAll reports whether every row
     * is now selected.
     */
    public interface OnItemClickListener {
        void onItemClick(File docData);

        void onCancleClick();

        void onDeleteClick(File docData);

        void isSelectedAll(boolean isAll);

    }
}
