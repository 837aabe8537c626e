/*
 * Shows a birthday greeting dialog and reports true to the callback when it is closed. If the
 * activity is null or finishing, nothing is shown and the callback gets true at once, so the
 * caller's flow continues either way.
 */
package com.ld.sdk.account.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.ResourceHelper;

/**
 * 生日祝福，关闭后回调 status(true) 继续后续流程；界面不可用时直接回调
 */
public class BirthdayDialog extends android.app.Dialog {

    public BirthdayDialog(Activity activity, int stat, final ConfirmCallback callback) {
        // Java requires the superclass constructor to run first, so the activity check comes after
        // it.
        super(activity, ResourceHelper.getIdentifier(activity, "style", "package_code_dialog_shadow"));
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.status(true);
            }
            return;
        }
        View view = LayoutInflater.from(activity).inflate(ResourceHelper.getIdentifier(activity, "layout", "ld_greeting_dialog_layout"), null);
        ((ImageView) ResourceHelper.findView(activity, "greeting_img", view)).setImageResource(ResourceHelper.getIdentifier(activity, "drawable", "ld_birthday_img"));
        ((TextView) ResourceHelper.findView(activity, "greeting_tv", view)).setText("生日快乐！祝您游戏愉快");
        // Closing is wired through LdDialogHelper.closeWithCallback, which receives this dialog,
        // the close view and the callback.
        LdDialogHelper.closeWithCallback(this, ResourceHelper.findView(activity, "dialog_close", view), callback);
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        show();
    }
}
