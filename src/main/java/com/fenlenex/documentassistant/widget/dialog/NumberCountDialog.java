/*
 * Asks for a whole number and a radio-button choice, then hands both to a callback. init takes no
 * arguments, so the view methods only bind the widgets and attach click handlers, and onResume
 * sets the window width. The positive button never dismisses the dialog, so the callback receives
 * it in order to close it.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ConvertUtils;
import com.fenlenex.documentassistant.R;

/**
 * @描述 填写数量对话框
 */

public class NumberCountDialog extends DialogFragment {
    @BindView(R.id.et_count)
    EditText et_count;

    @BindView(R.id.btn_positive)
    Button btn_positive;

    @BindView(R.id.btn_negative)
    Button btn_negative;

    @BindView(R.id.rb_num)
    RadioButton rb_num;



    public interface OnPositiveClickListener{
        void  onPositiveClick(DialogFragment dialogFragment, int count,boolean isNumLocation);
    }

    private OnPositiveClickListener onPositiveClickListener;


    public static NumberCountDialog init(){
        return new NumberCountDialog();
    }

    public NumberCountDialog setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener){
        this.onPositiveClickListener = onPositiveClickListener;
        return this;
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_number_count,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);
        // The text is trimmed first and empty input is treated as 0, so "  " reports a count of 0
        // and " 12 " reports 12.
        btn_positive.setOnClickListener(v -> {
            String countText = et_count.getText().toString().trim();
            if(countText.equals(""))
                countText = "0";
            // The third argument is true only while rb_num is checked, and with no listener set
            // the click has no effect.
            if(onPositiveClickListener!=null)
                onPositiveClickListener.onPositiveClick(NumberCountDialog.this, Integer.parseInt(countText),rb_num.isChecked());
        });
        btn_negative.setOnClickListener(v -> {
            // Cancelling closes the dialog without calling the listener.
            dismiss();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same fixed 320 dp width as the other dialogs, for example 960 px at density
        // 3.0.
        if(getActivity()!=null && getDialog().getWindow()!=null)
            getDialog().getWindow().setLayout(ConvertUtils.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
