/*
 * Submit handler for VerifyIdCardWindow. It copies the name and ID fields into a new AccountInfo,
 * sets the button's busy label and sends the verification. The same AccountInfo goes to
 * VerifySubmitResultListener along with this listener.
 */
package com.ld.sdk.account.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.entry.info.AccountInfo;

class VerifySubmitListener implements android.view.View.OnClickListener {
    final Activity activity;
    final VerifyIdCardListener listener;
    final Button submitButton;
    final EditText idInput;
    final EditText nameInput;
    final VerifyIdCardWindow owner;

    VerifySubmitListener(VerifyIdCardWindow verifyIdCardWindow, EditText nameEditText, EditText idEditText, Button button, VerifyIdCardListener verifyIdCardListener, Activity hostActivity) {
        owner = verifyIdCardWindow;
        nameInput = nameEditText;
        idInput = idEditText;
        submitButton = button;
        listener = verifyIdCardListener;
        activity = hostActivity;
    }

    @Override
    public void onClick(View view) {
        AccountInfo info = new AccountInfo();
        info.realName = nameInput.getText().toString();
        info.card = idInput.getText().toString();
        submitButton.setText("\u9A8C\u8BC1\u4E2D..");
        AccountApiImpl.getInstance().verifyIdCard(info, new VerifySubmitResultListener(this, info));
    }
}
