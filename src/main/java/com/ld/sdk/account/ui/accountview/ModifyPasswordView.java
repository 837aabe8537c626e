/*
 * Password change form that uses the old password. Three fields feed an AccountInfo, which is
 * passed to AccountApiImpl.modifyPwdByOldPwd. Whenever the callback fires, its message is toasted,
 * and only code 1000 also navigates back through the shared listener. A separate link instead
 * hands the listener the SMS-reset jump code, and resetView empties the fields so a reused page
 * shows no earlier input.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.ResourceHelper;

/**
 * 用旧密码修改密码；也可改用短信验证(12001)
 */
public class ModifyPasswordView extends BaseAccountView {

    private EditText oldPwd, newPwd, confirmPwd;

    public ModifyPasswordView(final Activity activity, final View.OnClickListener onClickListener) {
        super(activity);
        View content = LayoutInflater.from(activity).inflate(ResourceHelper.getResourceId(activity, "layout", "ld_modify_pwd_layout"), this);
        oldPwd = (EditText) ResourceHelper.findView(activity, "old_pwd_et", content);
        newPwd = (EditText) ResourceHelper.findView(activity, "new_pwd_et", content);
        confirmPwd = (EditText) ResourceHelper.findView(activity, "confirm_pwd_et", content);
        View sms = ResourceHelper.findView(activity, "sms_modify_pwd", content);
        sms.setTag(UserCenterPopupWindow.OPERATE_JUMP_PHONE_MODIFY_PASSWORD);
        sms.setOnClickListener(onClickListener);
        ResourceHelper.findView(activity, "modify_pwd_btn", content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new AccountInfo is built on each tap from the raw text of the three fields.
                AccountInfo info = new AccountInfo();
                info.oldPassword = oldPwd.getText().toString();
                info.password = newPwd.getText().toString();
                info.confirmNewPwd = confirmPwd.getText().toString();
                // 输入不合法时 AccountApiImpl 只提示、不回调
                AccountApiImpl.getInstance().modifyPwdByOldPwd(info, new RequestListener() {
                    @Override
                    public void callback(int code, String msg) {
                        // Success is code 1000; on any other code the page stays open with the
                        // fields intact.
                        toastAndBack(msg, code == 1000, onClickListener);
                    }
                });
            }
        });
    }

    @Override
    public String getTitle() {
        return "修改密码";
    }

    @Override
    public void resetView() {
        oldPwd.setText("");
        newPwd.setText("");
        confirmPwd.setText("");
    }
}
