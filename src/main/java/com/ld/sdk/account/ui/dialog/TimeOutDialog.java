/*
 * Popup that builds and shows itself from its constructor, with a close button and one of two
 * fixed messages. The message depends on the current session. A session whose realName is null
 * gets the longer message, while no session, or a session with a real name, gets the shorter one.
 */
package com.ld.sdk.account.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.common.util.ResourceHelper;

public class TimeOutDialog extends Dialog {

    public TimeOutDialog(@NonNull Context context) {
        super(context, ResourceHelper.getIdentifier(context, "style", "package_code_dialog_shadow"));

        // Construction alone puts the dialog on screen, so callers never need to call show().
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getIdentifier(context, "layout", "ld_time_out_dialog_layout"), null);
        Session session = AccountApiImpl.getInstance().getCurSession();

        String desc = "\u4ECA\u65E5\u5DF2\u8D85\u8FC7\u6E38\u73A9\u65F6\u95F4";
        // A null session keeps the short message, because the realName check runs only when a
        // session exists.
        if (session != null && session.realName == null) {
            desc = "\u4ECA\u65E5\u5DF2\u8D85\u8FC7\u6E38\u73A9\u65F6\u95F4\uFF0C\u8BF7\u91CD\u65B0\u767B\u5F55\u5B8C\u6210\u5B9E\u540D\u8BA4\u8BC1";
        }

        ((TextView) ResourceHelper.findView(context, "desc_tv", view)).setText(desc);

        ResourceHelper.findView(context, "dialog_close", view).setOnClickListener(new TimeOutCloseListener(this));

        this.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.show();
    }
}
