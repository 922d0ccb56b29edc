/*
 * Non-cancelable dialog that reads a numeric start and end value and passes them to a
 * positive-click listener once both are filled in and start does not exceed end. Callers create it
 * with init(), attach listeners through the chainable setters and show it. onCreateView inflates
 * the layout and binds the views through ButterKnife, onViewCreated wires the buttons, and
 * onResume fixes the width. When a listener is set, neither button dismisses the dialog, so the
 * listener decides when it closes.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ConvertUtils;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.utils.XToastUtils;

public class AreaInputDialog extends DialogFragment {

    @BindView(R.id.et_start)
    TextView et_start;
    @BindView(R.id.et_end)
    TextView et_end;
    @BindView(R.id.btn_positive)
    Button btn_positive;
    @BindView(R.id.btn_negative)
    Button btn_negative;

    private OnPositiveClickListener onPositiveClickListener;
    private OnNegativeClickListener onNegativeClickListener;

    public AreaInputDialog() {
    }

    public AreaInputDialog setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
        return this;
    }

    public AreaInputDialog setOnNegativeClickListener(OnNegativeClickListener onNegativeClickListener) {
        this.onNegativeClickListener = onNegativeClickListener;
        return this;
    }

    public static AreaInputDialog init() {
        return new AreaInputDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_area_input, container, false);
        // setCancelable(false) stops back presses and outside touches from closing the dialog.
        setCancelable(false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btn_positive.setOnClickListener(v -> {
            String startStr = et_start.getText().toString().trim();
            String endStr = et_end.getText().toString().trim();
            // The text is trimmed first, so input made only of spaces counts as empty.
            if (startStr.equals("") || endStr.equals("")) {
                XToastUtils.toast(R.string.please_input_area_finish);
            } else {
                // Float.parseFloat throws NumberFormatException on text it cannot parse, such as
                // "1..2".
                float start = Float.parseFloat(startStr);
                float end = Float.parseFloat(endStr);
                // Equal values pass: start "5" with end "5" reaches the listener. Start "10" with
                // end "5" shows the range toast instead.
                if (start > end) {
                    XToastUtils.toast(R.string.please_input_right_area);
                } else {
                    if (onPositiveClickListener != null) {
                        onPositiveClickListener.onPositiveClick(AreaInputDialog.this, start, end);
                    }
                }
            }
        });

        btn_negative.setOnClickListener(v -> {
            if (onNegativeClickListener != null) {
                onNegativeClickListener.onNegativeClick(AreaInputDialog.this);
            } else {
                dismiss();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, by which time the dialog window exists. The width is set to 320dp
        // converted to pixels, and the height wraps the content.
        if (getActivity() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ConvertUtils.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface OnPositiveClickListener {
        void onPositiveClick(AreaInputDialog dialog, float start, float end);
    }

    public interface OnNegativeClickListener {
        void onNegativeClick(AreaInputDialog dialog);
    }
}
