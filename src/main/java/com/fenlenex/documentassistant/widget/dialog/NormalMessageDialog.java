/*
 * Shows a message with a positive and a negative button and cannot be cancelled. init stores the
 * message in the fragment arguments, and the two chained setters attach optional callbacks.
 * onCreateView inflates and binds the layout, onViewCreated fills the text and wires both buttons,
 * and onResume sets a fixed window width. Each callback receives the dialog so it can dismiss it;
 * a click only dismisses by itself when it is the negative button and no negative listener is set.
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
 *@描述 普通消息对话框
 */

public class NormalMessageDialog extends DialogFragment {
    @BindView(R.id.tv_message)
    TextView tv_message;

    @BindView(R.id.btn_positive)
    Button btn_positive;

    @BindView(R.id.btn_negative)
    Button btn_negative;

    public interface OnPositiveClickListener{
        void  onPositiveClick(DialogFragment dialogFragment);
    }

    public interface OnNegativeClickListener{
        void  onNegativeClick(DialogFragment dialogFragment);
    }

    /**
     * Neither listener is stored in the arguments, so a dialog the system recreates starts with
     * both set to null.
     */
    private OnPositiveClickListener onPositiveClickListener;
    private OnNegativeClickListener onNegativeClickListener;



    /**
     * This is the required entry point, because onViewCreated reads the "message" argument from
     * the bundle set here.
     */
    public static NormalMessageDialog init(String message){
        NormalMessageDialog normalMessageDialog = new NormalMessageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message",message);
        normalMessageDialog.setArguments(bundle);
        return normalMessageDialog;
    }

    public NormalMessageDialog setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener){
        this.onPositiveClickListener = onPositiveClickListener;
        return this;
    }

    public NormalMessageDialog setOnNegativeClickListener(OnNegativeClickListener onNegativeClickListener){
        this.onNegativeClickListener = onNegativeClickListener;
        return this;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_normal_message,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);
        tv_message.setText(getArguments().getString("message"));
        btn_positive.setOnClickListener(v -> {
            // Without a positive listener this button does nothing, and since the dialog is not
            // cancelable it stays open until the negative button is pressed.
            if(onPositiveClickListener!=null)
                onPositiveClickListener.onPositiveClick(NormalMessageDialog.this);
        });
        btn_negative.setOnClickListener(v -> {
            // A negative listener replaces the default dismissal, so it must close the dialog
            // itself if that is wanted.
            if(onNegativeClickListener!=null)
                onNegativeClickListener.onNegativeClick(NormalMessageDialog.this);
            else
                dismiss();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width is 320 dp in pixels, for example 640 px at density 2.0, and the height follows
        // the content.
        if(getActivity()!=null && getDialog().getWindow()!=null)
            getDialog().getWindow().setLayout(ConvertUtils.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
