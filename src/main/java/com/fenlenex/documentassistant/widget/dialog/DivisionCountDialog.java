/*
 * Asks for a single count in a fixed-width, non-cancelable dialog and hands the typed text to a
 * caller. The caller creates it with init(), sets positive and negative callbacks, and shows it;
 * onCreateView binds the field and two buttons, onViewCreated wires the buttons, and onResume
 * sizes the window.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ConvertUtils;
import com.fenlenex.documentassistant.R;

public class DivisionCountDialog extends DialogFragment {

    @BindView(R.id.et_count)
    EditText et_count;
    @BindView(R.id.btn_positive)
    Button btn_positive;
    @BindView(R.id.btn_negative)
    Button btn_negative;

    /**
     * Both callbacks are optional and live only in fields, so they must be set on the instance
     * that is shown.
     */
    private OnPositiveClickListener onPositiveClickListener;
    private OnNegativeClickListener onNegativeClickListener;

    public DivisionCountDialog(){}

    public static DivisionCountDialog init(){
        return new DivisionCountDialog();
    }

    public DivisionCountDialog setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
        return this;
    }

    public DivisionCountDialog setOnNegativeClickListener(OnNegativeClickListener onNegativeClickListener) {
        this.onNegativeClickListener = onNegativeClickListener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_division_count, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);

        btn_positive.setOnClickListener(v -> {
            if (onPositiveClickListener != null){
                // The text is only trimmed, not parsed, so the receiver may get an empty or
                // non-numeric string; the dialog stays open until the receiver dismisses it.
                onPositiveClickListener.onPositiveClick(this, et_count.getText().toString().trim());
            }
        });

        // Without a negative listener the button falls back to dismissing, so this button can
        // close the dialog even when no callback is set.
        btn_negative.setOnClickListener(v -> {
            if (onNegativeClickListener != null){
                onNegativeClickListener.onNegativeClick(this);
            }else{
                dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null){
            if (getDialog().getWindow() != null){
                // 320 dp wide, e.g. 640 px at density 2.0, with height fitted to content.
                getDialog().getWindow().setLayout(ConvertUtils.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public interface OnPositiveClickListener{
        void onPositiveClick(DialogFragment dialogFragment, String data);
    }

    public interface OnNegativeClickListener{
        void onNegativeClick(DialogFragment dialogFragment);
    }

}
