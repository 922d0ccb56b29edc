/*
 * Non-cancelable form with fields for the old password, the new password and its confirmation. The
 * positive button checks the input and passes the trimmed old and new passwords to a listener, and
 * the negative button always dismisses. The dialog is created with init(); its listener setter
 * returns void, so the call cannot be chained. onCreateView inflates and binds through
 * ButterKnife, onViewCreated wires the buttons, and onResume sets the width.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ConvertUtils;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.utils.XToastUtils;

public class ChangePasswordDialog extends DialogFragment {

    @BindView(R.id.et_old_password)
    EditText et_old_password;
    @BindView(R.id.et_new_password)
    EditText et_new_password;
    @BindView(R.id.et_sure_password)
    EditText et_sure_password;
    @BindView(R.id.btn_negative)
    Button btn_negative;
    @BindView(R.id.btn_positive)
    Button btn_positive;

    private OnPositiveClickListener onPositiveClickListener;

    public ChangePasswordDialog() {
    }

    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener){
        this.onPositiveClickListener = onPositiveClickListener;
    }

    public static ChangePasswordDialog init() {
        return new ChangePasswordDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_change_password, container, false);
        setCancelable(false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btn_positive.setOnClickListener(v -> {
            // Trimming drops surrounding spaces from the values the listener receives, so " abc "
            // and "abc" are treated as the same password here.
            String oldStr = et_old_password.getText().toString().trim();
            String newStr = et_new_password.getText().toString().trim();
            String sureStr = et_sure_password.getText().toString().trim();
            // The checks run in order and stop at the first failure: empty old, empty new, empty
            // confirmation, then a confirmation that differs from the new password. Example: old
            // "a", new "b", confirm "c" shows the mismatch toast. Only the new password and its
            // confirmation are compared; the old password is just passed on.
            if(oldStr.equals("")){
                XToastUtils.toast(R.string.please_input_old_pwd);
            }else if(newStr.equals("")){
                XToastUtils.toast(R.string.please_input_new_pwd);
            }else if(sureStr.equals("")){
                XToastUtils.toast(R.string.please_input_sure_pwd);
            }else if(!sureStr.equals(newStr)){
                XToastUtils.toast(R.string.new_pwd_not_sure_pwd);
            }else{
                // The dialog stays open after this call, so the listener decides whether and when
                // to dismiss it.
                if(onPositiveClickListener != null){
                    onPositiveClickListener.onPositiveClick(ChangePasswordDialog.this, oldStr, newStr);
                }
            }
        });

        btn_negative.setOnClickListener(v -> {
            // The negative button has no listener and always closes the dialog.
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
        void onPositiveClick(ChangePasswordDialog dialog, String oldPassword, String newPassword);
    }
}
