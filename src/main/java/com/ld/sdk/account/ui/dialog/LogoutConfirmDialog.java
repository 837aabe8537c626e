/*
 * Account deletion dialog. showConfirm stores the callback and the session phone, then wires a
 * get-code button for a log-off code, a confirm button and two cancel controls. confirm runs two
 * server calls in sequence: cancelAccountVerify checks the SMS code, and tovoidUser is called only
 * when that returns 1000. Only tovoidUser's success ends the dialog with true. Cancel or close
 * ends it with false, and any failure leaves it open and shows the server message.
 */
package com.ld.sdk.account.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.ui.accountview.PhoneModifyPwdView;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceHelper;

/**
 * 注销账号：短信验证绑定手机后向服务端注销，本地退出由调用方处理
 */
public class LogoutConfirmDialog extends android.app.Dialog {

    private Context mContext;
    private ConfirmCallback mCallback;
    /**
     * Captured when the dialog is shown; the code request and the verification both use this value
     * rather than a later session read.
     */
    private String mobile;
    private EditText codeEt;

    public LogoutConfirmDialog(Context context) {
        super(context, ResourceHelper.getIdentifier(context, "style", "package_code_dialog_shadow"));
        mContext = context;
        // Only outside touches are blocked here; the callback is attached later, in showConfirm.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 显示对话框
     */
    public void showConfirm(ConfirmCallback callback) {
        mCallback = callback;
        mobile = PhoneModifyPwdView.mobile();
        View view = LayoutInflater.from(mContext).inflate(ResourceHelper.getIdentifier(mContext, "layout", "ld_logout_confirm_dialog_layout"), null);
        ((TextView) ResourceHelper.findView(mContext, "logout_phone_tv", view)).setText(PhoneModifyPwdView.maskPhone(mobile));
        codeEt = (EditText) ResourceHelper.findView(mContext, "logout_code_et", view);
        final TextView getCode = (TextView) ResourceHelper.findView(mContext, "logout_get_code_tv", view);
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyCodeHelper.requestCode(mContext, mobile, VerifyCodeType.TYPE_LOGOFF_ACCOUNT, getCode);
            }
        });
        ResourceHelper.findView(mContext, "logout_confirm_btn", view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // One listener serves both the cancel button and the close icon.
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(false);
            }
        };
        ResourceHelper.findView(mContext, "logout_cancel_btn", view).setOnClickListener(cancel);
        ResourceHelper.findView(mContext, "dialog_close", view).setOnClickListener(cancel);
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        show();
    }

    final void confirm() {
        // The code text is read at tap time and sent as typed.
        AccountApiImpl.getInstance().cancelAccountVerify(mobile, codeEt.getText().toString(), new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                if (code != 1000) {
                    LdToastUitl.ToastMessage(mContext, msg);
                    return;
                }
                // Nested inside the first callback so account removal starts only after the code
                // check succeeds.
                AccountApiImpl.getInstance().tovoidUser(new RequestListener() {
                    @Override
                    public void callback(int code, String msg) {
                        if (code == 1000) {
                            finish(true);
                        } else {
                            LdToastUitl.ToastMessage(mContext, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Dismisses first, then clears mCallback before invoking it, so the callback runs at most once
     * even if finish is reached twice.
     */
    final void finish(boolean status) {
        dismiss();
        if (mCallback != null) {
            ConfirmCallback callback = mCallback;
            mCallback = null;
            callback.status(status);
        }
    }
}
