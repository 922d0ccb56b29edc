/*
 * Asks for a document name, validates it and passes the trimmed name to a callback. One init
 * stores a title and a hint in the arguments, and the other also stores a default text.
 * onViewCreated reads these back, fills the views and wires the buttons, and onResume sets the
 * window width. The dialog is not cancelable and the positive button never dismisses it, so the
 * callback must close it after accepting the name.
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
import com.fenlenex.documentassistant.utils.XToastUtils;

/**
 *@描述 保存文档名对话框
 */

public class SaveDocDialog extends DialogFragment {
    @BindView(R.id.et_doc_name)
    EditText et_doc_name;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.btn_positive)
    Button btn_positive;

    @BindView(R.id.btn_negative)
    Button btn_negative;


    public interface OnPositiveClickListener{
        void  onPositiveClick(DialogFragment dialogFragment,String docName);
    }

    private OnPositiveClickListener onPositiveClickListener;


    /**
     * These are filled from the arguments each time the view is created.
     */
    private String title,hint,defaultText;


    public static SaveDocDialog init(String title,String hint){
        SaveDocDialog saveDocDialog = new SaveDocDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putString("hint",hint);
        saveDocDialog.setArguments(bundle);
        return saveDocDialog;
    }

    /**
     * Adds a "default" argument that pre-fills the name field; the two-argument form leaves it
     * out, so getString returns null and the field starts empty.
     */
    public static SaveDocDialog init(String title,String hint,String defaultText){
        SaveDocDialog saveDocDialog = new SaveDocDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putString("hint",hint);
        bundle.putString("default",defaultText);
        saveDocDialog.setArguments(bundle);
        return saveDocDialog;
    }


    public SaveDocDialog setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener){
        this.onPositiveClickListener = onPositiveClickListener;
        return this;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_save_doc,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);
        // getArguments() must not be null here, so the dialog has to come from one of the init
        // methods.
        title = getArguments().getString("title");
        hint = getArguments().getString("hint");
        defaultText = getArguments().getString("default");
        tv_title.setText(title);
        et_doc_name.setHint(hint);
        if(defaultText!=null)
            et_doc_name.setText(defaultText);
        btn_positive.setOnClickListener(v -> {
            // Blank text after trimming is rejected first with a toast, then any forward or back
            // slash, and only a name that passes both checks reaches the listener. For example, "
            // " fails the first check and "a/b" fails the second.
            if(et_doc_name.getText().toString().trim().equals("")){
                XToastUtils.toast(R.string.doc_name_is_not_empty);
                return;
            }
            if(et_doc_name.getText().toString().contains("/") ||
                    et_doc_name.getText().toString().contains("\\")){
                XToastUtils.toast(R.string.code_not_allow);
                return;
            }
            // The name passed on is trimmed, so " report " arrives as "report"; with no listener
            // set, a valid name is simply ignored.
            if(onPositiveClickListener!=null)
                onPositiveClickListener.onPositiveClick(SaveDocDialog.this,et_doc_name.getText().toString().trim());
        });
        btn_negative.setOnClickListener(v -> {
            // Cancelling closes the dialog without calling the listener.
            dismiss();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same fixed width as the other dialogs: 320 dp, for example 840 px at density
        // 2.625, with the height wrapping the content.
        if(getActivity()!=null && getDialog().getWindow()!=null)
            getDialog().getWindow().setLayout(ConvertUtils.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
