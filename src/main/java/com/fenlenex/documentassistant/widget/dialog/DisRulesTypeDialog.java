/*
 * Shows a fixed-width, non-cancelable dialog of four choice rows and a cancel row, and reports
 * which one was tapped. A caller builds it with init(), chains the two setters to store callbacks,
 * then shows it. onCreateView inflates and binds the five TextViews, onViewCreated wires them to
 * the callbacks, and onResume sizes the window. The dialog never closes itself, so each callback
 * receives the fragment to dismiss.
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

import com.blankj.utilcode.util.ConvertUtils;
import com.fenlenex.documentassistant.R;

public class DisRulesTypeDialog extends DialogFragment {

    @BindView(R.id.tv_letter)
    TextView tv_letter;
    @BindView(R.id.tv_number)
    TextView tv_number;
    @BindView(R.id.tv_fixed)
    TextView tv_fixed;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    /**
     * Callbacks are held only in fields, not in the arguments Bundle, so they must be set on the
     * same instance that is shown; either may stay null.
     */
    private OnDisRulesTypeSelectedListener onDisRulesTypeSelectedListener;
    private OnCancelClickListener onCancelClickListener;

    public DisRulesTypeDialog(){}

    public DisRulesTypeDialog setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
        return this;
    }

    public DisRulesTypeDialog setOnDisRulesTypeSelectedListener(OnDisRulesTypeSelectedListener onDisRulesTypeSelectedListener) {
        this.onDisRulesTypeSelectedListener = onDisRulesTypeSelectedListener;
        return this;
    }

    public static DisRulesTypeDialog init(){
        return new DisRulesTypeDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_dis_rules_type, container, false);
        // Fills the @BindView fields from the inflated view; onViewCreated uses them, so binding
        // has to happen here first.
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and outside taps will not close the dialog, leaving closure to the
        // callbacks.
        setCancelable(false);

        // type index: 0 letter, 1 number, 2 fixed, 3 area
        tv_letter.setOnClickListener(v -> {
            // A null listener makes the tap do nothing; with one set, the row index is passed
            // along with this fragment.
            if (onDisRulesTypeSelectedListener != null){
                onDisRulesTypeSelectedListener.onDisRulesTypeSelected(this, 0);
            }
        });

        tv_number.setOnClickListener(v -> {
            if (onDisRulesTypeSelectedListener != null){
                onDisRulesTypeSelectedListener.onDisRulesTypeSelected(this, 1);
            }
        });

        tv_fixed.setOnClickListener(v -> {
            if (onDisRulesTypeSelectedListener != null){
                onDisRulesTypeSelectedListener.onDisRulesTypeSelected(this, 2);
            }
        });

        tv_area.setOnClickListener(v -> {
            if (onDisRulesTypeSelectedListener != null){
                onDisRulesTypeSelectedListener.onDisRulesTypeSelected(this, 3);
            }
        });

        // Unlike the other dialogs' negative buttons there is no dismiss fallback: with no cancel
        // listener the tap is ignored and the dialog stays open.
        tv_cancel.setOnClickListener(v -> {
            if (onCancelClickListener != null){
                onCancelClickListener.onCancelClick(this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null){
            if (getDialog().getWindow() != null){
                // Width is 320 dp turned to pixels by screen density, e.g. 960 px at density 3.0,
                // with height fitted to content; doing it in onResume reapplies it each time the
                // fragment resumes.
                getDialog().getWindow().setLayout(ConvertUtils.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public interface OnDisRulesTypeSelectedListener{
        void onDisRulesTypeSelected(DialogFragment dialogFragment, int which);
    }

    public interface OnCancelClickListener{
        void onCancelClick(DialogFragment dialogFragment);
    }

}
