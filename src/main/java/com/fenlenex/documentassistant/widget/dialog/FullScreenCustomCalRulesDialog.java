/*
 * Gives a full-screen editor for a calculation rule script that can be typed, loaded from a picked
 * file, test-run with the Aviator expression engine, or passed to a save callback. init(String)
 * carries the starting text in the arguments Bundle, read back in onViewCreated. The check button
 * opens a NumberCountDialog for a length and a flag, runs checkCode with them, and shows either a
 * pass toast or a NormalAlertDialog with the error text. Picking a file starts an activity for
 * result, and onActivityResult puts the file's text into the editor.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;
import com.googlecode.aviator.AviatorEvaluator;
import com.googlecode.aviator.Expression;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.utils.XToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FullScreenCustomCalRulesDialog extends DialogFragment {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_input)
    TextView tv_input;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.btn_save)
    Button btn_save;
    @BindView(R.id.btn_check)
    Button btn_check;

    private OnSaveClickListener onSaveClickListener;
    /**
     * Starting editor text; stays empty when built with init(), since there are then no arguments
     * to override it.
     */
    private String defaultText = "";

    public FullScreenCustomCalRulesDialog setOnSaveClickListener(OnSaveClickListener onSaveClickListener) {
        this.onSaveClickListener = onSaveClickListener;
        return this;
    }

    public static FullScreenCustomCalRulesDialog init(){
        return new FullScreenCustomCalRulesDialog();
    }

    public static FullScreenCustomCalRulesDialog init(String defaultText){
        FullScreenCustomCalRulesDialog dialog = new FullScreenCustomCalRulesDialog();
        Bundle bundle = new Bundle();
        bundle.putString("defaultText", defaultText);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fullscreen_custom_cal_rules, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null){
            defaultText = getArguments().getString("defaultText");
        }
        et_content.setText(defaultText);
        setCancelable(false);
        iv_back.setOnClickListener(v -> dismiss());
        tv_input.setOnClickListener(v -> openFileManager());
        btn_save.setOnClickListener(v -> {
            // Blank or whitespace-only input is rejected, but the text passed on is the untrimmed
            // original, keeping leading and trailing whitespace.
            if (et_content.getText().toString().trim().equals("")){
                XToastUtils.toast(R.string.please_input_rules);
                return;
            }
            String rules = et_content.getText().toString();
            if (onSaveClickListener != null){
                // The editor is not closed here; the receiver gets this fragment and decides
                // whether to dismiss it.
                onSaveClickListener.onSaveClick(this, rules);
            }
        });
        btn_check.setOnClickListener(v -> {
            if (et_content.getText().toString().trim().equals("")){
                XToastUtils.toast(R.string.please_input_rules);
                return;
            }
            String rules = et_content.getText().toString();
            // Both this dialog and the result alert go through the child fragment manager, so they
            // are owned by this full-screen dialog rather than the activity.
            NumberCountDialog numberCountDialog = NumberCountDialog.init();
            numberCountDialog.setOnPositiveClickListener(new NumberCountDialog.OnPositiveClickListener() {
                @Override
                public void onPositiveClick(final DialogFragment dialogFragment, int number, boolean isChk) {
                    // The count dialog is closed first; the script then runs right here, before
                    // any result is shown.
                    dialogFragment.dismiss();
                    String result = checkCode(number, isChk, rules);
                    if (result == null){
                        XToastUtils.toast(R.string.check_passout);
                    }else{
                        NormalAlertDialog dialog = NormalAlertDialog.init(getResources().getString(R.string.passout_detail) + result);
                        dialog.show(getChildFragmentManager(), "");
                    }
                }
            });
            numberCountDialog.show(getChildFragmentManager(), "");
        });
    }

    /**
     * Dry-runs rules with a variable named data bound to a list of lenNum dummy items, returning
     * null on success or the exception message on failure; compile errors are caught too because
     * compile sits inside the try. With isChk true and lenNum 3, data is [10.0, 10.0, 10.0]; with
     * isChk false it is three empty strings. A zero or negative lenNum leaves the list empty, and
     * the script's own return value is ignored.
     */
    final String checkCode(int lenNum, boolean isChk, String rules){
        if (isChk){
            List<Float> args = new ArrayList<>();
            for (int i = 0 ; i < lenNum ; i++){
                args.add(10f);
            }
            try{
                Expression compiledExp = AviatorEvaluator.getInstance().compile(rules);
                compiledExp.execute(compiledExp.newEnv("data", args));
            }catch (Exception e){
                e.printStackTrace();
                return e.getMessage();
            }
        }else{
            List<String> args = new ArrayList<>();
            for (int i = 0 ; i < lenNum ; i++){
                args.add("");
            }
            try{
                Expression compiledExp = AviatorEvaluator.getInstance().compile(rules);
                compiledExp.execute(compiledExp.newEnv("data", args));
            }catch (Exception e){
                e.printStackTrace();
                return e.getMessage();
            }
        }
        return null;
    }

    /**
     * Request code that lets onActivityResult pick out the file-picker result.
     */
    private static final int SELECT_AV_FILE_REQUEST_CODE = 0x1;
    private void openFileManager(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/octet-stream");  //选择任意格式的文件需要设置为"*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Started from the fragment, so the result returns to this fragment's onActivityResult.
        startActivityForResult(intent, SELECT_AV_FILE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored; a null Intent gets a read-failure
        // toast, while a null Uri is dropped with no message.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_AV_FILE_REQUEST_CODE){
            if (data == null){
                XToastUtils.toast(R.string.read_failed);
                return;
            }
            Uri uri = data.getData();
            if (uri != null){
                File file = UriUtils.uri2File(uri);
                // Only an existing, non-empty file is read; its whole text replaces the editor
                // content, and an exception while reading shows a file-type toast instead.
                if (FileUtils.isFileExists(file) && FileUtils.getLength(file) > 0){
                    try{
                        String cod = FileIOUtils.readFile2String(file);
                        et_content.setText(cod);
                    }catch (Exception e){
                        e.printStackTrace();
                        XToastUtils.toast(R.string.file_type_not_same);
                    }
                }else{
                    XToastUtils.toast(R.string.template_file_not_exist);
                }
            }
        }
    }

    @Override
    public void onStart() {
        // The full-screen flag is added before super.onStart, which shows the dialog, so the
        // window opens already full-screen.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onStart();
    }

    @Override
    public int getTheme() {
        // DialogFragment uses this style when it creates the dialog, giving the full-screen look
        // instead of the default theme.
        return R.style.Dialog_FullScreen;
    }

    public interface OnSaveClickListener{
        /**
         * content is the editor text as typed, never blank after trimming.
         */
        void onSaveClick(DialogFragment dialogFragment, String content);
    }

}
