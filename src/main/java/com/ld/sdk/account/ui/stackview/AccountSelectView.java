/*
 * Shows the saved accounts for one-tap login beside the social, phone, QR-code and switch-login
 * buttons, each of which reports to the caller's click listener by an integer tag. Tapping a row
 * goes through AccountItemClickListener, which sets selectedUser and calls loginWithUser.
 * loginWithUser builds an auto-mode LoginInfo from the stored auth and the matching session id,
 * shows a progress dialog, opens a stat request and starts the login, with SelectLoginListener
 * receiving the result. onAttach repeats the login with the current selectedUser, so a row must
 * have been picked before the view is attached.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ld.sdk.AccountManager;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.adapter.AccountListAdapter;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.analytics.StatManager;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.ResourceHelper;

import java.util.List;

public class AccountSelectView extends AccountBaseView {
    /**
     * Set by AccountItemClickListener; loginWithUser dereferences it, both from a row tap and from
     * onAttach.
     */
    PublicUserInfo selectedUser;
    Activity hostActivity;
    View.OnClickListener listener;
    Dialog progressDialog;
    /**
     * Id returned by StatManager.startRequest for the latest attempt; each call to loginWithUser
     * overwrites it.
     */
    int loginRequestId;

    public AccountSelectView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_account_select_layout");
        this.hostActivity = activity;
        this.listener = listener;
        initViews();
    }

    @Override
    public void onAttach() {
        super.onAttach();
        loginWithUser(hostActivity, selectedUser);
    }

    private void initViews() {
        // The same list feeds both the adapter and the item listener, so a row position maps to
        // the same entry in both.
        List<PublicUserInfo> userInfoList = AccountFileSystem.getInstance().getUserAccountList(hostActivity);
        AccountListAdapter adapter = new AccountListAdapter(hostActivity, userInfoList);
        ListView listView = (ListView) ResourceHelper.findView(hostActivity, "account_listview", view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AccountItemClickListener(this, userInfoList));
        ImageView wxLogin = (ImageView) ResourceHelper.findView(hostActivity, "wx_login", view);
        wxLogin.setTag(100);
        wxLogin.setOnClickListener(listener);
        ImageView qqLogin = (ImageView) ResourceHelper.findView(hostActivity, "qq_login", view);
        qqLogin.setTag(102);
        qqLogin.setOnClickListener(listener);
        ImageView phoneImageView = (ImageView)view.findViewById(ResourceHelper.getResourceId(hostActivity, "id", "phone_login"));
        phoneImageView.setTag(109);
        phoneImageView.setOnClickListener(listener);
        ImageView qrcodeImageView = (ImageView)view.findViewById(ResourceHelper.getResourceId(hostActivity, "id", "qrcode_login"));
        qrcodeImageView.setTag(108);
        qrcodeImageView.setOnClickListener(listener);
        InitResult initResult = AccountApiImpl.getInstance().getInitResult();
        // The whole parent of the QR-code button is hidden unless init data exists and its
        // isqrcode flag equals 1.
        if (initResult == null || initResult.isqrcode != 1) {
            ((View) qrcodeImageView.getParent()).setVisibility(View.GONE);
        }
        View switchLogin = ResourceHelper.findView(hostActivity, "switch_login", view);
        switchLogin.setTag(11);
        switchLogin.setOnClickListener(listener);
        // The shared loginListener is registered with AccountManager here, in addition to being
        // passed to each login call.
        AccountManager.getInstance().addLoginListener(loginListener);
    }

    /**
     * The parameter shadows the field: the database lookup and the dialog use the field, while the
     * login call uses the parameter.
     */
    void loginWithUser(Activity hostActivity, PublicUserInfo userInfo) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.loginmode = "auto";
        loginInfo.auth = userInfo.login_info;
        // The session id is found by exact username match, and the first match wins; with no
        // sessions or no match, uid stays unset.
        Session[] sessions = UserDataBase.getInstance(this.hostActivity).getAllSessions();
        if (sessions != null && sessions.length >= 1) {
            for (int i = 0; i < sessions.length; i++) {
                if (sessions[i].userName.equals(userInfo.username)) {
                    loginInfo.uid = sessions[i].sessionId;
                    break;
                }
            }
        }
        this.progressDialog = LdDialogHelper.showProgress(this.hostActivity, "账号登录中", false);
        this.loginRequestId = StatManager.getInstance().startRequest("account_login", "账号登录");
        AccountManager.getInstance().login(hostActivity, loginInfo, this.loginListener);
    }

    /**
     * Field initializers run before the constructor body calls initViews, so this listener is
     * non-null when initViews registers it.
     */
    private LoginListener loginListener = new SelectLoginListener(this);
    /**
     * Sends a tag-11 click, the same tag the switch_login button carries, so code can trigger that
     * action without a real tap.
     */
    public void switchToLogin(){
        View switchLogin = new View(hostActivity);
        switchLogin.setTag(11);
        switchLogin.setOnClickListener(listener);
        switchLogin.performClick();
    }
}
