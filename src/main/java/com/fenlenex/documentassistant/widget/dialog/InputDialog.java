/*
 * Shows a titled text prompt in a fixed-width, non-cancelable dialog and reports the trimmed entry
 * or a cancel to the caller. init stores title, starting text and hint in the arguments Bundle;
 * onViewCreated reads them into fields and views after binding, then wires the two buttons to the
 * optional callbacks. onResume sizes the window.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ConvertUtils;
import com.fenlenex.documentassistant.R;

public class InputDialog extends DialogFragment {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.btn_positive)
    Button btn_positive;
    @BindView(R.id.btn_negative)
    Button btn_negative;

    private OnPositiveClickListener onPositiveClickListener;
    private OnNegativeClickListener onNegativeClickListener;

    private String title;
    private String defaultText;
    /**
     * Copies of the arguments, filled in onViewCreated; before that they are null.
     */
    private String hint;

    public InputDialog(){}

    /**
     * Any of the three strings may be null; setText and setHint then show nothing for it.
     */
    public static InputDialog init(String title, String defaultText, String hint){
        InputDialog inputDialog = new InputDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("defaultText", defaultText);
        bundle.putString("hint", hint);
        inputDialog.setArguments(bundle);
        return inputDialog;
    }

    public InputDialog setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
        return this;
    }

    public InputDialog setOnNegativeClickListener(OnNegativeClickListener onNegativeClickListener) {
        this.onNegativeClickListener = onNegativeClickListener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);
        // Arguments are read without a null check, so the dialog must be built through init rather
        // than the bare constructor.
        title = getArguments().getString("title");
        defaultText = getArguments().getString("defaultText");
        hint = getArguments().getString("hint");
        tv_title.setText(title);
        et_content.setText(defaultText);
        et_content.setHint(hint);

        btn_positive.setOnClickListener(v -> {
            if (onPositiveClickListener != null){
                // Passes the entry trimmed, e.g. "  abc " arrives as "abc"; the dialog stays open
                // until the receiver dismisses it.
                onPositiveClickListener.onPositiveClick(this, et_content.getText().toString().trim());
            }
        });

        btn_negative.setOnClickListener(v -> {
            // With no negative listener the button simply dismisses.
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
                // 320 dp wide, e.g. 840 px at density 2.625, with height fitted to content.
                getDialog().getWindow().setLayout(ConvertUtils.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public interface OnPositiveClickListener{
        /**
         * data may be empty when nothing but spaces was typed.
         */
        void onPositiveClick(DialogFragment dialogFragment, String data);
    }

    public interface OnNegativeClickListener{
        void onNegativeClick(DialogFragment dialogFragment);
    }

}
