/*
 * Presents a privacy notice that the user must accept or leave. onCreate picks a style without a
 * title, and onCreateView inflates and binds the layout. It then builds the notice with two
 * clickable ranges that open ContentShowActivity for the policy and the service agreement, and
 * wires the exit and agree buttons. onResume fixes the window width, and the constructor's
 * listener is the only way results leave the dialog.
 */
package com.fenlenex.documentassistant.widget.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ConvertUtils;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.activity.ContentShowActivity;

import java.util.Objects;

/**
 * 隐私弹窗
 */
public class PolicyDialog extends DialogFragment {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_second_title)
    TextView tvSecondTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_exit)
    TextView tvExit;
    @BindView(R.id.tv_agree)
    TextView tvAgree;


    /**
     * This is set only through the constructor, and while it is null the exit and agree buttons do
     * nothing.
     */
    private OnPolicyDialogClickListener listener;

    public interface OnPolicyDialogClickListener {
        void onExitClick();
        void onAgreeClick();
    }

    /**
     * Used when the system recreates the dialog (e.g. on rotation): it then has no listener, and
     * the recreated activity shows a new one.
     */
    public PolicyDialog() {
    }

    /**
     * The listener is kept in a field rather than in the arguments, so it is lost if the fragment
     * is recreated.
     */
    public PolicyDialog(OnPolicyDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // requireNonNull throws a NullPointerException when getDialog() returns null; otherwise
        // the width becomes 320 dp in pixels and the height wraps the content.
        if (getActivity() != null && Objects.requireNonNull(getDialog()).getWindow() != null) {
            Objects.requireNonNull(getDialog().getWindow())
                    .setLayout(ConvertUtils.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style must be applied before the dialog is created, which is why it is set in
        // onCreate; STYLE_NO_TITLE removes the window's title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating without a parent means the root view's layout width and height attributes are
        // not applied, so the window width comes from onResume.
        View view = inflater.inflate(R.layout.dialog_policy, null);

        ButterKnife.bind(this, view);

        tvSecondTitle.setText("感谢您使用云帆资料管家APP");

        String contentStr = "我们根据最新的监管要求更新了云帆资料管家APP的《云帆资料管家隐私政策》和《云帆资料管家用户服务协议》（点击查看全部），特向您说明如下：\n" +
                "1.为了保障服务所需，我们会申请系统权限调用拍照、读取相册照片或接入的高拍仪设备，用于将您选择的图片进行识别；\n" +
                "2.我们会使用您的手机号作为登录验证信息；\n" +
                "3.您可以查询、更正、删除您的个人信息，我们也提供账户注销渠道。";

        // 两段可点击范围分别对应《...隐私政策》和《...用户服务协议》
        SpannableString spannableString = new SpannableString(contentStr);
        // Offsets count characters of contentStr with an exclusive end: 24 is the first title's
        // opening bracket and 35 its closing bracket, so the range 24 to 36 covers the whole
        // bracketed title. Any change to the wording before or inside the titles means recounting
        // these offsets.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ContentShowActivity.startContentShowActivity(getActivity(),"隐私政策");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);

                // The link colour and the missing underline are applied to the paint each time the
                // span is drawn.
                ds.setColor(Color.parseColor("#3E99D2"));
                ds.setUnderlineText(false);
            }
        }, 24, 36, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The second range starts at 37, skipping the one joining character after the first title,
        // and runs to 51 so that both of its brackets are included.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ContentShowActivity.startContentShowActivity(getActivity(),"用户服务协议");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);

                ds.setColor(Color.parseColor("#3E99D2"));
                ds.setUnderlineText(false);
            }
        }, 37, 51, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        tvContent.setText(spannableString);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links would show
        // their colour but not respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        tvExit.setOnClickListener(v -> {
            if (listener != null) {
                // dismiss is requested before the callback, so the dialog is already closing
                // whatever the callback does next.
                dismiss();
                listener.onExitClick();
            }
        });
        tvAgree.setOnClickListener(v -> {
            if (listener != null) {
                dismiss();
                listener.onAgreeClick();
            }
        });

        return view;
    }


}
