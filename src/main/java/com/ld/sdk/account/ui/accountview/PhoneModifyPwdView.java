/*
 * Lets the user set a new password with an SMS code sent to the phone bound to the current
 * session. The constructor inflates the layout and wires two buttons. One asks VerifyCodeHelper
 * for a find-password code for mobile(). The other sends phone, new password and code to
 * findPassword and passes the reply to toastAndBack. mobile() and maskPhone() are static and are
 * also used by the phone-change view and the logout dialog, so changing them changes those screens
 * too.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.ResourceHelper;

/**
 * 用绑定手机的短信验证码设置新密码
 */
public class PhoneModifyPwdView extends BaseAccountView {

    private TextView phoneTv;
    private EditText codeEt, newPwdEt;

    public PhoneModifyPwdView(final Activity activity, final View.OnClickListener onClickListener) {
        super(activity);
        View content = LayoutInflater.from(activity).inflate(ResourceHelper.getResourceId(activity, "layout", "ld_phone_modify_pwd_layout"), this);
        phoneTv = (TextView) ResourceHelper.findView(activity, "phone_tv", content);
        codeEt = (EditText) ResourceHelper.findView(activity, "code_et", content);
        newPwdEt = (EditText) ResourceHelper.findView(activity, "new_pwd_et", content);
        final TextView getCode = (TextView) ResourceHelper.findView(activity, "get_code_tv", content);
        getCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is read from the session at click time, not cached, so a session
                // change between clicks is picked up.
                VerifyCodeHelper.requestCode(activity, mobile(), VerifyCodeType.TYPE_FIND_PASSWORD_CODE, getCode);
            }
        });
        ResourceHelper.findView(activity, "submit_btn", content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountInfo info = new AccountInfo();
                info.phone = mobile();
                info.password = newPwdEt.getText().toString();
                info.verifyCode = codeEt.getText().toString();
                AccountApiImpl.getInstance().findPassword(info, new RequestListener() {
                    @Override
                    public void callback(int code, String msg) {
                        // Only reply code 1000 is passed as success; the server message is handed
                        // on in either case.
                        toastAndBack(msg, code == 1000, onClickListener);
                    }
                });
            }
        });
        // Fills the masked phone and clears both inputs once at construction; the same method
        // refreshes the view when it is shown again.
        resetView();
    }

    public static String mobile() {
        Session session = AccountApiImpl.getInstance().getCurSession();
        // Returns "" rather than null when there is no session or no bound mobile, so maskPhone
        // and the other callers never receive null.
        return session == null || session.mobile == null ? "" : session.mobile;
    }

    /**
     * 手机号中间四位打码
     */
    public static String maskPhone(String phone) {
        // Only an 11-character value is masked, keeping characters 0 to 2 and 7 to 10:
        // "12345678901" becomes "123****8901". Any other length, including the empty string from
        // mobile(), is returned unchanged.
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    @Override
    public String getTitle() {
        return "修改密码";
    }

    @Override
    public void resetView() {
        // Re-reads the session so that a phone bound after the view was built is shown.
        phoneTv.setText(maskPhone(mobile()));
        codeEt.setText("");
        newPwdEt.setText("");
    }
}
