/*
 * Submit handler for VerifyIdCardDialog. It copies the name and ID fields into a new AccountInfo
 * and starts verification, and VerifyResultListener handles the reply.
 */
package com.ld.sdk.account.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.Session;

class VerifyClickListener implements android.view.View.OnClickListener {
    /**
     * Session captured when the dialog was built, and passed back with the login result.
     */
    final Session session;
    final Button submitButton;
    final EditText idInput;
    final EditText nameInput;
    final VerifyIdCardDialog owner;

    VerifyClickListener(VerifyIdCardDialog verifyIdCardDialog, EditText nameEditText, EditText idEditText, Button button, Session session) {
        this.owner = verifyIdCardDialog;
        this.nameInput = nameEditText;
        this.idInput = idEditText;
        this.submitButton = button;
        this.session = session;
    }

    @Override
    public void onClick(View view) {
        // The button's label doubles as an in-flight flag. While it holds the busy text set below,
        // clicks are ignored until VerifyResultListener resets the label.
        if (!((Button) view).getText().toString().contains("\u9A8C\u8BC1\u4E2D")) {
            AccountInfo info = new AccountInfo();
            info.realName = nameInput.getText().toString();
            info.card = idInput.getText().toString();
            submitButton.setText("\u9A8C\u8BC1\u4E2D...");
            AccountApiImpl.getInstance().verifyIdCard(info, new VerifyResultListener(this));
        }
    }
}
