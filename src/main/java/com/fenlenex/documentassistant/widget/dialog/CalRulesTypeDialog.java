/*
 * Non-cancelable picker that offers six calculation choices and reports the tapped one to a
 * selection listener as an integer position. A separate cancel entry reports to its own listener.
 * The dialog is created with init(), given listeners through chainable setters, inflated and bound
 * through ButterKnife in onCreateView, wired in onViewCreated and sized in onResume. The dialog
 * never dismisses itself, so closing it after a choice or a cancel is left to the listeners.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ConvertUtils;
import com.fenlenex.documentassistant.R;

public class CalRulesTypeDialog extends DialogFragment {
    /**
     * Six option rows, which onViewCreated maps to positions 0 to 5 in declaration order, followed
     * by the cancel row.
     */
    @BindView(R.id.tv_sum)
    TextView tv_sum;
    @BindView(R.id.tv_avg)
    TextView tv_avg;
    @BindView(R.id.tv_max)
    TextView tv_max;
    @BindView(R.id.tv_min)
    TextView tv_min;
    @BindView(R.id.tv_custom)
    TextView tv_custom;
    @BindView(R.id.tv_history)
    TextView tv_history;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    private OnCalRulesTypeSelectedListener onCalRulesTypeSelectedListener;
    private OnCancelClickListener onCancelClickListener;

    public CalRulesTypeDialog() {
    }

    public CalRulesTypeDialog setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
        return this;
    }

    public CalRulesTypeDialog setOnCalRulesTypeSelectedListener(OnCalRulesTypeSelectedListener onCalRulesTypeSelectedListener) {
        this.onCalRulesTypeSelectedListener = onCalRulesTypeSelectedListener;
        return this;
    }

    public static CalRulesTypeDialog init() {
        return new CalRulesTypeDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cal_rules_type, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Being non-cancelable means back presses and outside touches do not close the dialog.
        setCancelable(false);

        // Positions follow the row order: sum 0, avg 1, max 2, min 3, custom 4, history 5.
        // Changing a number changes what the listener receives for that row.
        tv_sum.setOnClickListener(v -> {
            if(onCalRulesTypeSelectedListener != null){
                onCalRulesTypeSelectedListener.onCalRulesTypeSelected(CalRulesTypeDialog.this, 0);
            }
        });
        tv_avg.setOnClickListener(v -> {
            if(onCalRulesTypeSelectedListener != null){
                onCalRulesTypeSelectedListener.onCalRulesTypeSelected(CalRulesTypeDialog.this, 1);
            }
        });
        tv_max.setOnClickListener(v -> {
            if(onCalRulesTypeSelectedListener != null){
                onCalRulesTypeSelectedListener.onCalRulesTypeSelected(CalRulesTypeDialog.this, 2);
            }
        });
        tv_min.setOnClickListener(v -> {
            if(onCalRulesTypeSelectedListener != null){
                onCalRulesTypeSelectedListener.onCalRulesTypeSelected(CalRulesTypeDialog.this, 3);
            }
        });
        tv_custom.setOnClickListener(v -> {
            if(onCalRulesTypeSelectedListener != null){
                onCalRulesTypeSelectedListener.onCalRulesTypeSelected(CalRulesTypeDialog.this, 4);
            }
        });
        tv_history.setOnClickListener(v -> {
            if(onCalRulesTypeSelectedListener != null){
                onCalRulesTypeSelectedListener.onCalRulesTypeSelected(CalRulesTypeDialog.this, 5);
            }
        });
        // Unlike AreaInputDialog's negative button, there is no dismiss fallback here, so without
        // a cancel listener the tap has no effect.
        tv_cancel.setOnClickListener(v -> {
            if(onCancelClickListener != null){
                onCancelClickListener.onCancelClick(CalRulesTypeDialog.this);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, when the dialog window exists, and sets a fixed 320dp width with
        // the height wrapping the content.
        if(getActivity() != null && getDialog().getWindow() != null){
            getDialog().getWindow().setLayout(ConvertUtils.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * position is the fixed index given to each row in onViewCreated, from 0 to 5.
     */
    public interface OnCalRulesTypeSelectedListener {
        void onCalRulesTypeSelected(DialogFragment dialogFragment, int position);
    }

    public interface OnCancelClickListener {
        void onCancelClick(DialogFragment dialogFragment);
    }
}
