/*
 * Copies the support QQ number to the clipboard when the label is tapped. The number is the one
 * chosen by LoginAccountView.showServiceQq, taken from init data or the fixed default.
 */
package com.ld.sdk.account.ui.stackview;

import android.content.Context;
import android.view.View;

import com.ld.sdk.common.util.ClipboardUtil;

class ServiceQqClickListener implements View.OnClickListener {
    final LoginAccountView owner;

    final Context context;

    final String qqNumber;

    ServiceQqClickListener(LoginAccountView loginAccountView, Context context, String qqNumber) {
        this.owner = loginAccountView;
        this.context = context;
        this.qqNumber = qqNumber;
    }

    @Override
    public void onClick(View v) {
        ClipboardUtil.copyToClipboard(context, qqNumber);
    }
}
