/*
 * Changes the bound phone in two stages that share one code field, one get-code button and one
 * submit button. Stage one checks an SMS code sent to the current phone through unBindPhone. On
 * code 1000 the oldVerified flag flips and the same widgets are relabelled for stage two. Stage
 * two sends a binding code to the typed new phone and submits old phone, new phone and code to
 * modifyPhone. Nothing clears the flag and resetView is empty, so a view instance stays in stage
 * two once it is reached.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceHelper;

/**
 * 更换绑定手机：先短信验证原手机，再用新手机的验证码换绑
 */
public class UnbindPhoneView extends BaseAccountView {

    private Activity mActivity;
    private View.OnClickListener mListener;
    private TextView phoneTv, getCode;
    private EditText codeEt, newPhoneEt;
    private Button submit;
    /**
     * 原手机已验证，进入第二步
     */
    private boolean oldVerified;
    /**
     * Captured once at construction. Both stages send this value as info.phone, so the request in
     * stage two still carries the original phone next to the new one.
     */
    private String oldPhone;

    public UnbindPhoneView(Activity activity, View.OnClickListener onClickListener) {
        super(activity);
        mActivity = activity;
        mListener = onClickListener;
        View content = LayoutInflater.from(activity).inflate(ResourceHelper.getResourceId(activity, "layout", "ld_unbind_phone_layout"), this);
        phoneTv = (TextView) ResourceHelper.findView(activity, "phone_tv", content);
        codeEt = (EditText) ResourceHelper.findView(activity, "code_et", content);
        newPhoneEt = (EditText) ResourceHelper.findView(activity, "new_phone_et", content);
        getCode = (TextView) ResourceHelper.findView(activity, "get_code_tv", content);
        submit = (Button) ResourceHelper.findView(activity, "submit_btn", content);
        oldPhone = PhoneModifyPwdView.mobile();
        phoneTv.setText(PhoneModifyPwdView.maskPhone(oldPhone));
        // The new-phone field stays hidden until the old phone passes verification.
        newPhoneEt.setVisibility(GONE);
        getCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time, so the same button requests an unbind code for
                // the old phone in stage one and a bind code for the typed new phone in stage two.
                String phone = oldVerified ? newPhoneEt.getText().toString() : oldPhone;
                VerifyCodeHelper.requestCode(mActivity, phone, oldVerified ? VerifyCodeType.TYPE_BANG_PHONE_CODE : VerifyCodeType.TYPE_UNBIND_PHONE_CODE, getCode);
            }
        });
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    final void submit() {
        AccountInfo info = new AccountInfo();
        // Shared by both requests; only stage two adds newPhone.
        info.phone = oldPhone;
        info.verifyCode = codeEt.getText().toString();
        if (!oldVerified) {
            AccountApiImpl.getInstance().unBindPhone(info, new RequestListener() {
                @Override
                public void callback(int code, String msg) {
                    if (code == 1000) {
                        // 第二步：输入新手机号
                        oldVerified = true;
                        // VerifyCodeHelper.resetCountdown is called before the new-phone code is
                        // requested, and the stage-one code is cleared so stage two starts with an
                        // empty field.
                        VerifyCodeHelper.resetCountdown();
                        codeEt.setText("");
                        phoneTv.setText("请输入新手机号");
                        newPhoneEt.setVisibility(VISIBLE);
                        submit.setText("确认换绑");
                    } else {
                        // On failure the view stays in stage one and only the server message is
                        // shown.
                        LdToastUitl.ToastMessage(mActivity, msg);
                    }
                }
            });
        } else {
            info.newPhone = newPhoneEt.getText().toString();
            AccountApiImpl.getInstance().modifyPhone(info, new RequestListener() {
                @Override
                public void callback(int code, String msg) {
                    // Success is code 1000 only; toastAndBack receives the host listener kept from
                    // the constructor.
                    toastAndBack(msg, code == 1000, mListener);
                }
            });
        }
    }

    @Override
    public String getTitle() {
        return "更换手机";
    }

    @Override
    public void resetView() {
    }
}
