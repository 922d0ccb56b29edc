/*
 * Shows a message with one button and cannot be cancelled. init puts the message into the fragment
 * arguments, and setOnPositiveClickListener chains an optional callback. onCreateView inflates and
 * binds the views, onViewCreated fills the text and wires the button, and onResume fixes the
 * window width. The message survives recreation because it lives in the arguments, while the
 * listener is a plain field and does not.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ConvertUtils;
import com.fenlenex.documentassistant.R;

/**
 *@描述 普通提示框
 */

public class NormalAlertDialog extends DialogFragment {
    @BindView(R.id.tv_message)
    TextView tv_message;

    @BindView(R.id.btn_positive)
    Button btn_positive;

    public interface OnPositiveClickListener{
        void  onPositiveClick(DialogFragment dialogFragment);
    }

    /**
     * When this is set, the click goes to the listener and the dialog stays open until the
     * listener dismisses the DialogFragment it is given.
     */
    private OnPositiveClickListener onPositiveClickListener;


    /**
     * Create the dialog through this factory, because onViewCreated reads the "message" argument
     * and a plain constructor leaves the arguments missing.
     */
    public static NormalAlertDialog init(String message){
        NormalAlertDialog normalAlertDialog = new NormalAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message",message);
        normalAlertDialog.setArguments(bundle);
        return normalAlertDialog;
    }

    public NormalAlertDialog setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener){
        this.onPositiveClickListener = onPositiveClickListener;
        return this;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_normal_alert,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and outside touches cannot close it, so the button is the only way out.
        setCancelable(false);
        tv_message.setText(getArguments().getString("message"));
        btn_positive.setOnClickListener(v -> {
            if(onPositiveClickListener!=null)
                onPositiveClickListener.onPositiveClick(NormalAlertDialog.this);
            else
                dismiss();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width is applied once the dialog window exists: at density 3.0, dp2px(320) gives 960
        // px, and the height wraps the content.
        if(getActivity()!=null && getDialog().getWindow()!=null)
            getDialog().getWindow().setLayout(ConvertUtils.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
