/*
 * Displays a progress bar with a percentage label that callers update through updateProgress. It
 * has no listeners or arguments, and onCreateView only inflates and binds the two views.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlenex.documentassistant.R;
import com.xuexiang.xui.widget.progress.materialprogressbar.MaterialProgressBar;

public class ProgressBarDialog extends DialogFragment {


    @BindView(R.id.tv_progress)
    TextView tv_progress;

    @BindView(R.id.normal_progress)
    MaterialProgressBar normal_progress;

    /**
     * Call this only after onCreateView has bound the views, since both fields are null before
     * then. For example, progress 45 passes 45 to the bar and sets the label to "45%".
     */
    public void updateProgress(int progress){
        normal_progress.setProgress(progress);
        tv_progress.setText(progress+"%");
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_progress,container,false);
        ButterKnife.bind(this,view);
        return view;
    }


}
