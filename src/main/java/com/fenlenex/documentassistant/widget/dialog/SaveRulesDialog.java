/*
 * A non-cancelable dialog fragment asking for a rule name and description. init packs optional
 * prefill values into the arguments; onCreateView inflates and binds the views, and onViewCreated
 * fills them and wires the buttons. The positive button passes trimmed text to its listener only
 * when the name is not blank. Neither button dismisses the dialog, so the listeners receive the
 * fragment to do that.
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
import com.fenlenex.documentassistant.utils.XToastUtils;

/**
 *@描述 保存规则对话框：规则名称和说明
 */
public class SaveRulesDialog extends DialogFragment {
    @BindView(R.id.et_name)
    EditText et_name;

    @BindView(R.id.et_desc)
    EditText et_desc;

    @BindView(R.id.btn_positive)
    Button btn_positive;

    @BindView(R.id.btn_negative)
    Button btn_negative;

    public interface OnPositiveClickListener {
        void onPositiveClick(DialogFragment dialogFragment, String name, String desc);
    }

    public interface OnNegativeClickListener {
        void onNegativeClick(DialogFragment dialogFragment);
    }

    /**
     * Held only in fields, not in the arguments, so a fragment the system recreates starts with
     * both null, and the null checks below then make its buttons do nothing.
     */
    private OnPositiveClickListener onPositiveClickListener;
    private OnNegativeClickListener onNegativeClickListener;

    /**
     * 名称和说明可为空，用于预填
     */
    public static SaveRulesDialog init(String name, String desc) {
        // Values go through the arguments Bundle, which the system keeps when it recreates the
        // fragment.
        SaveRulesDialog saveRulesDialog = new SaveRulesDialog();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("desc", desc);
        saveRulesDialog.setArguments(bundle);
        return saveRulesDialog;
    }

    public SaveRulesDialog setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
        return this;
    }

    public SaveRulesDialog setOnNegativeClickListener(OnNegativeClickListener onNegativeClickListener) {
        this.onNegativeClickListener = onNegativeClickListener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_save_rules, container, false);
        // The fields must be bound here, before onViewCreated reads them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and outside taps are ignored, so the dialog closes only through the
        // listeners.
        setCancelable(false);
        String name = getArguments().getString("name");
        String desc = getArguments().getString("desc");
        // The null checks keep the layout's own text when init was given null.
        if (name != null)
            et_name.setText(name);
        if (desc != null)
            et_desc.setText(desc);
        btn_positive.setOnClickListener(v -> {
            // 名称必填，说明可空
            if (et_name.getText().toString().trim().equals("")) {
                XToastUtils.toast(R.string.please_input_rules_name);
                return;
            }
            // The name is trimmed both for the blank check and for the callback, so "  a " passes
            // and is handed on as "a".
            if (onPositiveClickListener != null)
                onPositiveClickListener.onPositiveClick(SaveRulesDialog.this,
                        et_name.getText().toString().trim(), et_desc.getText().toString().trim());
        });
        btn_negative.setOnClickListener(v -> {
            if (onNegativeClickListener != null)
                onNegativeClickListener.onNegativeClick(SaveRulesDialog.this);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window exists only once the dialog is shown, so its width is fixed here at 320 dp
        // converted to pixels, while its height wraps the content.
        if (getActivity() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setLayout(ConvertUtils.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
