/*
 * Screen shown once an account is ready. It shows the saved user name and password and offers
 * bind-phone, start-game and a no-reminder checkbox. refreshAccountInfo reloads the saved session
 * and sets the start button label. handleStartClick later compares that same label to choose
 * between firing tag 80 and finishing the login, so the label text acts as the mode flag.
 * Bind-phone clicks go to the shared listener with tag 26.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ld.sdk.AccountManager;
import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.common.util.ResourceHelper;

public class CompleteAccountView extends AccountBaseView {

    private TextView usernameView;
    private TextView passwordView;
    private Button startGameButton;
    /**
     * Package-visible; its state is read when the start button is clicked to decide whether to set
     * hideBindPhone.
     */
    CheckBox noToastCheckBox;
    private View.OnClickListener clickListener;

    // Entry point used by the start-game button's click listener
    static void dispatchStartClick(CompleteAccountView owner, Activity activity, View view) {
        owner.handleStartClick(activity, view);
    }

    public CompleteAccountView(final Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_account_complete");
        this.clickListener = clickListener;
        bindViews(activity, clickListener);
    }

    private void bindViews(final Activity activity, View.OnClickListener clickListener) {
        Button bindPhoneButton = (Button) view.findViewById(ResourceHelper.getResourceId(activity, "id", "account_bind_phone"));
        bindPhoneButton.setTag(26);
        bindPhoneButton.setOnClickListener(clickListener);

        usernameView = (TextView) view.findViewById(ResourceHelper.getResourceId(activity, "id", "login_account_username"));
        passwordView = (TextView) view.findViewById(ResourceHelper.getResourceId(activity, "id", "login_account_password"));
        startGameButton = (Button) view.findViewById(ResourceHelper.getResourceId(activity, "id", "account_start_game"));

        startGameButton.setOnClickListener(new ActivityClickListener(this, activity));

        noToastCheckBox = (CheckBox) view.findViewById(ResourceHelper.getResourceId(activity, "id", "account_no_toast"));
        TextView noToastChickView = (TextView) view.findViewById(ResourceHelper.getResourceId(activity, "id", "account_no_toast_chick"));
        noToastChickView.setOnClickListener(new NoToastClickListener(this));
    }

    /**
     * view is the clicked start button; its label, set by refreshAccountInfo, picks the path.
     */
    private void handleStartClick(Activity activity, View view) {
        String text = ((Button)view).getText().toString();
        if (text.equals("登录游戏")) {
            View v = new View(activity);
            v.setTag(80);
            v.setOnClickListener(clickListener);
            v.performClick();
        } else {
            Session session = AccountManager.getInstance().getSession();
            // A checked box marks the session to hide the bind-phone prompt before the login is
            // finished.
            if (noToastCheckBox.isChecked()) {
                session.hideBindPhone = 1;
            }
            VerifyCodeHelper.toastAndFinishLogin(activity, null);
        }
    }

    /**
     * Does nothing if no session is saved or the text views are missing. When newAccountTabId
     * equals the id_show_password resource id, the password is shown in clear and the button gets
     * the label that handleStartClick sends to tag 80; otherwise the password is masked and the
     * button gets the other label.
     */
    public void refreshAccountInfo(Context context, int newAccountTabId) {
        Session session = AccountFileSystem.getInstance().autoLoadUser(context);
        if (session == null || usernameView == null || passwordView == null) {
            return;
        }

        usernameView.setText("账号：" + session.userName);
        int updateAccountTabId = ResourceHelper.getResourceId(context, "id", "id_show_password");
        if (newAccountTabId == updateAccountTabId) {
            // Passwords longer than 20 characters are shown as six asterisks even in clear mode.
            if (session.password != null && session.password.length() > 20) {
                passwordView.setText("密码：" + "******");
            } else {
                passwordView.setText("密码：" + session.password);
            }
            startGameButton.setText("登录游戏");
        } else {
            startGameButton.setText("继续游戏");
            StringBuilder sb = new StringBuilder("密码：");
            // One asterisk per character, and seven for a null password; for example a 3-character
            // password gives three.
            int passwordLen = session.password == null ? 7 : session.password.length();
            for (int i = 0; i < passwordLen; i++) {
                sb.append("*");
            }
            passwordView.setText(sb.toString());
        }
    }
}
