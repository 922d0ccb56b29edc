/*
 * Confirmation dialog that shows a caller-supplied message, with a positive button that notifies a
 * listener and a negative button that dismisses. The message is passed through the fragment
 * arguments under the key "message", which init(message) sets and onViewCreated reads. The view is
 * inflated and bound through ButterKnife, and onResume sets a fixed width.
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

public class DeleteComfirmDialog extends DialogFragment {

    @BindView(R.id.tv_message)
    TextView tv_message;
    @BindView(R.id.btn_positive)
    Button btn_positive;
    @BindView(R.id.btn_negative)
    Button btn_negative;

    private OnPositiveClickListener onPositiveClickListener;

    /**
     * Create the dialog through this method rather than the bare constructor: onViewCreated calls
     * getArguments().getString, which throws if no arguments were set.
     */
    public static DeleteComfirmDialog init(String message){
        DeleteComfirmDialog dialog = new DeleteComfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        dialog.setArguments(bundle);
        return dialog;
    }

    public DeleteComfirmDialog(){
    }

    public DeleteComfirmDialog setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no setCancelable(false) here, so unlike the other dialogs in this package, a
        // back press or an outside touch can close it.
        View view = inflater.inflate(R.layout.dialog_delete_comfirm, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_message.setText(getArguments().getString("message"));

        btn_positive.setOnClickListener(v -> {
            // The dialog is not dismissed here, so the listener must close it once the delete is
            // handled.
            if(onPositiveClickListener != null){
                onPositiveClickListener.onPositiveClick(DeleteComfirmDialog.this);
            }
        });

        btn_negative.setOnClickListener(v -> {
            dismiss();
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, when the dialog window exists, and sets a 320dp width with the
        // height wrapping the content.
        if(getActivity() != null && getDialog().getWindow() != null){
            getDialog().getWindow().setLayout(ConvertUtils.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface OnPositiveClickListener {
        void onPositiveClick(DialogFragment dialog);
    }
}
